/*
 * Supplies a new AnalyticsRegistrar on each get call.
 */
package com.norbedor.analytics

import androidx.core.util.Supplier

object ServiceFactory: Supplier<AnalyticsRegistrar> {
    override fun get() =
            AnalyticsRegistrar()
}
