/*
 * Base PinStrategy that supports no pinning, reports no widgets and names itself "noop".
 * Subclasses override parts of it and inherit requestPinThen.
 */
package com.norbedor.onboarding;

import android.app.PendingIntent;

public class NoPinStrategy implements PinStrategy {
    @Override
    public String getName() {
        return "noop";
    }

    @Override
    public boolean requestPin(PendingIntent onSuccess) {
        return false;
    }

    @Override
    public void requestPinThen(Runnable onFailed, PendingIntent onSuccess) {
        // With this class's own methods, isPinSupported is false, so PinHelper always runs
        // onFailed. Subclasses change the outcome by overriding isPinSupported and requestPin.
        PinHelper.runIfPinFailed(this, onFailed, onSuccess);
    }

    @Override
    public boolean isPinSupported() {
        return false;
    }

    @Override
    public boolean hasWidgets() {
        return false;
    }
}
