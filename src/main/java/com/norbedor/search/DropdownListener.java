/*
 * Empty marker type; callers cast it to SearchViewModel.DropdownHandler to report dropdown
 * visibility.
 */
package com.norbedor.search;

public interface DropdownListener {

}
