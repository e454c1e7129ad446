/*
 * Builds a SharedPrefsReferrerStore for the given Context, always passing the fixed name
 * com.norbedor.referrer as its second argument.
 */
package com.norbedor.referrer;

import android.content.Context;

import com.norbedor.utility.factory.Marker;

public class ReferrerFactory implements Marker {

  /**
   * Each call returns a new SharedPrefsReferrerStore.
   */
  public SharedPrefsReferrerStore create(Context context) {
    return new SharedPrefsReferrerStore(context, "com.norbedor.referrer");
  }
}
