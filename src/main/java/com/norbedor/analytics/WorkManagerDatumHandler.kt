/*
 * Turns each Datum into a one-time SendDatum work request that carries its serialized payload. The
 * request is tagged with the event type and held until a network connection exists. Because
 * WorkManager persists its work, delivery survives offline periods and process restarts.
 */
package com.norbedor.analytics

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

class WorkManagerDatumHandler(private val context: Context): DatumHandler {

    override suspend fun handle(datum: Datum) {
        val data = Data.Builder()
            .putString("KEY_PAYLOAD", datum.toPayload())
            .build()
        val work = OneTimeWorkRequestBuilder<SendDatum>()
            .setInputData(data)
            .addTag(datum.event_type)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build())
            .build()
        // A plain enqueue, not unique work, so every event gets its own request even when two
        // share a type.
        WorkManager.getInstance(context).enqueue(work)
    }
}
