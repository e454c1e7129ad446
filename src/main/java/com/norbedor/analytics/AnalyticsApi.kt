package com.norbedor.analytics

import k.I.a
import k.I.i_2
import k.I.l_2
import k.d_2

/**
 * Requests declare a JSON content type and target path /, relative to the base URL that SendDatum
 * sets.
 */
interface AnalyticsApi {
    @i_2("Content-Type: application/json")
    @l_2("/")
    fun sendPayload(@a payload: String): d_2<Unit>

    companion object
}
