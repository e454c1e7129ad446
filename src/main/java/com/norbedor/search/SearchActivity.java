/*
 * Hosts the search screen: it inflates the binding, gets its presenter from the registered
 * SearchPresenterFactory, and forwards clicks, editor actions and suggestion picks to it through
 * SearchViewModel calls. The autocomplete field is fed by a cached Retrofit suggestion source
 * through SuggestionAdapter, while two text watchers toggle the delete button and the presenter's
 * expanded state. A global layout listener infers keyboard visibility from the visible window
 * frame and toggles the legal section. On creation and on each new intent it checks overlay
 * permission and reads whether the launch came from a widget.
 */
package com.norbedor.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norbedor.R;
import com.norbedor.binding.SearchBinding;
import com.norbedor.defaults.ActivityOverlayPermission;
import com.norbedor.defaults.NoOpOverlayPermission;
import com.norbedor.defaults.OverlayPermission;
import com.norbedor.defaults.ServiceModule;
import com.norbedor.utility.AppInstance;
import com.norbedor.utility.prefs.CreationContext;
import com.norbedor.utility.prefs.IntPreference;
import com.norbedor.utility.ReportingConfig;

import androidx.core.view.ViewCompat;

import kotlin.jvm.functions.Function1;

public class SearchActivity extends AppCompatActivity
    implements View.OnClickListener, SearchView {

  /**
   * Package-visible so ClearButtonWatcher can reach the delete button.
   */
  SearchBinding binding;
  /**
   * Assigned near the end of onCreate; checkPermissions and onActivityResult need it set.
   */
  private OverlayPermission helper;

  static {
    // Runs once when the class loads, so the modules are registered before onCreate requests
    // SearchPresenterFactory.
    registerDependencies();
  }

  private SearchPresenterFactory presenterFactory;

  /**
   * createPresenter returns a SearchViewModel, which this class and SuggestionVisibilityWatcher
   * cast it back to in order to call its methods.
   */
  SearchPresenter presenter;
  /**
   * Last keyboard state seen by the layout listener, so the legal section changes only when the
   * state flips.
   */
  private boolean keyboardShown = false;

  public static void registerDependencies() {
    AppInstance app = AppInstance.requireInstance();
    // The SearchPresenterFactory supplier asks for ServiceModule when it runs, so ServiceModule is
    // registered first.
    app.registerModule(ServiceModule.class, ServiceModule::new);
    app.registerModule(SearchPresenterFactory.class,
        () -> new SearchPresenterFactory(
            app.requireModule(ServiceModule.class)));
  }

  private void setSectionVisible(boolean visible) {
    // true hides the container and false shows it; the keyboard listener passes true when the
    // keyboard appears.
    binding.legalContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
  }

  private void checkPermissions() {
    // Permission is requested only when it is missing and the pin strategy reports widgets; the
    // status is reported in every case.
    if (!helper.hasOverlayPermission() && presenterFactory.getPinStrategy(this).hasWidgets()) {
      helper.requestOverlayPermission();
    }

    helper.reportOverlayStatus();
  }

  public static Intent createIntent(Context context, boolean fromWidget) {
    Intent intent = new Intent(context, SearchActivity.class);
    // Read back in onCreate and onNewIntent to set the expanded state; a missing extra counts as
    // false.
    intent.putExtra("EXTRA_IS_FROM_WIDGET", fromWidget);
    return intent;
  }

  public void startIntent(Function1<? super Context, ? extends Intent> intentProvider) {
    Intent intent = intentProvider.invoke(this);
    // Launching is skipped when no activity resolves the intent, which avoids
    // ActivityNotFoundException.
    if (intent.resolveActivity(getPackageManager()) != null) {
      startActivity(intent);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The overlay helper takes results for its own request; all others go to the default handling.
    if (!helper.handleActivityResult(requestCode)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_search:
        ((SearchViewModel) presenter).search(binding.searchInput.getText().toString());
        break;
      // Tapping the container or its add button both start onboarding.
      case R.id.add_widget_container:
      case R.id.add_widget_btn_add_widget:
        ((SearchViewModel) presenter).startOnboardingIfNeeded();
        break;
      case R.id.add_widget_btn_dismiss:
        ((SearchViewModel) presenter).dismissAddWidget();
        break;
      case R.id.btn_delete_search:
        // Setting empty text fires both text watchers, which hide the delete button and collapse
        // the presenter.
        binding.searchInput.setText("");
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Zero for both animation resources turns off the transition into this activity.
    overridePendingTransition(0, 0);

    binding = SearchBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    presenterFactory = AppInstance.requireInstance()
        .requireModule(SearchPresenterFactory.class);
    // The activity serves as both the SearchView and the Context.
    presenter = presenterFactory.createPresenter(this, this);
    boolean fromWidget = getIntent().getBooleanExtra("EXTRA_IS_FROM_WIDGET", false);
    ((SearchViewModel) presenter).setExpanded(fromWidget);
    binding.searchInput.addTextChangedListener(new ClearButtonWatcher(this));
    binding.searchButton.setOnClickListener(this);
    binding.deleteSearchButton.setOnClickListener(this);
    binding.addWidgetButton.setOnClickListener(this);
    binding.addWidgetDismissButton.setOnClickListener(this);
    binding.addWidgetContainer.setOnClickListener(this);
    binding.legalPrivacyPolicy
        .setOnClickListener(v -> ((SearchViewModel) presenter).getLegalLinks().openPrivacyPolicy());
    binding.legalTermsOfUse
        .setOnClickListener(v -> ((SearchViewModel) presenter).getLegalLinks().openTermsOfUse());
    binding.legalContact.setOnClickListener(v -> ((SearchViewModel) presenter).getLegalLinks().openContactUrl());
    binding.searchInput.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        ((SearchViewModel) presenter).search(binding.searchInput.getText().toString());
        return true;
      }
      return false;
    });
    // When the suggestion dropdown closes, the presenter's dropdown handler is told it is hidden.
    binding.searchInput.setOnDismissListener(
        () -> ((SearchViewModel.DropdownHandler) ((SearchViewModel) presenter).getListener())
            .onVisibilityChanged(false));

    final Drawable background = getDrawable(R.drawable.search_layout_bg_collapsed);
    ViewCompat.setBackground(binding.relativeSearch, background);
    // Added after ClearButtonWatcher, so on each change the delete button updates before the
    // presenter expands or collapses.
    binding.searchInput.addTextChangedListener(new SuggestionVisibilityWatcher(this));
    binding.searchInput.setDropDownBackgroundResource(R.drawable.search_suggestions_dropdown_bg);

    // keyboard visibility listener
    final View rootView = binding.getRoot();
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(
        () -> {
          Rect r = new Rect();
          //r will be populated with the coordinates of your view that area still visible.
          rootView.getWindowVisibleDisplayFrame(r);

          // Example: a root height of 2000 and a visible bottom of 1100 give 900, above the 300
          // threshold (15%), so the keyboard counts as shown.
          int heightDiff = rootView.getRootView().getHeight() - r.bottom;
          if (heightDiff > rootView.getRootView().getHeight() * 0.15) { // if more than 15% of the
            // screen, its probably a keyboard
            if (!keyboardShown) {
              keyboardShown = true;
              setSectionVisible(true);
            }
          } else if (keyboardShown) {
            keyboardShown = false;
            setSectionVisible(false);
          }
        });

    ((SearchViewModel) presenter).updateAddWidgetVisibility();
    // Each focus event from ReportingConfig is forwarded to the presenter until onDestroy
    // unsubscribes.
    ReportingConfig.subscribe(this, context -> {
      ((SearchViewModel) presenter).onFocusGained();
    });

    AutoCompleteTextView autoCompleteTextView = binding.searchInput;
    DropdownListener listener = ((SearchViewModel) presenter).getListener();
    // Network suggestions pass through an LRU cache and are capped by the
    // search__max_suggestions_limit preference, which defaults to 5.
    SuggestionSource suggestionSource = new CachedSuggestionSource(
        new RetrofitSuggestionSource(
            new IntPreference(
                new CreationContext<Integer>(this,
                    "search__max_suggestions_limit",
                    () -> 5, "com.norbedor"))));
    // Once set, the adapter's filter is driven by the field as the user types, with fetching done
    // on the filter's worker thread.
    SuggestionAdapter adapter = new SuggestionAdapter(this, suggestionSource, listener);
    autoCompleteTextView.setAdapter(adapter);
    // On a pick the field text has already been replaced with the suggestion through
    // convertResultToString, so the search uses that text.
    autoCompleteTextView.setOnItemClickListener((parent, view, position, id) -> ((SearchViewModel) presenter)
        .search(binding.searchInput.getText().toString()));

    // Overlay permission exists only from Android M onward; older versions get a helper that does
    // nothing.
    helper = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        ? new ActivityOverlayPermission(this)
        : NoOpOverlayPermission.INSTANCE;
    // Must come after helper is assigned above.
    checkPermissions();
  }

  @Override
  protected void onDestroy() {
    ReportingConfig.unsubscribe(this);
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes getIntent return the new intent, so the widget flag below is read from it.
    setIntent(intent);
    checkPermissions();
    boolean fromWidget = getIntent().getBooleanExtra("EXTRA_IS_FROM_WIDGET", false);

    ((SearchViewModel) presenter).setExpanded(fromWidget);
    ((SearchViewModel) presenter).onFocusGained();
  }

  @Override
  protected void onResume() {
    super.onResume();
    ((SearchViewModel) presenter).trackSearchStart();
  }

  public void setSpinnerVisible(Boolean visible) {
    binding.spinnerSearch.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * The slogan and legal container are set together; the keyboard listener also changes the legal
   * container on its own.
   */
  public void setSloganAndLegalVisible(Boolean visible) {
    binding.sloganText.setVisibility(visible ? View.VISIBLE : View.GONE);
    binding.legalContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setAddWidgetVisible(Boolean visible) {
    binding.addWidgetContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
  }


}
