/*
 * Tests SharedPrefsReferrerStore and ReferrerReceiver over the com.norbedor.referrer preferences
 * file. An install-referrer broadcast is parsed, its empty values are dropped, mppid=organic is
 * added and a referrer_updated event is sent. Other actions, and broadcasts without a referrer,
 * change nothing. fetchReferrer is a suspend function run with runBlocking. It falls back to
 * stored values when the install-referrer service is absent and waits only when asked to. setUp
 * prepares the WorkManager before each test.
 */
package com.norbedor.referrer;

import static com.norbedor.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {
    /**
     * A raw view of the file the store writes, so assertions see exactly what was persisted.
     */
    private final SharedPreferences stored = prefs("com.norbedor.referrer");
    private final SharedPrefsReferrerStore store = new SharedPrefsReferrerStore(app(), "com.norbedor.referrer");

    @Before
    public void setUp() {
        workManager();
    }

    private Map<ReferrerKey, String> fetch(boolean waitOnFailure) throws InterruptedException {
        // Runs the suspend fetchReferrer to completion on the test thread, passing the
        // continuation that runBlocking supplies.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> store.fetchReferrer(waitOnFailure, c));
    }

    @Test
    public void installReferrerBroadcastStoresValuesAndTracksUpdate() throws Exception {
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "L=camp&M=&N=cont"));
        shadowOf(Looper.getMainLooper()).idle();
        // M= is empty and not stored; mppid with the value organic is added next to the two real
        // values.
        assertEquals(Map.of("mppid", "organic", "L", "camp", "N", "cont"), stored.getAll());
        await(() -> !tagged("referrer_updated").isEmpty());
        await(() -> tokenFetches() >= 1);

        ReferrerReceiver receiver = new ReferrerReceiver();
        // A VIEW intent, and an install-referrer intent with no referrer extra, both leave the
        // stored values unchanged.
        receiver.onReceive(app(), new Intent("android.intent.action.VIEW").putExtra("referrer", "L=x"));
        receiver.onReceive(app(), new Intent("com.android.vending.INSTALL_REFERRER"));
        assertEquals(Map.of("mppid", "organic", "L", "camp", "N", "cont"), stored.getAll());
    }

    @Test
    public void referrerKeepsNonBlankValuesAndTheStoredGid() {
        // Parsing alone keeps empty and blank values, decodes %20 to a space and keeps the first
        // of a repeated key, so L ends as a b, not second.
        assertEquals(Map.of("gd", "g", "L", "a b", "M", "", "N", " "),
                SharedPrefsReferrerStore.parseReferrer("gd=g&L=a%20b&M=&N=%20&L=second"));
        // An empty referrer stores nothing, so the store still reports no data.
        store.onReferrerReceived("");
        assertFalse(store.hasReferrerData());
        store.saveGid("other");
        // On store, %20 decodes to a blank M and N is empty, so both are dropped and only L=a is
        // kept next to mppid.
        store.onReferrerReceived("L=a&M=%20&N=");
        assertEquals(Map.of("mppid", "organic", "L", "a"), stored.getAll());
        assertTrue(store.hasReferrerData());
    }

    /** The install-referrer service is missing here, as on a device without the Play Store. */
    @Test
    public void fetchFallsBackToStoredDataAndWaitsOnlyWhenAsked() throws Exception {
        long start = System.currentTimeMillis();
        // With no data and no waiting, the fallback returns at once with only the gd key, mapped
        // from mppid.
        assertEquals(Map.of(new ReferrerKey("gd", "mppid"), "organic"), fetch(false));
        assertTrue(System.currentTimeMillis() - start < 4000);
        fetch(true);
        // Asking to wait on failure makes the same missing service cost at least 5 seconds.
        assertTrue(System.currentTimeMillis() - start >= 5000);
        store.onReferrerReceived("L=a");
        start = System.currentTimeMillis();
        // Once a referrer is stored, even a waiting fetch returns quickly with L present.
        assertEquals("a", fetch(true).get(new ReferrerKey("L", "L")));
        assertTrue(System.currentTimeMillis() - start < 4000);
    }
}
