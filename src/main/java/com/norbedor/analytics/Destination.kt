/*
 * Targets an event can be routed to, each served by a handler if one is registered.
 */
package com.norbedor.analytics

enum class Destination {
    FA, INTERNAL
}
