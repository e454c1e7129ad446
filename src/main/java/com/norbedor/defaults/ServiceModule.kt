/*
 * Builds the analytics, installation-tracking, networking and widget-pinning objects from a
 * Context. createTracker joins per-destination handlers, a referrer fetcher and an installation
 * model into a DatumDispatcher. createInstallationInfoModel wires named preferences, WorkManager,
 * a deferred tracker factory and a pin strategy into AppInstallationTracker. The class keeps no
 * state, and each call constructs new handlers, preferences and builders.
 */
package com.norbedor.defaults

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Build

import androidx.work.impl.WorkManagerImpl

import com.norbedor.analytics.AnalyticsRegistrar
import com.norbedor.analytics.AppInstallationTracker
import com.norbedor.analytics.DatumDispatcher
import com.norbedor.analytics.Destination
import com.norbedor.analytics.EventTracker
import com.norbedor.analytics.FirebaseDatumHandler
import com.norbedor.analytics.InstallationInfoModel
import com.norbedor.analytics.WorkManagerDatumHandler
import com.norbedor.onboarding.BasicPinStrategy
import com.norbedor.onboarding.FullPinStrategy
import com.norbedor.onboarding.NoPinStrategy
import com.norbedor.onboarding.PinStrategy
import com.norbedor.referrer.ReferrerFactory
import com.norbedor.utility.AppInstance
import com.norbedor.utility.factory.Marker
import com.norbedor.utility.prefs.BooleanPreference
import com.norbedor.utility.prefs.CreationContext
import com.norbedor.utility.prefs.CreationContextLight
import com.norbedor.utility.prefs.DatePreference
import com.norbedor.utility.prefs.IntPreference
import com.norbedor.utility.prefs.StringPreference

import okhttp3.OkHttpClient

import java.util.UUID

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class ServiceModule : Marker {

    fun createTracker(context: Context): DatumDispatcher {
        AppInstance.requireInstance().requireModule(AnalyticsRegistrar::class.java)

        // FA events map to the Firebase handler and INTERNAL events to the WorkManager handler;
        // any other Destination has no entry in this map.
        val handlers = mapOf(
                Destination.FA to FirebaseDatumHandler(),
                Destination.INTERNAL to WorkManagerDatumHandler(context)
        )

        val referrerFetcher = AppInstance.requireInstance().requireModule(ReferrerFactory::class.java).create(context).fetcher

        return DatumDispatcher(
                handlers,
                context,
                referrerFetcher,
                AppInstance.requireInstance().requireModule(ServiceModule::class.java).createInstallationInfoModel(context)
        )
    }

    fun createInstallationInfoModel(context: Context): InstallationInfoModel {
        // Date values use CreationContextLight with only a key, while the string, boolean and int
        // values use CreationContext with a default supplier (a random UUID, false, 0) and the
        // com.norbedor argument.
        return AppInstallationTracker(
                context,
                DatePreference(CreationContextLight(context, "instance_info__install_date")),
                DatePreference(CreationContextLight(context, "add_widget__install_date")),
                StringPreference(CreationContext(context, "instance_info__isid", { UUID.randomUUID().toString() }, "com.norbedor")),
                BooleanPreference(CreationContext(context, "instance_info__installation_reported", { false }, "com.norbedor")),
                DatePreference(CreationContextLight(context, "instance_info__last_keep_alive")),
                DatePreference(CreationContextLight(context, "instance_info__last_search")),
                WorkManagerImpl.getInstance(context),
                { createTracker(context) },
                createWidgetManager(context),
                IntPreference(CreationContext(context, "instance_info__searches_counter", { 0 }, "com.norbedor"))
        )
    }

    /**
     * Returns an unfinished builder with a default OkHttpClient and no base URL, so Retrofit's
     * build() throws unless the caller sets baseUrl first.
     */
    fun createRetrofitBuilder(): Retrofit.Builder {
        val httpClientBuilder = OkHttpClient.Builder()

        val builder = Retrofit.Builder()
        builder.client(httpClientBuilder.build())
        // Retrofit tries converter factories in the order they were added, so scalars claims
        // String and primitive bodies before Moshi, which would accept any type.
        builder.addConverterFactory(ScalarsConverterFactory.create())
        builder.addConverterFactory(MoshiConverterFactory.create())

        return builder
    }

    fun createWidgetManager(context: Context): PinStrategy {
        val widgetManager = context.getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager?

        return if (widgetManager != null) {
            // VERSION_CODES.O is API 26. For example, an API 25 device with a widget manager gets
            // BasicPinStrategy, and an API 30 device gets FullPinStrategy. A null manager falls
            // back to NoPinStrategy.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                FullPinStrategy(context, widgetManager)
            else
                BasicPinStrategy(context, widgetManager)
        } else
            NoPinStrategy()
    }

    companion object {
        /**
         * The version code of this build, 10400, as in the InstallInfo AppInstance records.
         */
        @JvmStatic
        fun getVersionCode(): Int = 10400
    }
}
