package com.norbedor.analytics

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.impl.k_2
import com.norbedor.defaults.ServiceModule
import com.norbedor.utility.AppInstance

class SendDatum(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    override fun doWork(): Result {
        // A missing payload counts as success, so WorkManager does not keep retrying work that can
        // never send.
        val payLoad = inputData.getString("KEY_PAYLOAD") ?: return Result.Success()

        val globalId = tags.first()

        if (k()) {
            return Result.Success()
        }

        return try {
            val api = AppInstance.getInstance()
                    .getModule2(ServiceModule::class.java)
                    .createHttpClientBuilder()
                    .b("https://collector.example/")
                    .c()
                    .b(AnalyticsApi::class.java)

            val result = api.sendPayload(payLoad).f()

            c()
            result.b()

            // A non-success response and any exception both return Retry, so the work is
            // rescheduled and the payload is sent again.
            if (result.d())
            {
                if(k())
                    k_2.f(AppInstance.getInstance()).a(c())
                Result.Success()
            } else {
                Result.Retry()
            }
        } catch (error: Exception) {
            Result.Retry()
        }
    }
}
