/*
 * Assembles a SearchViewModel for a view and Context from its parts: a widget manager and
 * installation info from ServiceModule, legal links, a dismissed-flag preference defaulting to
 * false, and a search URL builder fed by a referrer store. It also exposes the widget manager as a
 * PinStrategy so the activity can decide on overlay permission. Both methods take a Context
 * because every part is built per call rather than held by the factory.
 */
package com.norbedor.search;

import android.content.Context;

import com.norbedor.analytics.InstallationInfoModel;
import com.norbedor.defaults.ServiceModule;
import com.norbedor.onboarding.PinStrategy;
import com.norbedor.referrer.ReferrerFactory;
import com.norbedor.referrer.SharedPrefsReferrerStore;
import com.norbedor.utility.AppInstance;
import com.norbedor.utility.factory.Marker;
import com.norbedor.utility.prefs.BooleanPreference;
import com.norbedor.utility.prefs.CreationContext;

class SearchPresenterFactory implements Marker {

  private final ServiceModule appModule;

  public SearchPresenterFactory(ServiceModule appModule) {
    this.appModule = appModule;
  }

  public SearchPresenter createPresenter(SearchView view, Context context) {
    // Backed by the add_widget__dismissed key; FalseSupplier makes false the value before any
    // dismissal is stored.
    BooleanPreference dismissedPref = new BooleanPreference(
        new CreationContext<>(context, "add_widget__dismissed", FalseSupplier.INSTANCE,
            "com.norbedor"));
    // The referrer store comes from the app-wide ReferrerFactory module, not from ServiceModule.
    SharedPrefsReferrerStore referrerSource = AppInstance
        .requireInstance()
        .requireModule(ReferrerFactory.class)
        .create(context);
    SearchUrlBuilder urlBuilder = new SearchUrlBuilder(referrerSource,
        appModule.createInstallationInfoModel(context));
    InstallationInfoModel installationInfo = appModule.createInstallationInfoModel(context);
    return new SearchViewModel(view, appModule.createWidgetManager(context),
          new LegalLinks(context), dismissedPref, urlBuilder,
        installationInfo);
  }

  /**
   * SearchActivity.checkPermissions calls this to learn whether widgets exist before requesting
   * overlay permission.
   */
  public final PinStrategy getPinStrategy(Context context) {
    return appModule.createWidgetManager(context);
  }
}
