/*
 * Holds the suggestion strings of one response; RetrofitSuggestionSource builds it by hand from
 * the two-element array.
 */
package com.norbedor.search;

import com.squareup.moshi.JsonClass;

import java.util.List;

@JsonClass(generateAdapter = true)
class SuggestionsApiResponse {

  final List<String> suggestions;

  SuggestionsApiResponse(String query, List<String> suggestions) {
    this.suggestions = suggestions;
  }


}
