/*
 * Handles the Play Store install-referrer broadcast by passing the referrer string to a
 * ReferrerFactory-created handler. It then reports the referrer update to the installation tracker
 * and refreshes the app's analytics properties.
 */
package com.norbedor.referrer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.norbedor.analytics.AppInstallationTracker
import com.norbedor.defaults.ServiceModule
import com.norbedor.utility.AppInstance

class ReferrerReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        val referralString = intent.getStringExtra("referrer")

        // Any other broadcast, or this broadcast without a "referrer" extra, is ignored.
        if ("com.android.vending.INSTALL_REFERRER" == intent.action && referralString != null) {
            AppInstance.requireInstance().requireModule(ReferrerFactory::class.java)
                .create(context)
                .onReferrerReceived(referralString)

            (AppInstance.requireInstance().requireModule(ServiceModule::class.java)
                .createInstallationInfoModel(context) as AppInstallationTracker).reportReferrerUpdated()

            AppInstance.requireInstance().reportAnalyticsProperties()
        }

    }
}
