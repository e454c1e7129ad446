/*
 * Describes an installation: install times, an id, search recording and the usage level reached.
 */
package com.norbedor.analytics

import androidx.annotation.Keep
import java.util.Date

interface InstallationInfoModel {
    val installTime: Date
    val isid: String
    val widgetInstallTime: Date?
    val usageLevel: Pair<Int, UsageLevel>

    fun recordSearch()
    fun startReporting()
    val lastSearchAge: Long

    fun recordLastSearchTime()

    @Keep
    enum class UsageLevel(val requiredSearchesCount: Int) {
        NONE(0),
        LOW(3),
        MODERATE(5),
        HIGH(10)
    }
}
