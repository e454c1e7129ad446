/*
 * Checks the draw-over-other-apps permission for one Activity, opens the overlay settings page for
 * this package and records the grant state under the Crashlytics key has_draw_overlay. A request
 * completes only when the host forwards its request code to handleActivityResult.
 */
package com.norbedor.defaults

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.google.firebase.crashlytics.FirebaseCrashlytics

class ActivityOverlayPermission(private val activity: Activity): OverlayPermission {
    override fun hasOverlayPermission(): Boolean = Settings.canDrawOverlays(activity)

    override fun requestOverlayPermission() {
        @Suppress("DEPRECATION")
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}"))

        // If nothing can handle the settings intent, the request ends silently and no result will
        // arrive.
        if (intent.resolveActivity(activity.packageManager) == null)
            return

        activity.startActivityForResult(intent, REQUEST_CODE_DRAW_OVER_APPS)
    }

    override fun handleActivityResult(requestCode: Int): Boolean {
        val handled = requestCode == REQUEST_CODE_DRAW_OVER_APPS

        if (handled) {
            val hasPermission = hasOverlayPermission()

            FirebaseCrashlytics.getInstance().setCustomKey("has_draw_overlay", hasPermission)
        }

        return handled
    }

    override fun reportOverlayStatus() {
        val hasPermission = hasOverlayPermission()

        FirebaseCrashlytics.getInstance().setCustomKey("has_draw_overlay", hasPermission)
    }

    companion object {
        /**
         * Any result with code 0 is claimed here, so other requests from this activity need other
         * codes.
         */
        const val REQUEST_CODE_DRAW_OVER_APPS: Int = 0
    }
}
