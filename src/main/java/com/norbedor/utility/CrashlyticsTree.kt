/*
 * Forwards only error and assert logs to Crashlytics. A log with a throwable is recorded as a
 * wrapping exception, and a log without one has its message added to the crash log.
 */
package com.norbedor.utility

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {

        if (priority < Log.ERROR) {
            return
        }

        if (t != null) {
            FirebaseCrashlytics.getInstance().recordException(Exception(message, t))
        } else {
            FirebaseCrashlytics.getInstance().log(message)
        }
    }
}
