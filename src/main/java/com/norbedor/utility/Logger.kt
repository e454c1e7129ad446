package com.norbedor.utility

import timber.log.Timber

object Logger {
    /**
     * Logs [message] through Timber: as debug when [flag] is true, as an error otherwise.
     */
    @JvmStatic
    fun log(message: String, flag: Boolean) {
        if (flag) {
            Timber.d(message)
        } else {
            Timber.e(message)
        }
    }
}
