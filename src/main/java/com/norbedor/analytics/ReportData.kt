/*
 * Collects the app, device, install and referrer values used to build each analytics datum. Every
 * value is computed once, at construction.
 */
package com.norbedor.analytics

import android.content.Context
import android.os.Build
import com.norbedor.referrer.ReferrerKey
import com.norbedor.referrer.ReferrerSource
import java.util.Date

open class ReportData(
        context: Context,
        referrerData: Map<ReferrerKey, String?>,
        installationInfoModel: InstallationInfoModel,
        val datumTime: Date
) {
    val appPackage = context.packageName ?: ""
    val sdkVersion = "1.4.0"
    val isMobileApp = true
    val appId = appPackage
    /**
     * Both install dates use GMT: this one as MM-dd-yyyy HH:mm:ss, and shortDate as MMddyy.
     */
    val utcTimestamp = ReportDateFormatter.formatUtc(installationInfoModel.installTime)
    val trackingStatus = "none"
    val osName = "android"
    val osVersion = Build.VERSION.RELEASE
    val widgetInstalledDate =
            installationInfoModel.widgetInstallTime?.let{ ReportDateFormatter.formatUtc(it) } ?: ""

    val isid = installationInfoModel.isid
    val referrerClickId = referrerData[ReferrerSource.mppidKey] ?: ""
    val shortDate = ReportDateFormatter.formatShortDate(installationInfoModel.installTime)
    val referrerCampaign = referrerData[ReferrerSource.keyL] ?: ""
    val referrerMedium = referrerData[ReferrerSource.keyM] ?: ""
    val referrerContent = referrerData[ReferrerSource.keyN] ?: ""

    /**
     * The click-id key is left out here because it is reported on its own as referrerClickId.
     */
    private val referrerKeys = ReferrerSource.knownKeys - ReferrerSource.mppidKey
    /**
     * Only known keys are kept, ordered as in knownKeys, and D with shortDate is always appended
     * last. For example, a key named K with value v gives tracingTag=Kv&tracingTag=D plus
     * shortDate, and a null value is written as the text null.
     */
    val referrerParams = referrerData.asSequence()
            .filter { referrerKeys.contains(it.key) }
            .sortedBy { referrerKeys.indexOf(it.key) }
            .map { (key, value) -> key.key to value }
            .plus(Pair("D", shortDate))
            .joinToString(separator = "&") { "tracingTag=${it.first}${it.second}" }

    val userAgent = System.getProperty("http.agent") ?: ""
}
