/*
 * Kotlin Function0 that always returns false, exposed as a single shared INSTANCE for use as a
 * boolean default.
 */
package com.norbedor.defaults;

import kotlin.jvm.functions.Function0;

public final class FalseFlagSupplier implements Function0<Boolean> {
   @Override
   public final Boolean invoke() {
      return false;
   }

   public static final FalseFlagSupplier INSTANCE;

   private FalseFlagSupplier() {
   }

   static {
      FalseFlagSupplier instance = new FalseFlagSupplier();
      INSTANCE = instance;
   }
}
