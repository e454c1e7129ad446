package com.norbedor.search

import android.net.Uri
import com.norbedor.R
import com.norbedor.analytics.InstallationInfoModel
import com.norbedor.referrer.ReferrerSource
import com.norbedor.referrer.SharedPrefsReferrerStore
import com.norbedor.utility.AppInstance
import kotlinx.coroutines.runBlocking

/**
 * Builds the search results URL: the query, the stored referral values and the install id.
 */
class SearchUrlBuilder(
    private val referrerStore: SharedPrefsReferrerStore,
    private val installationInfoModel: InstallationInfoModel
) {
    /**
     * Blocks while the referral data is read, so it must run off the main thread.
     */
    fun build(query: String): String {
        val referrer = runBlocking { referrerStore.fetcher.fetchReferrer() }
        val url = Uri.parse(AppInstance.requireInstance().getString(R.string.search__url)).buildUpon()
            .appendQueryParameter("q", query)
        // Missing values are left out, e.g. no N parameter before a referrer carried one.
        ReferrerSource.knownKeys.forEach { key ->
            referrer[key]?.let { url.appendQueryParameter(key.key, it) }
        }
        return url.appendQueryParameter("isid", installationInfoModel.isid).build().toString()
    }
}
