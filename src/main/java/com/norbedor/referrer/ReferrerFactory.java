package com.norbedor.referrer;

import android.content.Context;

import com.norbedor.utility.factory.Marker;

public class ReferrerFactory implements Marker {

  /**
   * Each call returns a new SharedPrefsReferrerStore, and SearchPresenterFactory casts the result
   * to that exact type.
   */
  public ReferrerSource create(Context context) {
    return new SharedPrefsReferrerStore(context, "com.norbedor.referrer");
  }
}
