package com.norbedor.analytics

import android.text.format.DateFormat
import androidx.annotation.Keep
import com.norbedor.utility.AppInstance
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

@Keep
open class Datum private constructor(
        val event_type: String,
        val details: String?,
        val UTC_Time: String,

        val event_time: Long,
        val event_time_hour: Int,
        val event_time_pretty: String,

        val sessionid: String,
        val GID: String,
        val L: String,
        val M: String,
        val N: String,
        val D: String,
        val tracking: String,
        val app_ID: String,
        val app_version: String,
        val mobile_app: Boolean,
        val installedDate: String,
        val widget_installedDate: String,
        val OS_name: String,
        val OS_version: String,
        val browser: String,
        val EXT_UID: String,
        val user_agent: String
){
    /**
     * Arguments are positional. For example, b.isid fills sessionid and b.trackingStatus
     * fills browser, so reordering either list shifts fields silently. details is null only when o
     * is null. event_time_hour is the hour in the device's default time zone, while UTC_Time is in
     * GMT.
     */
    @JvmOverloads constructor(
            b: ReportData,
            event_type: String,
            o: Any? = null
    ) : this(
            event_type,
            o?.toString(),

            ReportDateFormatter.formatUtc(b.datumTime),

            b.datumTime.time,
            b.datumTime.hours,
            DateFormat.getLongDateFormat(AppInstance.requireInstance()).format(b.datumTime),

            b.isid,
            b.referrerClickId,
            b.referrerCampaign,
            b.referrerMedium,
            b.referrerContent,
            b.shortDate,
            b.referrerParams,
            b.appPackage,
            b.sdkVersion,
            b.isMobileApp,
            b.utcTimestamp,
            b.widgetInstalledDate,
            b.osName,
            b.osVersion,
            b.trackingStatus,
            b.appId,
            b.userAgent
    )

    fun toPayload(): String {
        return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(Datum::class.java).toJson(this)
    }
}
