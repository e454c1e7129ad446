/*
 * Empty marker type implemented by SearchActivity, which passes itself to createPresenter as the
 * view.
 */
package com.norbedor.search;

interface SearchView {
}
