/*
 * Contract for turning typed text into a list of SearchQuery suggestions, implemented by the
 * Retrofit and caching sources.
 */
package com.norbedor.search;

import java.util.List;

interface SuggestionSource {

  List<SearchQuery> fetchSuggestions(String query);

}
