/*
 * Shows the search field's delete button while the text is non-empty and hides it when the text
 * becomes empty, rechecking on every text change.
 */
package com.norbedor.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ClearButtonWatcher implements TextWatcher {

  final SearchActivity activity;

  ClearButtonWatcher(SearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (s.toString().isEmpty()) {
      // INVISIBLE rather than GONE keeps the button's layout space reserved while it is hidden.
      activity.binding.deleteSearchButton.setVisibility(View.INVISIBLE);
    } else {
      activity.binding.deleteSearchButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
  }
}
