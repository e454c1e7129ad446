/*
 * Kotlin function that ignores the Context given to invoke and returns the Intent captured at
 * construction, matching the shape SearchActivity.startIntent accepts.
 */
package com.norbedor.search;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.functions.Function1;

public final class IntentProvider implements
    Function1<Context, Intent> {

  public final Intent intent;

  public IntentProvider(Intent intent) {
    this.intent = intent;
  }

  @Override
  public final Intent invoke(Context context) {
    return this.intent;
  }
}
