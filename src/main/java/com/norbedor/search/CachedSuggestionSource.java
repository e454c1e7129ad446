/*
 * Wraps another SuggestionSource and remembers its result for each query string, so a repeated
 * query returns the stored list without calling the delegate again.
 */
package com.norbedor.search;

import androidx.collection.LruCache;

import java.util.List;

class CachedSuggestionSource implements SuggestionSource {

  private final SuggestionSource delegate;
  /**
   * sizeOf is not overridden, so capacity 7 counts entries: the eighth distinct query evicts the
   * least recently used one.
   */
  private final LruCache<String, List<SearchQuery>> cache = new LruCache<>(7);

  CachedSuggestionSource(SuggestionSource delegate) {
    this.delegate = delegate;
  }

  @Override
  public List<SearchQuery> fetchSuggestions(String query) {
    List<SearchQuery> result = cache.get(query);

    if (result == null) {
      result = delegate.fetchSuggestions(query);
      cache.put(query, result);
    }

    return result;
  }
}
