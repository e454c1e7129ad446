package com.norbedor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.norbedor.utility.AppInstance;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.FeedCollectorStub;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Steps shared by the app-level tests. */
public final class TestHost {
    public static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    public static SharedPreferences prefs(String file) {
        return app().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** A new test WorkManager (synchronous, run by its TestDriver), replacing the one that outlives each test. */
    public static void workManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /** Starts the app as the system does: a new AppInstance, attached to the app's context, then onCreate. */
    public static AppInstance restart() {
        AppInstance fresh = new AppInstance();
        ReflectionHelpers.callInstanceMethod(Application.class, fresh, "attach",
                ClassParameter.from(Context.class, app().getBaseContext()));
        fresh.onCreate();
        return fresh;
    }

    /** The collector stand-in on a free port, set as the app's collector URL. */
    public static FeedCollectorStub collector() throws IOException {
        FeedCollectorStub stub = new FeedCollectorStub(List.of());
        prefs("com.norbedor").edit()
                .putString("analytics__collector_url", "http://127.0.0.1:" + stub.start(0) + "/").commit();
        return stub;
    }

    public static List<WorkInfo> tagged(String tag) throws Exception {
        return WorkManager.getInstance(app()).getWorkInfosByTag(tag).get();
    }

    public static WorkInfo keepAlive() throws Exception {
        return WorkManager.getInstance(app()).getWorkInfosForUniqueWork("keep_alive").get().get(0);
    }

    /** Waits for the work of an event (tracked on another thread), then runs it as if online. */
    public static void send(String eventType) throws Exception {
        await(() -> !tagged(eventType).isEmpty());
        for (WorkInfo work : tagged(eventType)) {
            WorkManagerTestInitHelper.getTestDriver(app()).setAllConstraintsMet(work.getId());
        }
    }

    /** FCM token requests; AppInstance.reportAnalyticsProperties makes one as its last step. */
    public static long tokenFetches() {
        return ShadowLog.getLogsForTag("Application").stream()
                .filter(log -> log.msg.startsWith("getFcmToken")).count();
    }

    /** Polls for up to 10 s, running the main looper's tasks in between. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }
}
