package com.norbedor.referrer

/**
 * Abstracts over logic associated with retrieving fetching/storing
 * referral/install data.
 */
interface ReferrerSource {

    /**
     * Retrieves the referral data which is available.
     */
    val fetcher: ReferrerFetcher

    /**
     * Entity which allows writing a referral gid.
     */
    val writer: ReferrerWriter

    /**
     * SharedPrefsReferrerStore returns itself as both fetcher and writer, so both work on one
     * preferences file.
     */
    interface ReferrerFetcher {

        /**
         * Suspend fun which returns the map of acquired referrer data.
         *
         * @param retryOnReferralFailure Whether to wait a while before reading the stored
         * data when fetching failed or delivered the organic referrer
         *
         * @return [Map] containing [ReferrerKey] entires mapped to their string value.
         */
        suspend fun fetchReferrer(
            retryOnReferralFailure: Boolean = false
        ): Map<ReferrerKey, String?>

    }

    /**
     * The shared-preferences store writes a gid only when none is saved yet, so repeated calls
     * keep the first value.
     */
    interface ReferrerWriter {

        /**
         * Saves referral gid into the persistent storage.
         *
         * @param gidValue the actual referral value
         */
        fun saveGid(gidValue: String)
    }

    /**
     * References to known referral keys.
     */
    companion object ReferrerKeys {

        /**
         * Key under which the gid is stored.
         */
        val mppidKey = ReferrerKey("gd", "mppid")

        val keyL = ReferrerKey("L")

        val keyM = ReferrerKey("M")

        val keyN = ReferrerKey("N")

        /**
         * Referral entities to be parsed by the store.
         */
        val knownKeys = listOf(
            mppidKey,
            keyN,
            keyL,
            keyM
        )
    }
}
