package com.norbedor.analytics

import e.f.h.f_2

/**
 * Factory registered for AnalyticsRegistrar. Each get() builds a new instance.
 */
object ServiceFactory: f_2 {
    override fun get() =
            AnalyticsRegistrar()
}
