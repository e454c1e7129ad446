package com.norbedor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.impl.WorkManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

/** Host setup Robolectric lacks, and waits on the app's background work. */
public final class HostSupport {
    /** Runs the main looper in steps of fake time, which media2's player threads wait on. */
    public static boolean runUntil(BooleanSupplier done, long limitMillis) throws InterruptedException {
        for (long t = 0; t < limitMillis && !done.getAsBoolean(); t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** Payloads of the events of this type queued for the collector. */
    public static List<String> tracked(String eventType) throws Exception {
        WorkManagerImpl work = WorkManagerImpl.getInstance(ApplicationProvider.getApplicationContext());
        return CompletableFuture.supplyAsync(() -> {
            List<String> payloads = new ArrayList<>();
            for (String id : work.getWorkDatabase().workTagDao().getWorkSpecIdsWithTag(eventType)) {
                payloads.add(work.getWorkDatabase().workSpecDao().getWorkSpec(id).input.getString("KEY_PAYLOAD"));
            }
            return payloads;
        }).get();
    }

    /** Waits up to 10 s for events of this type beyond those given, and returns them. */
    public static List<String> awaitTracked(String eventType, List<String> before) throws Exception {
        List<String> added = new ArrayList<>();
        for (int i = 0; i < 100 && added.isEmpty(); i++) {
            Thread.sleep(i == 0 ? 0 : 100);
            added = tracked(eventType);
            added.removeAll(before);
        }
        return added;
    }
}
