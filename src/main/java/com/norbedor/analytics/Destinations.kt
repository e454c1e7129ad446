/*
 * Every Destination, used by trackEvent to reach all handlers.
 */
package com.norbedor.analytics

import java.util.EnumSet

val allDestinations: EnumSet<Destination> = EnumSet.allOf(Destination::class.java)
