/*
 * Singleton Kotlin function returning false, used as the default supplier for the add-widget
 * dismissed preference.
 */
package com.norbedor.search;

import kotlin.jvm.functions.Function0;

public final class FalseSupplier implements Function0<Boolean> {

  public static final FalseSupplier INSTANCE = new FalseSupplier();

  @Override
  public final Boolean invoke() {
    return false;
  }

  private FalseSupplier() {
  }

}
