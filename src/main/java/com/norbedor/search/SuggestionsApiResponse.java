package com.norbedor.search;

import f.c.a.m;

import java.util.List;

@m(generateAdapter = true)
class SuggestionsApiResponse {

  final List<String> suggestions;

  /**
   * The query argument is not stored; only the suggestions list is kept.
   */
  SuggestionsApiResponse(String query, List<String> suggestions) {
    this.suggestions = suggestions;
  }


}
