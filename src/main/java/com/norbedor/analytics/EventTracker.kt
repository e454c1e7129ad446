/*
 * Defines the event tracking contract. Its companion makes sure ServiceModule is registered with
 * the app instance before tracking is used.
 */
package com.norbedor.analytics

import com.norbedor.defaults.ServiceModule
import com.norbedor.utility.AppInstance
import androidx.core.util.Supplier

interface EventTracker {
    fun <S: Datum> trackEvent(createDatum: (ReportData) -> S)

    fun <S: Datum> trackEventWithType(destination: Destination,
                                      createDatum: (ReportData) -> S)

    companion object {
        // Reading begin runs initBegin, and touching TrackerHolder there forces that object's
        // initializer. That registers ServiceModule, so AppInstance must already exist when the
        // companion first loads.
        val begin = initBegin()

        private fun initBegin(): Boolean {
            val holder = TrackerHolder
            return true
        }
    }

    object TrackerHolder {
        init {
            AppInstance.requireInstance().registerModule(ServiceModule::class.java, TrackerFactory)
        }

        object TrackerFactory : Supplier<ServiceModule> {
            override fun get(): ServiceModule = ServiceModule()
        }
    }
}
