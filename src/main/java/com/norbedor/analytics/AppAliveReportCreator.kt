/*
 * Background worker that first reports analytics properties through the app instance. It then gets
 * an installation model from ServiceModule and marks the app as alive. It returns success once
 * both calls complete.
 */
package com.norbedor.analytics

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.norbedor.defaults.ServiceModule
import com.norbedor.utility.AppInstance

class AppAliveReportCreator(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    override fun doWork(): Result {
        AppInstance.requireInstance().reportAnalyticsProperties()

        // The model is cast to AppInstallationTracker, so the cast throws if the module returns
        // another type, and reportAppAlive is never reached.
        val installationInfoModel = AppInstance
                .requireInstance()
                .requireModule(ServiceModule::class.java)
                .createInstallationInfoModel(applicationContext) as AppInstallationTracker

        installationInfoModel.reportAppAlive()

        return Result.success()
    }
}
