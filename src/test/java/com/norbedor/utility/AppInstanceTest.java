package com.norbedor.utility;

import static com.norbedor.TestHost.*;
import static org.junit.Assert.*;

import android.app.NotificationManager;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.WorkInfo;

import com.norbedor.analytics.AnalyticsRegistrar;
import com.norbedor.defaults.ServiceModule;
import com.norbedor.referrer.ReferrerFactory;
import com.norbedor.utility.prefs.CreationContext;
import com.norbedor.utility.prefs.StringPreference;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

import localserver.FeedCollectorStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInstanceTest {
    private final SharedPreferences prefs = prefs("com.norbedor");
    private final SharedPreferences referrer = prefs("com.norbedor.referrer");
    private FeedCollectorStub collector;

    /**
     * Robolectric's own start (a first install) predates the test WorkManager; once its app_install
     * has read the install id, it can be told apart. Each test starts again from a blank install.
     */
    @Before
    public void setUp() throws Exception {
        await(() -> prefs.contains("instance_info__isid"));
        workManager();
        prefs.edit().clear().commit();
        referrer.edit().clear().commit();
        collector = collector();
    }

    @After
    public void tearDown() {
        collector.stop();
    }

    @Test
    public void firstStartRecordsInstallOnceAndReportsOnProcessStartAndStop() throws Exception {
        AppInstance app = restart();
        assertNotNull(app.requireModule(ServiceModule.class));
        assertNotNull(app.requireModule(ReferrerFactory.class));
        assertNotNull(app.requireModule(AnalyticsRegistrar.class));
        assertEquals("organic", referrer.getString("mppid", null));
        assertEquals("1.4.0", prefs.getString("instance_info__version_name", null));
        assertEquals(10400, prefs.getInt("instance_info__version_code", 0));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("general"));
        WorkInfo keepAlive = keepAlive();
        assertEquals(WorkInfo.State.ENQUEUED, keepAlive.getState());
        assertTrue(keepAlive.getInitialDelayMillis() > TimeUnit.HOURS.toMillis(23));

        restart();
        send("app_install");
        String installId = "\"sessionid\":\"" + prefs.getString("instance_info__isid", null) + "\"";
        assertEquals(1, collector.events().stream().filter(event -> event.contains(installId)).count());

        // ProcessLifecycleOwner's start and stop, sent as the first activity starts and the last stops
        // (activities would also start Firebase Sessions, which fails here). All AppInstances observe it.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        int observers = process.getObserverCount();
        long fetches = tokenFetches();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        await(() -> tokenFetches() >= fetches + observers);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        await(() -> tokenFetches() >= fetches + 2L * observers);
    }

    /**
     * The app_install report and the analytics properties may read a new install id at once, each
     * through its own preference object. The first reader is held while it makes its default.
     */
    @Test
    public void firstReadsAtOnceStoreOneInstallId() throws Exception {
        CountDownLatch inDefault = new CountDownLatch(1);
        CountDownLatch secondRead = new CountDownLatch(1);
        ExecutorService pool = Executors.newFixedThreadPool(2);
        Future<String> first = pool.submit(() -> installId(() -> {
            inDefault.countDown();
            try {
                secondRead.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return "first";
        }).get());
        inDefault.await();
        Future<String> second = pool.submit(() -> {
            String id = installId(() -> "second").get();
            secondRead.countDown();
            return id;
        });
        assertEquals(first.get(), second.get());
        pool.shutdown();
    }

    private StringPreference installId(Function0<String> newId) {
        return new StringPreference(new CreationContext<>(app(), "instance_info__isid", newId, "com.norbedor"));
    }

    @Test
    public void laterStartsSwitchGidOnlyWhenUpgradingFrom120() {
        prefs.edit().putBoolean("instance_info__installation_reported", true).commit();
        restart();
        assertEquals("sfr", referrer.getString("mppid", null));
        assertEquals("1.4.0", prefs.getString("instance_info__version_name", null));
        assertEquals(10400, prefs.getInt("instance_info__version_code", 0));

        referrer.edit().clear().commit();
        prefs.edit().putString("instance_info__version_name", "1.3.0").putInt("instance_info__version_code", 10300).commit();
        restart();
        assertFalse(referrer.contains("mppid"));
        assertEquals("1.4.0", prefs.getString("instance_info__version_name", null));

        prefs.edit().putString("instance_info__version_name", "1.4.0-rc").putInt("instance_info__version_code", 10400).commit();
        restart();
        assertFalse(referrer.contains("mppid"));
        assertEquals("1.4.0-rc", prefs.getString("instance_info__version_name", null));
    }
}
