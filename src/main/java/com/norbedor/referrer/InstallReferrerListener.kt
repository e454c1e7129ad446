package com.norbedor.referrer

import android.os.RemoteException
import f.a.a.a.a
import f.a.a.a.c
import f.a.a.a.d_2
import kotlinx.coroutines.CancellableContinuation
import java.io.IOException
import kotlin.coroutines.resume

/**
 * Completes the fetch continuation at most once: with the referrer string on response code 0,
 * otherwise with an IOException.
 */
internal class InstallReferrerListener(
    private val client: a,
    private val continuation: CancellableContinuation<String>,
    private val owner: SharedPrefsReferrerStore
) : c {

    override fun a(responseCode: Int) {
        try {
            when (responseCode) {
                0 -> {
                    try {
                        val response: d_2 = client.a()
                        val referrerUrl: String = response
                            .a()
                        (continuation.isActive)
                            .takeIf { it }
                            ?.let {
                                // Resumed only while still active, so a cancelled or already
                                // finished fetch is left alone.
                                continuation
                                    .resume(referrerUrl)
                            }
                    } catch (e: RemoteException) {
                        // Wrapped so that the catch below reports it through resumeFailure.
                        throw IOException(e)
                    }
                }
                else ->
                    throw IOException("referral service not ready: responseCode=$responseCode")
            }
        } catch (e: IOException) {
            SharedPrefsReferrerStore.resumeFailure(owner, continuation, e)
        }
    }

    /**
     * Fails the fetch with an IOException unless it has already completed.
     */
    override fun b() =
        SharedPrefsReferrerStore.resumeFailure(owner, continuation, IOException("InstallReferrerServiceDisconnected"))

}
