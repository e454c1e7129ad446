package com.norbedor.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.norbedor.analytics.Datum;
import com.norbedor.analytics.InstallationInfoModel;
import com.norbedor.defaults.ServiceModule;
import com.norbedor.onboarding.OnboardingActivity;
import com.norbedor.onboarding.PinStrategy;
import com.norbedor.utility.AppInstance;
import com.norbedor.utility.prefs.BooleanPreference;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Drives the search screen. The view must be a SearchActivity, since every call casts it.
 */
class SearchViewModel implements SearchPresenter {

  /**
   * Told whether the suggestions dropdown shows.
   */
  interface DropdownHandler extends DropdownListener {
    void onVisibilityChanged(boolean visible);
  }

  private static final Executor urlExecutor = Executors.newSingleThreadExecutor();

  private final SearchView view;
  private final PinStrategy pinStrategy;
  private final LegalLinks legalLinks;
  private final BooleanPreference dismissedPref;
  private final SearchUrlBuilder urlBuilder;
  private final InstallationInfoModel installationInfo;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  // A visible dropdown covers the slogan and the legal section, so they are hidden.
  private final DropdownHandler dropdownHandler = visible -> {
    if (visible) {
      activity().setSloganAndLegalVisible(false);
    }
  };

  SearchViewModel(SearchView view, PinStrategy pinStrategy, LegalLinks legalLinks,
      BooleanPreference dismissedPref, SearchUrlBuilder urlBuilder,
      InstallationInfoModel installationInfo) {
    this.view = view;
    this.pinStrategy = pinStrategy;
    this.legalLinks = legalLinks;
    this.dismissedPref = dismissedPref;
    this.urlBuilder = urlBuilder;
    this.installationInfo = installationInfo;
  }

  private SearchActivity activity() {
    return (SearchActivity) view;
  }

  /**
   * Opens the results page for a non-blank query; the URL is built off the main thread.
   */
  public void search(String query) {
    if (query.trim().isEmpty()) {
      return;
    }
    activity().setSpinnerVisible(true);
    urlExecutor.execute(() -> {
      String url = urlBuilder.build(query);
      mainHandler.post(() -> {
        activity().setSpinnerVisible(false);
        activity().startIntent(new IntentProvider(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        installationInfo.recordSearch();
        installationInfo.recordLastSearchTime();
      });
    });
  }

  /**
   * Pins a widget, or shows the instructions when pinning is not possible.
   */
  public void startOnboardingIfNeeded() {
    if (!pinStrategy.hasWidgets()) {
      pinStrategy.requestPinThen(() -> activity().startIntent(OnboardingActivity::createIntent), null);
    }
  }

  public void dismissAddWidget() {
    dismissedPref.set(true);
    activity().setAddWidgetVisible(false);
  }

  /**
   * The add-widget prompt shows only while no widget exists and it was not dismissed.
   */
  public void updateAddWidgetVisibility() {
    activity().setAddWidgetVisible(!pinStrategy.hasWidgets() && !dismissedPref.get());
  }

  public void onFocusGained() {
    updateAddWidgetVisibility();
  }

  /**
   * Opened from the widget, the bar starts expanded with the search field focused.
   */
  public void setExpanded(boolean fromWidget) {
    if (fromWidget) {
      onExpanded();
      activity().binding.searchInput.requestFocus();
    } else {
      onCollapsed();
    }
  }

  public void onExpanded() {
    activity().setSloganAndLegalVisible(false);
  }

  public void onCollapsed() {
    activity().setSloganAndLegalVisible(true);
  }

  public DropdownListener getListener() {
    return dropdownHandler;
  }

  public LegalLinks getLegalLinks() {
    return legalLinks;
  }

  public void trackSearchStart() {
    AppInstance.requireInstance().requireModule(ServiceModule.class).createTracker(activity())
        .trackEvent(it -> new Datum(it, "search_start"));
  }
}
