/*
 * Keeps install, widget and search history in preferences and turns changes to it into analytics
 * events sent through a lazily built EventTracker. startReporting sends the install event once,
 * then keeps a single replaceable WorkManager job that leads to reportAppAlive. Each alive report
 * stamps lastKeepAlive and reschedules, so the delay always counts from the latest stamp.
 * recordSearch bumps the counter and compares usageLevel before and after to spot a level change.
 * Install and widget dates are filled on first read or first widget sighting, and ages are derived
 * from them in whole days.
 */
package com.norbedor.analytics

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.norbedor.analytics.InstallationInfoModel.UsageLevel
import com.norbedor.onboarding.PinStrategy
import com.norbedor.utility.AppInstance
import com.norbedor.utility.ReportingConfig
import com.norbedor.utility.prefs.DatePreference
import com.norbedor.utility.prefs.IntPreference
import com.norbedor.utility.prefs.Preference
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppInstallationTracker(
    private val context: Context,
    private val appInstallDateAccessor: DatePreference,
    private val widgetInstallDateAccessor: DatePreference,
    private val isIdAccessor: Preference<String>,
    private val appInstallReportedAccessor: Preference<Boolean>,
    private val lastKeepAlive: Preference<Date>,
    private val lastTimeSearch: DatePreference,
    private val workManager: WorkManager,
    datumCreator: () -> EventTracker,
    private val widgetManagerInteractor: PinStrategy,
    private val searchesCounter: IntPreference
): InstallationInfoModel {

    /**
     * Lazy, so the tracker is not created until the first event; the supplied function runs at
     * most once.
     */
    private val datumCreator: Lazy<EventTracker> = lazy(datumCreator)
    private val datumReporter get() = datumCreator.value

    override fun recordSearch() {
        // The level is read before the increment so the level-up event fires only when the new
        // count crosses a threshold. For example, if a level needed 5 searches, going from 4 to 5
        // sends it.
        val (count, level) = usageLevel
        searchesCounter.set(count+1)
        val (_, newLevel) = usageLevel
        datumReporter.trackEventWithType(Destination.FA) { Datum(it, "search_performed", count + 1) }
        if (newLevel != level) {
            datumReporter.trackEventWithType(Destination.FA) { Datum(it, "search_usage_level_up", newLevel) }
        }
    }

    override fun startReporting() {
        // The flag is set first, so the install event is sent only once. lastKeepAlive starts at
        // install time, so the first alive report is due one interval later.
        if (!appInstallReportedAccessor.get()) {
            appInstallReportedAccessor.set(true)
            recordInstallDate()
            datumReporter.trackEvent { Datum(it, "app_install") }
            lastKeepAlive.set(Date())
        }
        // Runs on every call, not only the first, so the keep-alive job is enqueued again on each
        // start.
        scheduleKeepAlive()
    }

    // Replaces the pending keep-alive work so it runs one interval after the last report
    private fun scheduleKeepAlive() {
        // A keepAliveMinutes of zero or less disables scheduling. With 60 minutes and a last
        // report 45 minutes ago the delay is 15 minutes; if the interval has already passed, the
        // delay is clamped to 0 and the work runs at once.
        ReportingConfig.keepAliveMinutes.takeIf { it > 0 }?.also {
            val lastKeepAliveTime = lastKeepAlive.get().time
            val nextKeepAliveTime = lastKeepAliveTime + TimeUnit.MINUTES.toMillis(it)
            val timeToGo = (nextKeepAliveTime - System.currentTimeMillis()).coerceAtLeast(0L)
            val work = OneTimeWorkRequestBuilder<AppAliveReportCreator>()
                .setInitialDelay(timeToGo, TimeUnit.MILLISECONDS)
                .build()
            // REPLACE under one fixed name keeps at most one pending keep-alive job.
            workManager.enqueueUniqueWork(KEEP_ALIVE_WORK_NAME, ExistingWorkPolicy.REPLACE, work)
        }
    }

    fun reportReferrerUpdated() {
        datumReporter.trackEvent { Datum(it, "referrer_updated") }
    }

    override val installTime: Date
        get() {
            // Fills the install date on first read if startReporting has not stored it yet.
            if (!appInstallDateAccessor.isPersisted()) {
                recordInstallDate()
            }
            return appInstallDateAccessor.get()
        }

    /**
     * Whole days since the install date, e.g. 45 days and 20 hours gives 45.
     */
    val installAge: Long
        get() = TimeUnit.DAYS.convert(Date().time - installTime.time, TimeUnit.MILLISECONDS)

    private fun recordInstallDate() {
        // Uses the package manager's firstInstallTime; any failure falls back to the current time,
        // so a date is always stored.
        val date = try {
            with(context) {
                packageManager.getPackageInfo(packageName, 0)
            }.run { Date(firstInstallTime) }
        } catch (error: Throwable) { Date() }
        appInstallDateAccessor.set(date)
    }

    override fun recordLastSearchTime() {
        // Sets the last search to now, so lastSearchAge starts again from 0 days.
        lastTimeSearch.set(Date())
        AppInstance.requireInstance().reportAnalyticsProperties()
    }

    override val isid: String
        get() = isIdAccessor.get()

    companion object {
        private const val KEEP_ALIVE_WORK_NAME = "keep_alive"
    }

    // Sends an app-alive report when the keep-alive interval has passed since the last one
    fun reportAppAlive() {
        ReportingConfig.keepAliveMinutes.takeIf { it > 0 }?.also {
            val lastKeepAliveTime = lastKeepAlive.get().time
            val nextKeepAliveTime = lastKeepAliveTime + TimeUnit.MINUTES.toMillis(it)
            val now = System.currentTimeMillis()
            // Reports only when the whole interval has passed; otherwise it just reschedules
            // below.
            if (nextKeepAliveTime < now) {
                // Set before scheduleKeepAlive below, so the next run is one interval from now.
                lastKeepAlive.set(Date())
                // The token fetch and the event run in a coroutine after this method returns. The
                // stamp is already set, so a repeat call in the meantime sends nothing.
                GlobalScope.launch {
                    val token = AppInstance.requireInstance().fetchFcmToken()
                    datumReporter.trackEvent {
                        Datum(it, "app_alive", token)
                    }
                }
            }
        }
        scheduleKeepAlive()
    }

    // Highest level whose required search count has been reached
    override val usageLevel: Pair<Int, UsageLevel> get() {
        val count = searchesCounter.get()
        // last picks by declaration order, so levels must be declared in ascending
        // requiredSearchesCount. It throws if none matches, so some level must need 0 or fewer
        // searches.
        val level = UsageLevel.values().last { it.requiredSearchesCount <= count }
        return count to level
    }

    override val widgetInstallTime: Date?
    get() = with(widgetInstallDateAccessor) {
        if (isPersisted()) {
            return get()
        }
        return null
    }
    fun updateWidgetInstall() {
        // Sends widget_install only when no date is stored yet, and widget_uninstall only when one
        // is, so repeated calls in the same state send nothing.
        if (widgetManagerInteractor.hasWidgets()) {
            widgetInstallDateAccessor.takeIf { !it.isPersisted() }?.apply {
                set(Date())
                datumReporter.trackEvent { Datum(it, "widget_install") }
            }
        } else {
            widgetInstallDateAccessor.takeIf { it.isPersisted() }?.apply {
                reset()
                datumReporter.trackEvent { Datum(it, "widget_uninstall") }
            }
        }
        AppInstance.requireInstance().reportAnalyticsProperties()
    }

    @OptIn(ExperimentalTime::class)
    override val lastSearchAge: Long
        get()  {
            val lastSearch = lastTimeSearch.run { if (isPersisted()) get() else null }
            if (lastSearch != null) {
                return TimeUnit.DAYS.convert(Date().time - lastSearch.time, TimeUnit.MILLISECONDS)
            }
            // A search that was never recorded gives Int.MAX_VALUE days, so it counts as older
            // than any real age.
            return Int.MAX_VALUE.toLong()
        }
}
