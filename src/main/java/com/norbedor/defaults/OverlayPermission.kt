/*
 * Contract for checking, requesting and reporting the draw-over-apps permission.
 */
package com.norbedor.defaults

interface OverlayPermission {
    fun hasOverlayPermission(): Boolean
    fun requestOverlayPermission()
    fun handleActivityResult(requestCode: Int): Boolean
    fun reportOverlayStatus()
}
