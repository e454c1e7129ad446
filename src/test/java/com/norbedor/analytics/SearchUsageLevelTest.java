/*
 * Drives AppInstallationTracker.recordSearch against a real search counter preference and an
 * in-memory EventTracker, then checks the reported events in order. The recorder builds each Datum
 * by calling the supplied function with a fresh ReportData. It stores each one as
 * destination:type=details. So the single list assertion pins destinations, event types and
 * payloads, and also shows that no other event was sent. The counter is set directly between
 * searches so the count jumps past a level boundary.
 */
package com.norbedor.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkManager;

import com.norbedor.defaults.ServiceModule;
import com.norbedor.onboarding.NoPinStrategy;
import com.norbedor.utility.prefs.BooleanPreference;
import com.norbedor.utility.prefs.CreationContext;
import com.norbedor.utility.prefs.CreationContextLight;
import com.norbedor.utility.prefs.DatePreference;
import com.norbedor.utility.prefs.IntPreference;
import com.norbedor.utility.prefs.StringPreference;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchUsageLevelTest {

    private final Context ctx = ApplicationProvider.getApplicationContext();

    private DatePreference date(String key) {
        return new DatePreference(new CreationContextLight(ctx, key));
    }

    /** Each search reports the running count; the level-up goes out only on the search that crosses a level. */
    @Test
    public void searchCountReportsLevelUpOnlyWhenCrossed() {
        InstallationInfoModel info = new ServiceModule().createInstallationInfoModel(ctx);
        List<String> events = new ArrayList<>();
        // Captures every event the tracker sends; trackEvent forwards to trackEventWithType with
        // INTERNAL, so both paths end in the same list.
        EventTracker recorder = new EventTracker() {
            @Override
            public <S extends Datum> void trackEvent(Function1<? super ReportData, ? extends S> f) {
                trackEventWithType(Destination.INTERNAL, f);
            }

            @Override
            public <S extends Datum> void trackEventWithType(Destination d, Function1<? super ReportData, ? extends S> f) {
                // The function is the tracker's event builder; calling it here is what produces
                // the event type and details that get recorded.
                Datum datum = f.invoke(new ReportData(ctx, Map.of(), info, new Date()));
                events.add(d + ":" + datum.getEvent_type() + "=" + datum.getDetails());
            }
        };
        // The same preference key the tracker increments; it reads as 0 when unset.
        IntPreference counter = new IntPreference(
                new CreationContext<>(ctx, "instance_info__searches_counter", () -> 0, "com.norbedor"));
        AppInstallationTracker tracker = new AppInstallationTracker(ctx, date("instance_info__install_date"),
                date("add_widget__install_date"),
                new StringPreference(new CreationContext<>(ctx, "instance_info__isid", () -> "id", "com.norbedor")),
                new BooleanPreference(new CreationContext<>(ctx, "instance_info__installation_reported", () -> true, "com.norbedor")),
                date("instance_info__last_keep_alive"), date("instance_info__last_search"),
                WorkManager.getInstance(ctx), () -> recorder, new NoPinStrategy(), counter);

        // Starting at 1, the two searches report 2 and 3; only the one reaching 3 adds a LOW
        // level-up, so 2 crosses no level.
        counter.set(1);
        tracker.recordSearch();
        tracker.recordSearch();
        // Jumping to 9 means the next search reports 10 and adds HIGH, so the level-up follows the
        // new count even though it skipped the counts in between.
        counter.set(9);
        tracker.recordSearch();
        assertEquals(List.of("FA:search_performed=2", "FA:search_performed=3", "FA:search_usage_level_up=LOW",
                "FA:search_performed=10", "FA:search_usage_level_up=HIGH"), events);
        // Each recordSearch adds one to the stored counter: 9 plus one gives 10.
        assertEquals(10, (int) counter.get());
    }
}
