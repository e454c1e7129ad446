/*
 * Expands the presenter whenever the field holds text and collapses it when the field is emptied,
 * on each text change.
 */
package com.norbedor.search;

import android.text.Editable;
import android.text.TextWatcher;

class SuggestionVisibilityWatcher implements TextWatcher {

  final SearchActivity activity;

  SuggestionVisibilityWatcher(SearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // This runs for every edit, so onExpanded repeats for each typed character while text remains.
    if (s.length() > 0) {
      ((SearchViewModel) activity.presenter).onExpanded();
    } else  {
      ((SearchViewModel) activity.presenter).onCollapsed();
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
  }
}
