/*
 * Exercises the analytics path against a local collector stub. It covers events queued as
 * WorkManager jobs and sent, the SendDatum worker's retry and skip results, keep-alive scheduling,
 * usage levels from the search count, reading the install time, referrer parameter order, and
 * timestamps formatted in parallel. Each test gets a fresh synchronous WorkManager and a collector
 * whose URL is stored before anything is sent.
 */
package com.norbedor.analytics;

import static com.norbedor.TestHost.*;
import static java.util.concurrent.TimeUnit.DAYS;
import static java.util.concurrent.TimeUnit.HOURS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.WorkInfo;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.norbedor.defaults.ServiceModule;
import com.norbedor.referrer.ReferrerKey;
import com.norbedor.utility.AppInstance;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import localserver.FeedCollectorStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * The app's main preference file, where tests place counters and timestamps before acting.
     */
    private final SharedPreferences prefs = prefs("com.norbedor");
    private FeedCollectorStub collector;

    @Before
    public void setUp() throws Exception {
        // Replaces the WorkManager left from an earlier test, so tagged() and keepAlive() see only
        // this test's work.
        workManager();
        // Started for each test; its address is stored under analytics__collector_url.
        collector = collector();
    }

    @After
    public void tearDown() {
        collector.stop();
    }

    private static AppInstallationTracker tracker() {
        // The cast holds only while ServiceModule returns an AppInstallationTracker, whose extra
        // methods the tests need.
        return (AppInstallationTracker) AppInstance.requireInstance()
                .requireModule(ServiceModule.class).createInstallationInfoModel(app());
    }

    private static Result sendDatum(String payload) {
        // A null payload gives empty input with no KEY_PAYLOAD, which drives the missing-payload
        // branch.
        Data input = payload == null ? Data.EMPTY : new Data.Builder().putString("KEY_PAYLOAD", payload).build();
        // Runs the worker directly on the calling thread through Runnable::run, with no
        // WorkManager scheduling, and returns its result.
        return TestWorkerBuilder.from(app(), SendDatum.class, Runnable::run)
                .setInputData(input).setTags(List.of("test")).build().doWork();
    }

    /** Robolectric reports 0, which the app takes for none. */
    private static void installedAt(long time) {
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).firstInstallTime = time;
    }

    @Test
    public void trackedEventReachesCollectorWithReferrerFields() throws Exception {
        // Values are stored under their normalized names; the mppid value reaches the event as
        // GID.
        prefs("com.norbedor.referrer").edit()
                .putString("mppid", "g1").putString("L", "camp").putString("N", "cont").commit();
        AppInstance app = AppInstance.requireInstance();
        // The datum carries the event type and the detail 7, which appears as "details":"7".
        app.requireModule(ServiceModule.class).createTracker(app).trackEvent(data -> new Datum(data, "search_opened", 7));
        // The FA handler runs before the INTERNAL one, so the queued send also shows it returned.
        send("search_opened");
        assertEquals(WorkInfo.State.SUCCEEDED, tagged("search_opened").get(0).getState());
        String event = collector.events().get(0);
        // The pattern fixes the field order: GID, L, M and N, then D as six digits. The tracking
        // field lists N, L and D as tracingTag pairs. M is empty because none was stored.
        assertTrue(event, event.matches("\\{\"event_type\":\"search_opened\",\"details\":\"7\",.*\"GID\":\"g1\",\"L\":\"camp\","
                + "\"M\":\"\",\"N\":\"cont\",\"D\":\"\\d{6}\",\"tracking\":\"tracingTag=Ncont&tracingTag=Lcamp&tracingTag=D\\d{6}\".*"));
    }

    @Test
    public void sendDatumRetriesUntilCollectorAcceptsAndSkipsMissingPayload() {
        // The stub keeps no event for a payload that lacks event_type, and the worker answers
        // retry.
        assertEquals(Result.retry(), sendDatum("{\"type\":1}"));
        // With no payload there is nothing to send, so the worker succeeds instead of retrying.
        assertEquals(Result.success(), sendDatum(null));
        assertTrue(collector.events().isEmpty());
        collector.stop();
        // With the collector down, even a well-formed payload ends in retry.
        assertEquals(Result.retry(), sendDatum("{\"event_type\":\"x\"}"));
    }

    @Test
    public void keepAliveReportsAppAliveAndSchedulesTheNextRun() throws Exception {
        // onCreate enqueues the keep_alive unique work that is read just below.
        restart();
        WorkInfo scheduled = keepAlive();
        // 25 hours is past the one-day interval, so this run must report.
        prefs.edit().putLong("instance_info__last_keep_alive", System.currentTimeMillis() - HOURS.toMillis(25)).commit();
        // Taken before the run, so token fetches made by restart() are not counted.
        long fetches = tokenFetches();
        // Marks the initial delay as passed, so the test driver runs the scheduled job now.
        WorkManagerTestInitHelper.getTestDriver(app()).setInitialDelayMet(scheduled.getId());
        send("app_alive");
        String event = collector.events().get(0);
        // app_alive is sent without a details field.
        assertTrue(event, event.contains("\"event_type\":\"app_alive\"") && !event.contains("details"));
        await(() -> tokenFetches() >= fetches + 2);
        WorkInfo next = keepAlive();
        // The run enqueues a new job rather than reusing the finished one, so the id differs.
        assertNotEquals(scheduled.getId(), next.getId());
        // More than 23 hours must remain before the next run, counted from the report just sent.
        assertTrue(next.getInitialDelayMillis() > HOURS.toMillis(23));
    }

    @Test
    public void keepAliveWaitsForTheFullInterval() throws Exception {
        // 23 hours falls short of the one-day interval.
        long last = System.currentTimeMillis() - HOURS.toMillis(23);
        prefs.edit().putLong("instance_info__last_keep_alive", last).commit();
        tracker().reportAppAlive();
        // The stored time is unchanged, which shows no report was made.
        assertEquals(last, prefs.getLong("instance_info__last_keep_alive", 0));
        long delay = keepAlive().getInitialDelayMillis();
        // The job waits for the rest of the interval: 24 minus 23 leaves one hour, with a minute
        // of slack for the time the test takes.
        assertTrue(delay > HOURS.toMillis(1) - 60_000 && delay <= HOURS.toMillis(1));
    }

    @Test
    public void usageLevelRisesWithSearchCount() {
        AppInstallationTracker tracker = tracker();
        // Expected level for counts 1 to 10: NONE below 3, LOW for 3 and 4, MODERATE for 5 to 9,
        // HIGH at 10.
        String[] levels = "NONE NONE LOW LOW MODERATE MODERATE MODERATE MODERATE MODERATE HIGH".split(" ");
        for (int count = 1; count <= 10; count++) {
            prefs.edit().putInt("instance_info__searches_counter", count).commit();
            // getUsageLevel returns a pair; the name of its second part is compared.
            assertEquals(levels[count - 1], tracker.getUsageLevel().getSecond().name());
        }
        prefs.edit().putInt("instance_info__searches_counter", 2).commit();
        // Raises the stored counter from 2 to 3, which moves the level from NONE to LOW.
        tracker.recordSearch();
        assertEquals(3, prefs.getInt("instance_info__searches_counter", 0));
        assertEquals("LOW", tracker.getUsageLevel().getSecond().name());
    }

    @Test
    public void installDateIsThePackagesFirstInstallTime() {
        // 45 days and 20 hours ago gives an age of 45, so partial days are dropped.
        long installed = System.currentTimeMillis() - HOURS.toMillis(45 * 24 + 20);
        installedAt(installed);
        AppInstallationTracker tracker = tracker();
        assertEquals(installed, tracker.getInstallTime().getTime());
        // Reading the install time also stores it under instance_info__install_date.
        assertEquals(installed, prefs.getLong("instance_info__install_date", 0));
        assertEquals(45, tracker.getInstallAge());
    }

    @Test
    public void referrerParamsListKnownKeysInFixedOrderThenInstallDate() {
        // Date.UTC counts years from 1900 and months from 0.
        installedAt(Date.UTC(124, 2, 5, 23, 0, 0));
        Map<ReferrerKey, String> referrer = new LinkedHashMap<>();
        referrer.put(new ReferrerKey("M", "M"), "m");
        referrer.put(new ReferrerKey("x", "x"), "y");
        referrer.put(new ReferrerKey("gd", "mppid"), "g");
        referrer.put(new ReferrerKey("L", "L"), "a");
        referrer.put(new ReferrerKey("N", "N"), "c");
        ReportData data = new ReportData(app(), referrer, tracker(), new Date());
        // The unknown key x is left out. N, L and M come in that fixed order whatever the map
        // order, and the D tag ends the list.
        assertEquals("tracingTag=Nc&tracingTag=La&tracingTag=Mm&tracingTag=D030524", data.getReferrerParams());
        // The click id comes from the entry whose normalized key is mppid, not from its raw key
        // gd.
        assertEquals("g", data.getReferrerClickId());
        // With an empty referrer, only the install-date tag remains.
        assertEquals("tracingTag=D030524", new ReportData(app(), Map.of(), tracker(), new Date()).getReferrerParams());
    }

    @Test
    public void reportTimestampsStayRightWhenEventsAreBuiltInParallel() throws Exception {
        // The reference formatter is immutable, so all threads can share it.
        DateTimeFormatter utc = DateTimeFormatter.ofPattern("MM-dd-yyyy HH:mm:ss").withZone(ZoneOffset.UTC);
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<String>> wrong = new ArrayList<>();
        for (int thread = 0; thread < 8; thread++) {
            // Each thread starts 400 days after the previous one and covers 200 days, so the
            // ranges never overlap.
            long start = thread * DAYS.toMillis(400);
            wrong.add(pool.submit(() -> {
                // Each step is one hour and one second, so hours, minutes and seconds all vary
                // across steps.
                for (long time = start; time < start + DAYS.toMillis(200); time += 3_601_000L) {
                    String formatted = ReportDateFormatter.Companion.formatUtc(new Date(time));
                    // Returns the first mismatch, so a failing check shows the wrong text.
                    if (!formatted.equals(utc.format(Instant.ofEpochMilli(time)))) return formatted;
                }
                return null;
            }));
        }
        // get() waits for each thread; null means every time it formatted matched.
        for (Future<String> result : wrong) assertNull(result.get());
        pool.shutdown();
    }
}
