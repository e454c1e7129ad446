/*
 * Fans each event out to the handlers registered for its destinations. The timestamp is taken when
 * the event is requested. The referrer fetch, building the Datum from ReportData and handling all
 * run later in a GlobalScope coroutine, so callers return before anything is sent.
 */
package com.norbedor.analytics

import android.content.Context
import com.norbedor.referrer.ReferrerSource.ReferrerFetcher
import java.util.Date
import java.util.EnumSet
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DatumDispatcher(
    private val datumModels: Map<Destination, DatumHandler>,
    private val context: Context,
    private val referralDataReader: ReferrerFetcher,
    private val installationInfoModel: InstallationInfoModel
) : EventTracker {

    override fun <S: Datum> trackEvent(function: (ReportData) -> S) {
        dispatch(allDestinations, function)
    }

    override fun <S: Datum> trackEventWithType(destination: Destination, function: (ReportData) -> S) {
        dispatch(EnumSet.of(destination), function)
    }

    fun <S: Datum> dispatch(destinations: Set<Destination>, function: (ReportData) -> S) {
        val timestamp = Date()
        GlobalScope.launch {
            val referralData = referralDataReader.fetchReferrer()
            val reportData = ReportData(context, referralData, installationInfoModel, timestamp)
            val datum = function(reportData)
            destinations.forEach {
                // Destinations without a registered handler are skipped.
                datumModels[it]?.handle(datum)
            }
        }
    }
}
