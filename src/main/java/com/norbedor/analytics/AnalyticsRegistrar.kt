/*
 * Registers this class with the app instance under its own class key, with ServiceFactory
 * supplying the instances.
 */
package com.norbedor.analytics

import com.norbedor.utility.AppInstance
import com.norbedor.utility.factory.Marker

class AnalyticsRegistrar : Marker {
    companion object {
        @JvmStatic fun register() {
            AppInstance.requireInstance().registerModule(AnalyticsRegistrar::class.java, ServiceFactory)
        }
    }
}
