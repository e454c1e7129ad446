/*
 * Empty marker type for the presenter; SearchPresenterFactory returns a SearchViewModel behind it,
 * which callers cast back.
 */
package com.norbedor.search;

interface SearchPresenter {
}
