/*
 * Stores and reads back the last app version recorded on this device, using three persisted values
 * supplied by the caller.
 */
package com.norbedor.versioning

import com.norbedor.defaults.ServiceModule
import com.norbedor.utility.Logger
import com.norbedor.utility.prefs.Persistable

class VersionMigrator(
    private val lastKnownVersionName: Persistable<String>,
    private val lastKnownVersionCode: Persistable<Int>,
    private val legacyVersionIndicator: Persistable<*>
) {

    @Suppress("MoveVariableDeclarationIntoWhen")
    fun getStoredInfo(): InstallInfo? {
        // Stored values are used only when both name and code are persisted. Otherwise the legacy
        // indicator alone implies 1.2.0 (10200), and without it the result is null.
        return if (!lastKnownVersionName.isPersisted() || !lastKnownVersionCode.isPersisted()) {
            // check last known version indicators
            when {
                legacyVersionIndicator.isPersisted() -> InstallInfo("1.2.0", 10200)

                else -> null
            }
        } else
            InstallInfo(lastKnownVersionName.get(), lastKnownVersionCode.get())
    }

    fun recordCurrentVersion() {
        // The name is a literal, while the code comes from ServiceModule.
        lastKnownVersionName.set("1.4.0")
        lastKnownVersionCode.set(ServiceModule.getVersionCode())

        Logger.log("lastKnownVersionName has been set", lastKnownVersionName.isPersisted())
        Logger.log("lastKnownVersionCode has been set", lastKnownVersionCode.isPersisted())
    }
}
