/*
 * Kotlin Function0 that always yields false, used by RouterActivity as the default for the
 * welcome-shown preference.
 */
package com.norbedor;

import kotlin.jvm.functions.Function0;

public final class ReturnFalseSupplier implements Function0<Boolean> {
    @Override
    public final Boolean invoke() {
        return false;
    }

    public static final ReturnFalseSupplier INSTANCE;

    private ReturnFalseSupplier() {
    }

    static {
        ReturnFalseSupplier instance = new ReturnFalseSupplier();
        INSTANCE = instance;
    }
}
