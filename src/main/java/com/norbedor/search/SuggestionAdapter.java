/*
 * Backs the search field's autocomplete dropdown: its Filter fetches suggestions for the typed
 * text from a SuggestionSource and replaces the adapter's contents with them. Failed or empty
 * fetches clear the list, and each publish tells the dropdown listener whether suggestions are
 * shown. Rows use a fixed layout, and the first row gets extra top padding.
 */
package com.norbedor.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.norbedor.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends ArrayAdapter<SearchQuery> {

  private final SuggestionSource suggestionSource;

  private final Filter filter = new Filter() {

    @Override
    public CharSequence convertResultToString(Object resultValue) {
      // Selecting a row puts this query text into the field.
      return ((SearchQuery) resultValue).getQuery();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      // Empty input yields results with count 0, so publishResults clears the list and reports the
      // dropdown hidden.
      if (constraint == null || TextUtils.isEmpty(constraint)) {
        return new FilterResults();
      }

      List<SearchQuery> suggestions = new ArrayList<>();
      // Runs on the filter's worker thread, so the network call does not block the UI.
      try {
        suggestions = fetchSuggestions(constraint.toString());
      } catch (IOException e) {
        // a failed fetch leaves the suggestions empty
      }

      FilterResults results = new FilterResults();
      results.values = suggestions;
      results.count = suggestions.size();

      return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      if (results != null && results.count > 0) {
        List<SearchQuery> suggestions = (List<SearchQuery>) results.values;
        // Notifications are paused during clear and addAll so the dropdown refreshes once rather
        // than after each change.
        setNotifyOnChange(false);
        clear();
        addAll(suggestions);
        setNotifyOnChange(true);
        notifyDataSetChanged();
        ((SearchViewModel.DropdownHandler) dropdownListener).onVisibilityChanged(true);
      } else {
        // Clearing on no results keeps suggestions from an earlier query from lingering.
        clear();
        notifyDataSetChanged();
        ((SearchViewModel.DropdownHandler) dropdownListener).onVisibilityChanged(false);
      }
    }
  };
  private final DropdownListener dropdownListener;

  public SuggestionAdapter(Context context, SuggestionSource suggestionSource,
      DropdownListener dropdownListener) {
    // ArrayAdapter shows each item's toString in the search_suggestion view of this layout.
    super(context, R.layout.search_layout_autocomplete_entry, R.id.search_suggestion);
    this.suggestionSource = suggestionSource;
    this.dropdownListener = dropdownListener;
  }

  private List<SearchQuery> fetchSuggestions(String query) throws IOException {
    return suggestionSource.fetchSuggestions(query);
  }

  @Override
  public Filter getFilter() {
    // The same filter instance is returned each time, so all typing goes through this adapter's
    // fetching.
    return filter;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // super.getView may reuse convertView, so padding is set in both branches to reset recycled
    // rows.
    View view = super.getView(position, convertView, parent);

    // Add custom padding for suggestion item, according to its position in
    // the list.
    int sidePadding = getContext().getResources()
        .getDimensionPixelSize(R.dimen.search_suggestion_padding_horizontal);
    if (position == 0) {
      // Example: position 0 gets top padding from search_suggestion_padding_first, and every other
      // position gets a top of 0.
      int topPadding = getContext().getResources()
          .getDimensionPixelSize(R.dimen.search_suggestion_padding_first);
      view.setPadding(sidePadding, topPadding, sidePadding, 0);
    } else {
      view.setPadding(sidePadding, 0, sidePadding, 0);
    }

    return view;
  }


}
