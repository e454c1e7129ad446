/*
 * Reports the permission as granted, both to callers and to Crashlytics, never asks for it, and
 * claims no activity result.
 */
package com.norbedor.defaults

import com.google.firebase.crashlytics.FirebaseCrashlytics

object NoOpOverlayPermission : OverlayPermission {
    override fun reportOverlayStatus() = FirebaseCrashlytics.getInstance().setCustomKey("has_draw_overlay", true)
    override fun hasOverlayPermission(): Boolean = true
    override fun requestOverlayPermission() {}
    override fun handleActivityResult(requestCode: Int): Boolean = false
}
