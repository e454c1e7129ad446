package com.norbedor.search;

import e.c.f_2;

import java.util.List;

class CachedSuggestionSource implements SuggestionSource {

  private final SuggestionSource delegate;
  private final f_2<String, List<SearchQuery>> cache = new f_2<>(7);

  CachedSuggestionSource(SuggestionSource delegate) {
    this.delegate = delegate;
  }

  @Override
  public List<SearchQuery> fetchSuggestions(String query) {
    // A null lookup is a miss. An empty list is non-null, so it counts as a hit.
    List<SearchQuery> result = cache.a(query);

    if (result == null) {
      // If the delegate throws, nothing is cached and the exception reaches the caller.
      result = delegate.fetchSuggestions(query);
      cache.b(query, result);
    }

    return result;
  }
}
