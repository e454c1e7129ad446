package com.norbedor.search;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.functions.Function1;

public final class IntentProvider implements
    Function1 {

  public final Intent intent;

  public IntentProvider(Intent intent) {
    this.intent = intent;
  }

  @Override
  public final Object invoke(Object argument) {
    Context context = (Context) argument;
    return this.intent;
  }
}
