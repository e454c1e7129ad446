package com.norbedor.analytics

import androidx.annotation.Keep
import java.util.Date

interface InstallationInfoModel {
    val installTime: Date
    val installSource: String
    val widgetInstallTime: Date?
    val usageLevel: Pair<Int, UsageLevel>

    fun recordSession()
    fun resetSession()
    val sessionCount: Long

    fun clearUsage()

    @Keep
    enum class UsageLevel(val requiredSearchesCount: Int) {
        NONE(0),
        LOW(3),
        MODERATE(5),
        HIGH(10)
    }
}
