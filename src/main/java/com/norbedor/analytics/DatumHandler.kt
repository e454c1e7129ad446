/*
 * Contract for a sink that receives each dispatched Datum and may suspend.
 */
package com.norbedor.analytics

interface DatumHandler {
    suspend fun handle(datum: Datum)
}
