package com.norbedor.utility

import timber.log.Timber

object Logger {
    /**
     * Logs [message] through Timber: as debug when [debug] is true, as an error otherwise.
     */
    @JvmStatic
    fun log(message: String, debug: Boolean) {
        if (debug) {
            Timber.d(message)
        } else {
            Timber.e(message)
        }
    }
}
