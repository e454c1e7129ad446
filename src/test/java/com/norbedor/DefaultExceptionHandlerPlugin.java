package com.norbedor;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Gives the test JVM, before the first app start, the default uncaught-exception handler an
 * Android process always has. Without one, Crashlytics' handler ends the whole JVM with
 * System.exit(1), e.g. on the NullPointerException Firebase Sessions throws after activities ran,
 * since Robolectric binds its service to a null binder.
 */
public final class DefaultExceptionHandlerPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                System.err.println("Uncaught exception in " + thread.getName());
                error.printStackTrace();
            });
        }
    }
}
