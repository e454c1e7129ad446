package com.norbedor.referrer

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.norbedor.utility.prefs.CreationContext
import com.norbedor.utility.prefs.Preference
import com.norbedor.utility.prefs.StringPreference
import com.android.installreferrer.api.InstallReferrerClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Keeps referral data in one SharedPreferences file. Reads and rewrites that must see a consistent
 * file hold a lock on the class object.
 */
class SharedPrefsReferrerStore(
    private val context: Context,
    private val sharedPreferencesName: String,
) : ReferrerSource, ReferrerSource.ReferrerFetcher, ReferrerSource.ReferrerWriter {

    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
    }

    /**
     * Locking on the Class object makes this lock common to every instance, even instances that
     * use different files.
     */
    private val classLock: Any = SharedPrefsReferrerStore::class.java

    override val fetcher: ReferrerSource.ReferrerFetcher get() = this
    override val writer: ReferrerSource.ReferrerWriter get() = this

    /**
     * Checks whether there's already any referral data saved
     * or "delivered" by the last operation
     */
    fun hasReferrerData() = synchronized(classLock) {
        // A file holding only the gid counts as having no referral data. For example, an empty
        // file gives false, gid alone gives false, and gid plus keyN gives true.
        prefs.all.let { prefState ->
            !prefState.isEmpty() && !(
                    prefState.size == 1 &&
                            prefState.containsKey(ReferrerSource.mppidKey.normalizedKey)
                    )
        }
    }

    override suspend fun fetchReferrer(
        retryOnReferralFailure: Boolean
    ): Map<ReferrerKey, String?> {

        return withContext(Dispatchers.Default) {

            // This snapshot, taken once, decides both whether to fetch and whether the delay below
            // may apply.
            val knownReferrer = hasReferrerData()
            var retryRequested = false

            // fetch data for google only if known values are missing
            if (!knownReferrer) {
                try {
                    val referrer = withContext(Dispatchers.IO) {

                        // Bridges the listener callback into a suspend call. It resumes with the
                        // referrer string, or fails with IOException.
                        suspendCancellableCoroutine<String> { continuation ->

                            val referrerClient = InstallReferrerClient.newBuilder(context).build()

                            try {
                                referrerClient.startConnection(
                                    InstallReferrerListener(
                                        referrerClient,
                                        continuation,
                                        this@SharedPrefsReferrerStore
                                    )
                                )
                            } catch (e: SecurityException) {
                                // A SecurityException while connecting becomes an IOException, so
                                // the outer catch treats it like any other fetch failure.
                                resumeFailure(
                                    this@SharedPrefsReferrerStore,
                                    continuation, IOException(e)
                                )
                            }

                        }
                    }

                    val parsedMap = parseReferrer(referrer)

                    // persist the fetched referral data only if
                    // none has been stored in the meantime, checked and written under one lock
                    synchronized(classLock) {
                        if (!hasReferrerData()) {
                            // The organic referrer is still stored, but it also asks for the wait,
                            // just as a failed fetch does.
                            retryRequested = (referrer == "utm_source=google-play&utm_medium=organic")
                            persist(withoutBlanks(parsedMap))
                        }
                    }

                } catch (e: IOException) {

                    // request a wait before reading the stored data
                    retryRequested = true

                }
            }

            // wait a while before reading the stored data
            if (retryOnReferralFailure && !knownReferrer && retryRequested) {
                // Waits 5 s only when the caller allows it, nothing was stored at the start, and
                // the fetch failed or was organic. Data delivered meanwhile, such as by
                // ReferrerReceiver, is then picked up by the read below.
                delay(5000)
            }

            // The result always comes from storage, so an IOException from the fetch never reaches
            // the caller.
            suspendCoroutine { continuation ->

                readAllPrefs {
                    continuation.resume(it)
                }

            }
        }

    }

    override fun saveGid(gidValue: String) {

        // only write the gid when none is stored yet
        val prefsEntries = toPrefEntries(prefs.all)

        // create a map: referrerKey to entry's value
        val referrerMap = (
                prefsEntries.map { // create keys
                    findKey(it.key) to it.get()
                }
                ).toMap()

        // An existing gid is never overwritten; a later call with a different value is ignored.
        if (!referrerMap.containsKey(ReferrerSource.mppidKey)) {

            val key = ReferrerSource.mppidKey
            val gidPref = StringPreference(
                CreationContext(
                    context,
                    key.normalizedKey,
                    { gidValue },
                    sharedPreferencesName,
                )
            )

            gidPref.set(gidValue)

        }

    }

    /**
     * Persists the referral data and substitutes the gid
     * if necessary
     */
    private fun persist(withoutBlanks: Map<String, String>) {

        // write entries from the parse
        val prefsEntries = toPrefEntries(withoutBlanks)

        synchronized(classLock) {

            // The gid is read before clear() so it can be written back after the old entries are
            // dropped.
            val mppid = ReferrerSource.mppidKey.normalizedKey

            // take current gid, if present
            val currentGid = if (prefs.contains(mppid)) {
                prefs.getString(mppid, "")
            } else null

            // Drops every previous entry, including keys that are absent from the new data.
            prefs.edit()
                .clear()
                .apply()

            // store entries that were parsed
            prefsEntries.forEach {
                it.get() // read, making sure value was committed
            }

            // write gid (not overwriting it if already present)
            if (currentGid != null) {
                // After the clear no gid is stored, so saveGid writes the saved one back.
                saveGid(currentGid)
            }

        }

    }

    /**
     * Reads all entries from the referral preferences file and passes them to [cb].
     */
    private fun readAllPrefs(cb: (Map<ReferrerKey, String?>) -> Unit) {
        // create preference entries, so that we'll get their value
        val prefsEntries = toPrefEntries(prefs.all)

        // create a map: referrerKey to entry's value
        val referrerMap = (
                prefsEntries.map { // create keys
                    findKey(it.key) to it.get()
                }
                ).toMap()

        cb.invoke(referrerMap)
    }

    /**
     * Will match key with those in the known keys list, otherwise creates a new key.
     */
    private fun findKey(key: String): ReferrerKey {
        // The first match in knownKeys wins; an unknown name gets a fresh key.
        return ReferrerSource.knownKeys.find {
            it.matches(key)
        } ?: ReferrerKey(key)
    }

    /**
     * Converts map to a list of string preferences. It is used when we want to persist
     * the entry, or a set of entries.
     */
    private fun toPrefEntries(keyMap: Map<String, *>): List<Preference<String>> {
        return keyMap.map {

            val key = findKey(it.key)

            // The default is the value's toString(), so a null value becomes the string "null".
            val creator = CreationContext(
                context,
                key = key.normalizedKey,
                default = { it.value.toString() },
                prefName = sharedPreferencesName
            )
            StringPreference(creator)
        }
    }

    /**
     * Removes blanks (null and empty) from the map
     */
    private fun withoutBlanks(map: Map<String, String?>): Map<String, String> {
        return (
                map
                    .filter {
                        // Also drops whitespace-only values. For example, {a="x", b="", c=" "}
                        // becomes {a="x"}.
                        !it.value.isNullOrBlank()
                    }
                    .map { it.key to it.value!! }
                ).toMap()
    }

    companion object {

        /**
         * Resume the provided [continuation] with exception iff it is still active,
         * otherwise do nothing.
         */
        internal fun resumeFailure(
            owner: SharedPrefsReferrerStore,
            continuation: CancellableContinuation<String>,
            e: Throwable
        ) {
            // Resuming a continuation twice throws. The isActive check makes late or repeated
            // failures a no-op once it has been resumed or cancelled.
            if (continuation.isActive) {
                continuation.resumeWithException(e)
            }
        }

        @JvmStatic
        fun parseReferrer(referrerString: String): Map<String, String?> {

            // The base URI exists only so Uri can parse the referrer as a query string. For
            // example, "utm_source=google-play&utm_medium=organic" gives {utm_source=google-play,
            // utm_medium=organic}. A repeated name keeps its first value.
            val uri = Uri.parse("https://example.com?$referrerString")

            return (

                    uri
                        .queryParameterNames
                        .map {
                            it to uri.getQueryParameter(it)
                        }
                    ).toMap()

        }
    }

    /**
     * Parses the referrer string and persists its non-blank values.
     */
    fun onReferrerReceived(referralString: String) {

        persist(
            withoutBlanks(
                map = parseReferrer(referralString)
            )
        )

    }
}
