/*
 * Turns the Install Referrer client's callback API into the result of the suspended fetch in
 * SharedPrefsReferrerStore. The store starts a connection with this listener, and the listener
 * ends that suspension with the referrer string or with an IOException routed through the store's
 * resumeFailure. Every failure path is reduced to IOException, so the fetching code needs to catch
 * only that one type.
 */
package com.norbedor.referrer

import android.os.RemoteException
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import kotlinx.coroutines.CancellableContinuation
import java.io.IOException
import kotlin.coroutines.resume

/**
 * Completes the fetch continuation at most once: with the referrer string on response code OK,
 * otherwise with an IOException.
 */
internal class InstallReferrerListener(
    private val client: InstallReferrerClient,
    private val continuation: CancellableContinuation<String>,
    private val owner: SharedPrefsReferrerStore
) : InstallReferrerStateListener {

    /**
     * Any setup code other than OK becomes an IOException, which the outer catch turns into a
     * failed continuation.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        try {
            when (responseCode) {
                InstallReferrerClient.InstallReferrerResponse.OK -> {
                    try {
                        val response: ReferrerDetails = client.installReferrer
                        val referrerUrl: String = response
                            .installReferrer
                        (continuation.isActive)
                            .takeIf { it }
                            ?.let {
                                // The isActive check ensures that a continuation that is already
                                // resumed or cancelled is left alone.
                                continuation
                                    .resume(referrerUrl)
                            }
                    } catch (e: RemoteException) {
                        // Wrapping the RemoteException lets the outer catch handle it the same way
                        // as a setup code that is not OK.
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
     * A disconnect that arrives after a successful result has no effect, because resumeFailure
     * acts only on an active continuation.
     */
    override fun onInstallReferrerServiceDisconnected() =
        SharedPrefsReferrerStore.resumeFailure(owner, continuation, IOException("InstallReferrerServiceDisconnected"))

}
