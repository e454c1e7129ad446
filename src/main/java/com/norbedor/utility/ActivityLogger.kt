/*
 * Logs each activity lifecycle transition at debug level under one shared tag. It keeps no state,
 * so a single registration with the Application covers callbacks from every activity.
 */
package com.norbedor.utility

import android.app.Activity
import android.app.Application
import android.os.Bundle
import timber.log.Timber

object ActivityLogger : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        logger.d("onActivityCreated: %s", activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        logger.d("onActivityDestroyed: %s", activity)
    }

    override fun onActivityPaused(activity: Activity) {
        logger.d("onActivityPaused: %s", activity)
    }

    override fun onActivityResumed(activity: Activity) {
        logger.d("onActivityResumed: %s", activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        logger.d("onActivitySaveInstanceState: %s", activity)
    }

    override fun onActivityStarted(activity: Activity) {
        logger.d("onActivityStarted: %s", activity)
    }

    override fun onActivityStopped(activity: Activity) {
        logger.d("onActivityStopped: %s", activity)
    }


    /**
     * This is a getter, so Timber.tag runs before every log call. Timber applies a tag only to the
     * next call, so it has to be set again each time.
     */
    private val logger get() = Timber.tag("AppLifecycle")

}
