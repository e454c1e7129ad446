/*
 * Logs each Datum to Firebase Analytics under its event_type, adding a details parameter only when
 * details is non-null.
 */
package com.norbedor.analytics

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

class FirebaseDatumHandler : DatumHandler {
    private val analytics = Firebase.analytics
    override suspend fun handle(datum: Datum) {
        analytics.logEvent(datum.event_type) {
            datum.details?.let { param("details", it) }
        }
    }
}
