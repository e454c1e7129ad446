package com.norbedor.utility

import android.app.Activity
import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Reporting settings, and the open screens that wait for a search widget to be placed.
 */
class ReportingConfig {

    /**
     * Called on the main thread when a search widget is placed or removed.
     */
    fun interface Sink {
        fun onWidgetChanged(context: Context)
    }

    companion object {
        /**
         * Interval between two keep-alive reports: one day.
         */
        val keepAliveMinutes: Long = TimeUnit.DAYS.toMinutes(1)

        // One callback per activity; a later subscription replaces the earlier one.
        private val sinks = ConcurrentHashMap<Activity, Sink>()

        @JvmStatic
        fun subscribe(activity: Activity, sink: Sink) {
            sinks[activity] = sink
        }

        @JvmStatic
        fun unsubscribe(activity: Activity) {
            sinks.remove(activity)
        }

        fun notifyWidgetChanged(context: Context) {
            sinks.values.forEach { it.onWidgetChanged(context) }
        }
    }
}
