/*
 * Kotlin Function0 that always returns "invalid_version_name", a single shared INSTANCE usable as
 * a default version string.
 */
package com.norbedor.defaults;

import kotlin.jvm.functions.Function0;

public final class InvalidVersionSupplier implements Function0<String> {
   @Override
   public final String invoke() {
      return "invalid_version_name";
   }

   public static final InvalidVersionSupplier INSTANCE;

   private InvalidVersionSupplier() {
   }

   static {
      InvalidVersionSupplier instance = new InvalidVersionSupplier();
      INSTANCE = instance;
   }
}
