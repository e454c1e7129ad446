/*
 * Provides the process-wide module registry, sets up Firebase, logging and the notification
 * channel at startup, and pushes analytics user properties. In onCreate, activities and registrars
 * fill the registry before anything looks up a module. ServiceModule is then requested on purpose
 * so that a missing registration fails right away. Stored version preferences are compared with
 * the running version to decide whether to save a gid. Analytics properties are sent on every
 * process start and stop by a coroutine that also waits for the FCM token.
 */
package com.norbedor.utility

import android.annotation.SuppressLint
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import com.norbedor.R
import com.norbedor.analytics.AnalyticsRegistrar
import com.norbedor.defaults.FalseFlagSupplier
import com.norbedor.defaults.InvalidVersionSupplier
import com.norbedor.defaults.ServiceModule
import com.norbedor.onboarding.OnboardingActivity
import com.norbedor.onboarding.WelcomeActivity
import com.norbedor.referrer.ReferrerFactory
import com.norbedor.search.SearchActivity
import com.norbedor.utility.factory.Marker
import com.norbedor.utility.prefs.BooleanPreference
import com.norbedor.utility.prefs.CreationContext
import com.norbedor.utility.prefs.IntPreference
import com.norbedor.utility.prefs.StringPreference
import com.norbedor.versioning.InstallInfo
import com.norbedor.versioning.VersionMigrator
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import androidx.core.util.Supplier
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class AppInstance : Application(), Configuration.Provider {

    /**
     * Built on first access. It needs ServiceModule to be registered, so the first use must come
     * after the registrations in onCreate.
     */
    private val installationInfoLazy = lazy {
        requireModule(ServiceModule::class.java).createInstallationInfoModel(this)
    }
    private val referrerControllerLazy = lazy {
        requireModule(ReferrerFactory::class.java).create(this)
    }

    /**
     * Calls the registered supplier on every request, so the supplier decides whether the result
     * is shared or new. If the class was never registered, the !! throws NullPointerException.
     */
    fun <T : Marker> requireModule(moduleClass: Class<T>): T {
        return moduleClass.cast(modules[moduleClass]!!.get())!!
    }

    @SuppressLint("LogNotTimber")
    suspend fun fetchFcmToken(): String? {
        return withContext(Dispatchers.IO) {
            // Turns the Task callback into a suspend result. A failed task resumes with null
            // instead of throwing, so callers get either a token or null.
            suspendCoroutine { continuation ->
                FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val instanceId = task.result?.token
                        Log.i(tag, "getFcmToken instanceId received=${instanceId != null}")
                        continuation.resume(instanceId)
                    } else {
                        Log.e(tag, "getFcmToken failed", task.exception)
                        continuation.resume(null)
                    }
                }
            }
        }
    }


    fun reportAnalyticsProperties() {
        // Runs on GlobalScope, which is not tied to any lifecycle. Each start and stop launches
        // its own independent job, and these jobs can overlap.
        GlobalScope.launch {
            val analytics = FirebaseAnalytics.getInstance(this@AppInstance).apply {
                setUserId(installationInfoLazy.value.isid)
                setUserProperty("build_type", "release")


                // Each referrer entry becomes a user property keyed by its normalized key.
                referrerController.fetcher
                    .fetchReferrer()
                    .forEach {
                        setUserProperty(it.key.normalizedKey, it.value)
                    }
            }


            requireModule(ServiceModule::class.java).createWidgetManager(this@AppInstance).let { widgetManager ->
                analytics.setUserProperty("widget_support_level", widgetManager.name)
                analytics.setUserProperty("widget_installed", widgetManager.hasWidgets().toString())
                analytics.setUserProperty("widget_pinning_supported", widgetManager.isPinSupported().toString())
            }
            analytics.setUserProperty("last_search_age", installationInfoLazy.value.lastSearchAge.toString())
            analytics.setUserProperty("search_usage_level", installationInfoLazy.value.usageLevel.second.name)


            // Suspends until the token task finishes, then passes the token, which may be null,
            // straight to setUserProperty.
            analytics.setUserProperty("fcm_token", fetchFcmToken())
        }

    }

    /**
     * The first registration wins, and later calls for the same class are ignored. The lock makes
     * the check and the put one step for concurrent registerModule callers.
     */
    fun <T : Marker> registerModule(moduleClass: Class<T>, moduleInstance: Supplier<T>) {
        synchronized(modules) {
            if (!modules.containsKey(moduleClass)) {
                @Suppress("UNCHECKED_CAST")
                modules[moduleClass] = moduleInstance as Supplier<*>
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that requireInstance works for the registrations below.
        instance = this

        FirebaseApp.initializeApp(this)


        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        Timber.plant(CrashlyticsTree())
        registerActivityLifecycleCallbacks(ActivityLogger)


        OnboardingActivity.registerDependencies()
        SearchActivity.registerDependencies()
        WelcomeActivity.registerDependencies()
        // Has no effect if a ReferrerFactory supplier was already registered by an earlier call.
        requireInstance().registerModule(ReferrerFactory::class.java, Supplier { ReferrerFactory() })

        AnalyticsRegistrar.register()

        // Fails early when the service module has not been registered
        requireModule(ServiceModule::class.java)

        val prefer = VersionMigrator(
                StringPreference(
                        CreationContext(
                                this,
                                "instance_info__version_name",
                                InvalidVersionSupplier.INSTANCE,
                                "com.norbedor"
                        )
                ),
                IntPreference(
                        CreationContext(
                                this,
                                "instance_info__version_code",
                                ServiceModule::getVersionCode,
                                "com.norbedor"
                        )
                ),
                BooleanPreference(
                        CreationContext(
                                this,
                                "instance_info__installation_reported",
                                FalseFlagSupplier.INSTANCE,
                                "com.norbedor"
                        )
                )
        )
        val runtimeInfo = InstallInfo("1.4.0", ServiceModule.getVersionCode())
        val storedInfo = prefer.getStoredInfo()
        // If nothing is stored, this is treated as a first run: the default gid is saved and the
        // current version recorded. For example, a stored code of 5 with a runtime code of 6 takes
        // the upgrade branch. An equal or lower code leaves both the gid and the stored version
        // unchanged.
        if (storedInfo == null) {
            referrerController.writer.saveGid(getString(R.string.default_gid))
            prefer.recordCurrentVersion()
        } else if (runtimeInfo.versionCode > storedInfo.versionCode) {
            // Only an upgrade from version name 1.2.0 saves the alternate gid. Other upgrades only
            // record the new version.
            if (storedInfo.versionName == "1.2.0") {
                referrerController.writer.saveGid(getString(R.string.gid_sfr))
            }
            prefer.recordCurrentVersion()
        }


        // Observes the whole process, so reporting fires when the app as a whole enters or leaves
        // the foreground, not on every activity change.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                reportAnalyticsProperties()
            }

            override fun onStop(owner: LifecycleOwner) {
                reportAnalyticsProperties()
            }
        })

        // Forces the lazy installation model to be created at this point, after ServiceModule has
        // been checked.
        installationInfoLazy.value.startReporting()


        // Notification channels exist only from API 26. Creating an existing channel id again only
        // updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val name = getString(R.string.notifications__channel_name)
            val description = getString(R.string.notifications__channel_description)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(getString(R.string.notifications__channel_id), name, importance)
            channel.description = description

            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
    }

    /**
     * WorkManager initializes itself on demand from this configuration.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    /**
     * Reads the lazy, so the ReferrerFactory lookup happens on first use, which is the version
     * check in onCreate at the earliest.
     */
    private val referrerController get() = referrerControllerLazy.value

    /**
     * Initialized at construction together with the other properties, so it exists before onCreate
     * runs.
     */
    private val modules = ConcurrentHashMap<Class<*>, Supplier<*>>()

    companion object {
        // Uses the simple name of the base Application class, not the name of this subclass.
        private val tag = Application::class.java.simpleName

        // Volatile so that other threads see the value assigned in onCreate. Until then,
        // requireInstance throws NullPointerException.
        @Volatile
        var instance: AppInstance? = null

        @JvmStatic
        fun requireInstance(): AppInstance = instance!!

    }
}
