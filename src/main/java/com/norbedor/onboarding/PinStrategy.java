/*
 * Abstraction over widget detection and pinning, chosen at runtime through the factory.
 */
package com.norbedor.onboarding;

import android.app.PendingIntent;

public interface PinStrategy {
    String getName();

    boolean requestPin(PendingIntent onSuccess);

    void requestPinThen(Runnable onFailed, PendingIntent onSuccess);

    boolean isPinSupported();

    boolean hasWidgets();
}
