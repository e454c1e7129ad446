package com.norbedor.analytics

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ReportDateFormatter {
    companion object {
        /**
         * Each format is built once, on first use, and then shared by every caller. SimpleDateFormat
         * is not thread-safe, so each call holds the format's lock while it formats.
         */
        private val shortDateFormat by lazy(FormatSupplier.shortDateFactory)
        private val utcTimestampFormat by lazy(FormatSupplier.utcFactory)

        fun formatUtc(date: Date): String =
                synchronized(utcTimestampFormat) { utcTimestampFormat.format(date) }
        fun formatShortDate(date: Date): String =
                synchronized(shortDateFormat) { shortDateFormat.format(date) }
    }

    /**
     * kind 0 gives MMddyy and kind 1 gives MM-dd-yyyy HH:mm:ss. Both use GMT and Locale.US, so the
     * output ignores the device zone and locale.
     */
    class FormatSupplier private constructor(private val kind: Int) : () -> SimpleDateFormat {
        companion object {
            val shortDateFactory = FormatSupplier(0)
            val utcFactory = FormatSupplier(1)
        }

        override fun invoke(): SimpleDateFormat {
            return when (kind) {
                0 -> SimpleDateFormat("MMddyy", Locale.US).also {
                    it.timeZone = TimeZone.getTimeZone("GMT")
                }
                1 -> SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US).also {
                    it.timeZone = TimeZone.getTimeZone("GMT")
                }
                else -> throw NullPointerException()
            }
        }
    }

}
