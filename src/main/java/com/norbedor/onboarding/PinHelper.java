/*
 * Runs onFailed when pinning is unsupported or the pin request returns false. requestPin is
 * skipped when pinning is unsupported.
 */
package com.norbedor.onboarding;

import android.app.PendingIntent;

public final class PinHelper {
    public static void runIfPinFailed(PinStrategy pinStrategy, Runnable onFailed, PendingIntent onSuccess) {
        if (!pinStrategy.isPinSupported() || !pinStrategy.requestPin(onSuccess)) {
            onFailed.run();
        }
    }
}
