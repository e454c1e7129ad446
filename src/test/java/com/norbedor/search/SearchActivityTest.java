/*
 * Runs SearchActivity against a local suggestion feed stub serving seven words that start with ca.
 * It checks search, the add-widget prompt, legal links, keyboard handling, the overlay permission
 * request, tracking and suggestions. setUp points the suggestion feed preference at the stub's
 * port, installs stub browser and settings activities so view intents resolve, and grants overlay
 * drawing; tearDown stops the stub. The helpers open the activity in a focused, visible window,
 * wait for the next started intent, and type text while waiting for the adapter to publish.
 * Results are read back through the com.norbedor preferences, such as the search counter, the last
 * search time and the dismissed prompt.
 */
package com.norbedor.search;

import static com.norbedor.TestHost.await;
import static com.norbedor.TestHost.tagged;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.norbedor.R;
import com.norbedor.onboarding.OnboardingActivity;
import com.norbedor.widgets.SearchWidget;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import localserver.FeedCollectorStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private final Context ctx = ApplicationProvider.getApplicationContext();
    private final SharedPreferences prefs = ctx.getSharedPreferences("com.norbedor", Context.MODE_PRIVATE);
    /**
     * The stub's word list: every word starts with ca, and car, card, care and cart start with
     * car.
     */
    private final FeedCollectorStub feed =
            new FeedCollectorStub(List.of("cat", "car", "card", "care", "cart", "case", "cast"));

    @Before
    public void setUp() throws Exception {
        // Initialised first so WorkManager.getInstance works for the app during the test.
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx);
        // start(0) binds the stub to a free port and returns it; commit writes synchronously, so
        // the activity reads the URL on start.
        prefs.edit().putString("search__suggestion_feed_url",
                "http://127.0.0.1:" + feed.start(0) + "/suggestionFeed/").commit();
        // A browser for http(s) links and a settings screen for the overlay permission.
        ShadowPackageManager pm = shadowOf(ctx.getPackageManager());
        register(pm, "Browser", Intent.ACTION_VIEW, "http", "https");
        register(pm, "Settings", Settings.ACTION_MANAGE_OVERLAY_PERMISSION, "package");
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Adds an activity in another package with a default-category filter for the action and each
     * scheme, so intents of that kind resolve to it.
     */
    private static void register(ShadowPackageManager pm, String name, String action, String... schemes) {
        ComponentName component = new ComponentName("org.other", "org.other." + name);
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        pm.addIntentFilterForActivity(component, filter);
    }

    @After
    public void tearDown() {
        feed.stop();
    }

    /**
     * fromWidget selects the widget-launch path; window focus is given so the field can show its
     * popup.
     */
    private SearchActivity open(boolean fromWidget) {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.createIntent(ctx, fromWidget)).setup().windowFocusChanged(true).get();
        // A device marks the window visible when it is added; Robolectric does not, and the
        // dropdown shows only in a visible window.
        a.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        idle();
        return a;
    }

    /**
     * The single-element array keeps the first intent seen. getNextStartedActivity removes the
     * intent it returns, and the short-circuit stops polling once one is held, so it is never
     * overwritten with null.
     */
    private static Intent awaitStarted(SearchActivity a) throws Exception {
        Intent[] started = {null};
        await(() -> started[0] != null || (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the field and waits until the filter has published its rows. */
    private static SuggestionAdapter type(SearchActivity a, String text) throws Exception {
        // Counts onChanged calls from this typing only; the observer is removed before returning,
        // so later typing starts from zero.
        SuggestionAdapter adapter = (SuggestionAdapter) a.binding.searchInput.getAdapter();
        int[] published = {0};
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                published[0]++;
            }
        };
        adapter.registerDataSetObserver(observer);
        a.binding.searchInput.setText(text);
        // The rows are not published inside setText, so the count is awaited rather than read at
        // once.
        await(() -> published[0] > 0);
        adapter.unregisterDataSetObserver(observer);
        return adapter;
    }

    @Test
    public void searchOpensBuiltUrlAndCountsIt() throws Exception {
        // A stored referrer value L=camp must come back as a query parameter of the search URL.
        ctx.getSharedPreferences("com.norbedor.referrer", Context.MODE_PRIVATE).edit()
                .putString("L", "camp").commit();
        SearchActivity a = open(false);
        // Non-empty text shows the delete button and hides the slogan and the legal section.
        a.binding.searchInput.setText("cat");
        assertEquals(VISIBLE, a.binding.deleteSearchButton.getVisibility());
        assertEquals(GONE, a.binding.sloganText.getVisibility());
        assertEquals(GONE, a.binding.legalContainer.getVisibility());

        a.binding.searchButton.performClick();
        // The spinner shows while the search is under way and is hidden again once the browser
        // intent has started.
        assertEquals(VISIBLE, a.binding.spinnerSearch.getVisibility());
        Intent view = awaitStarted(a);
        assertEquals(GONE, a.binding.spinnerSearch.getVisibility());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri url = view.getData();
        // The URL is the search__url string plus parameters: the query, gd as organic, L from the
        // stored referrer data, and the isid preference.
        assertTrue(url.toString().startsWith(ctx.getString(R.string.search__url) + "?"));
        assertEquals("cat", url.getQueryParameter("q"));
        assertEquals("organic", url.getQueryParameter("gd"));
        assertEquals("camp", url.getQueryParameter("L"));
        assertEquals(prefs.getString("instance_info__isid", null), url.getQueryParameter("isid"));
        // Each search bumps the counter and stamps the last search time.
        assertEquals(1, prefs.getInt("instance_info__searches_counter", 0));
        assertTrue(prefs.getLong("instance_info__last_search", 0) > 0);

        // The IME search action performs the same search and raises the counter to 2.
        a.binding.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("cat", awaitStarted(a).getData().getQueryParameter("q"));
        assertEquals(2, prefs.getInt("instance_info__searches_counter", 0));

        // Clearing hides the delete button as INVISIBLE, not GONE, and brings the slogan back.
        a.binding.deleteSearchButton.performClick();
        assertEquals("", a.binding.searchInput.getText().toString());
        assertEquals(INVISIBLE, a.binding.deleteSearchButton.getVisibility());
        assertEquals(VISIBLE, a.binding.sloganText.getVisibility());
    }

    @Test
    public void blankQueryOpensNothing() throws Exception {
        SearchActivity a = open(false);
        // Whitespace-only text counts as blank; both the button and the IME action are tried.
        a.binding.searchInput.setText("   ");
        a.binding.searchButton.performClick();
        a.binding.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Sleeps, then idles, so that any late start would appear before asserting that none did,
        // that the spinner stayed hidden and that the counter stayed 0.
        Thread.sleep(300);
        idle();
        assertEquals(GONE, a.binding.spinnerSearch.getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, prefs.getInt("instance_info__searches_counter", 0));
    }

    @Test
    public void addWidgetPromptPinsOrOpensInstructions() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        // With pinning unsupported, the prompt's button opens the onboarding instructions.
        widgets.setRequestPinAppWidgetSupported(false);
        SearchActivity a = open(false);
        assertEquals(VISIBLE, a.binding.addWidgetContainer.getVisibility());
        a.binding.addWidgetButton.performClick();
        assertEquals(OnboardingActivity.class.getName(), awaitStarted(a).getComponent().getClassName());

        // With pinning supported, no screen starts and exactly one SearchWidget is placed.
        widgets.setRequestPinAppWidgetSupported(true);
        a.binding.addWidgetButton.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(1, AppWidgetManager.getInstance(ctx)
                .getAppWidgetIds(new ComponentName(ctx, SearchWidget.class)).length);
    }

    @Test
    public void addWidgetPromptHidesWhenDismissedOrWidgetPlaced() throws Exception {
        SearchActivity a = open(false);
        // Dismissing hides the prompt at once, stores add_widget__dismissed and keeps the prompt
        // hidden on the next open.
        a.binding.addWidgetDismissButton.performClick();
        assertEquals(GONE, a.binding.addWidgetContainer.getVisibility());
        assertTrue(prefs.getBoolean("add_widget__dismissed", false));
        assertEquals(GONE, open(false).binding.addWidgetContainer.getVisibility());

        // With the flag cleared the prompt returns. Placing a widget while the screen is open
        // hides the prompt once the main looper runs, and it stays hidden on later opens.
        prefs.edit().putBoolean("add_widget__dismissed", false).commit();
        SearchActivity b = open(false);
        assertEquals(VISIBLE, b.binding.addWidgetContainer.getVisibility());
        shadowOf(AppWidgetManager.getInstance(ctx)).createWidget(SearchWidget.class, R.layout.widget_search);
        idle();
        assertEquals(GONE, b.binding.addWidgetContainer.getVisibility());
        assertEquals(GONE, open(false).binding.addWidgetContainer.getVisibility());
    }

    @Test
    public void legalLinksOpenTheirUrls() throws Exception {
        SearchActivity a = open(false);
        // Each link at index i must open a view intent for the URL string at the same index.
        TextView[] links = {a.binding.legalPrivacyPolicy, a.binding.legalTermsOfUse, a.binding.legalContact};
        int[] urls = {R.string.legal__privacy_policy_url, R.string.legal__terms_of_use_url, R.string.legal__contact_url};
        for (int i = 0; i < links.length; i++) {
            links[i].performClick();
            Intent view = awaitStarted(a);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(ctx.getString(urls[i]), view.getDataString());
        }
    }

    @Test
    public void keyboardHidesAndShowsLegalSection() throws Exception {
        SearchActivity a = open(false);
        View root = a.getWindow().getDecorView();
        // The decor height with no keyboard. Halving the display height and dispatching a global
        // layout makes the visible frame end well above the root, which hides the legal section;
        // restoring the height shows it again.
        int height = root.getHeight();
        assertEquals(VISIBLE, a.binding.legalContainer.getVisibility());
        // A keyboard leaves the visible frame well above the root's bottom.
        shadowOf(a.getWindowManager().getDefaultDisplay()).setHeight(height / 2);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(GONE, a.binding.legalContainer.getVisibility());
        shadowOf(a.getWindowManager().getDefaultDisplay()).setHeight(height);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(VISIBLE, a.binding.legalContainer.getVisibility());
    }

    @Test
    public void overlayPermissionRequestedOnlyWhenMissingWithWidget() throws Exception {
        // A missing permission with no widget requests nothing, and neither does a widget with the
        // permission granted.
        ShadowSettings.setCanDrawOverlays(false);
        assertNull(shadowOf(open(false)).getNextStartedActivityForResult());
        shadowOf(AppWidgetManager.getInstance(ctx)).createWidget(SearchWidget.class, R.layout.widget_search);
        ShadowSettings.setCanDrawOverlays(true);
        assertNull(shadowOf(open(false)).getNextStartedActivityForResult());

        // Only a widget plus a missing permission starts the settings screen for this package, and
        // an OK result does not finish the activity.
        ShadowSettings.setCanDrawOverlays(false);
        SearchActivity a = open(false);
        IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals("package:" + ctx.getPackageName(), request.intent.getDataString());
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertFalse(a.isFinishing());
    }

    @Test
    public void resumeTracksSearchStartAndWidgetOpensExpanded() throws Exception {
        // Opened from the widget: the input takes focus, and the slogan and legal section start
        // hidden.
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.createIntent(ctx, true)).setup();
        // search_start is tracked once per resume, so a pause followed by a resume makes 2.
        await(() -> tagged("search_start").size() == 1);
        SearchActivity a = c.get();
        assertTrue(a.binding.searchInput.isFocused());
        assertEquals(GONE, a.binding.sloganText.getVisibility());
        assertEquals(GONE, a.binding.legalContainer.getVisibility());
        c.pause().resume();
        await(() -> tagged("search_start").size() == 2);
    }

    @Test
    public void suggestionsShowInDropdownAndTapSearches() throws Exception {
        SearchActivity a = open(false);
        a.binding.searchInput.requestFocus();
        SuggestionAdapter adapter = type(a, "ca");
        // Five rows come back for ca although all seven stub words start with it; row 1 is car,
        // the stub's second word.
        assertEquals(5, adapter.getCount());
        assertTrue(a.binding.searchInput.isPopupShowing());
        TextView row = adapter.getView(1, null, null).findViewById(R.id.search_suggestion);
        assertEquals("car", row.getText().toString());

        // Tapping row 1 in the popup list searches for that suggestion.
        ListView list = shadowOf((Application) ctx).getLatestListPopupWindow().getListView();
        list.performItemClick(null, 1, 1);
        assertEquals("car", awaitStarted(a).getData().getQueryParameter("q"));
    }

    @Test
    public void suggestionFeedLimitCacheAndFailures() throws Exception {
        // The limit of 2 is set before opening, so car returns 2 rows and empty text returns none.
        prefs.edit().putInt("search__max_suggestions_limit", 2).commit();
        SearchActivity a = open(false);
        a.binding.searchInput.requestFocus();
        assertEquals(2, type(a, "car").getCount());
        assertEquals(0, type(a, "").getCount());

        // With the stub stopped, car still gets its 2 rows from the cache, while the uncached ca
        // gets none and no popup.
        feed.stop();
        assertEquals(2, type(a, "car").getCount()); // from the cache
        assertEquals(0, type(a, "ca").getCount()); // not cached, no feed
        assertFalse(a.binding.searchInput.isPopupShowing());

        // A server on a free port whose response body can be swapped between requests.
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] body = {"[\"q\"]"};
        bad.createContext("/", ex -> {
            byte[] bytes = body[0].getBytes();
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        bad.start();
        prefs.edit().putString("search__suggestion_feed_url",
                "http://127.0.0.1:" + bad.getAddress().getPort() + "/").commit();
        try {
            // Before each swap, car still answers from the cache. The query x plus the body's
            // length is not car, so the car cache cannot answer it, and each malformed body must
            // leave zero rows and no popup.
            for (String malformed : new String[] {"[\"q\"]", "[\"q\", \"s\"]", "[\"q\", [1]]", "{}", "<html>"}) {
                assertEquals(2, type(a, "car").getCount());
                body[0] = malformed;
                assertEquals(malformed, 0, type(a, "x" + malformed.length()).getCount());
                assertFalse(a.binding.searchInput.isPopupShowing());
            }
        } finally {
            // Stopped in finally so a failing assertion does not leave the server bound.
            bad.stop(0);
        }
    }
}
