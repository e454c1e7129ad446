/*
 * Worker that POSTs one JSON payload from its input data to the analytics collector and asks
 * WorkManager to retry on failure.
 */
package com.norbedor.analytics

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import com.norbedor.defaults.ServiceModule
import com.norbedor.utility.AppInstance
import com.norbedor.utility.prefs.CreationContext
import com.norbedor.utility.prefs.StringPreference

class SendDatum(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    override fun doWork(): Result {
        // A missing payload ends as success so the job is not retried.
        val payload = inputData.getString("KEY_PAYLOAD") ?: return Result.success()

        // If the work was stopped before sending, it ends without any network call.
        if (isStopped) {
            return Result.success()
        }

        return try {
            // The base URL comes from a stored string preference, with a default supplier, and
            // Retrofit is rebuilt on each run.
            val api = AppInstance.requireInstance()
                    .requireModule(ServiceModule::class.java)
                    .createRetrofitBuilder()
                    .baseUrl(StringPreference(CreationContext(applicationContext, "analytics__collector_url",
                            { "https://collector.example/" }, "com.norbedor")).get())
                    .build()
                    .create(AnalyticsApi::class.java)

            // execute() blocks this worker thread until the response arrives.
            val result = api.sendPayload(payload).execute()

            if (result.isSuccessful)
            {
                // If the work was stopped while the request ran, this cancels its own work id.
                if(isStopped)
                    WorkManagerImpl.getInstance(AppInstance.requireInstance()).cancelWorkById(id)
                Result.success()
            } else {
                Result.retry()
            }
        } catch (error: Exception) {
            // Any exception, including one thrown while building Retrofit, leads to a retry.
            Result.retry()
        }
    }
}
