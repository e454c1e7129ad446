package com.norbedor.search;

/**
 * One suggested query; the dropdown row shows its text.
 */
public class SearchQuery {

  private final String query;

  public SearchQuery(String query) {
    this.query = query;
  }

  public String getQuery() {
    return query;
  }

  @Override
  public String toString() {
    return query;
  }
}
