package com.norbedor.referrer

/**
 * A referral parameter: [key] as it comes in the referrer, [normalizedKey] as it is stored.
 */
data class ReferrerKey(val key: String, val normalizedKey: String = key) {
    /**
     * True for either of the two names.
     */
    fun matches(name: String): Boolean = name == key || name == normalizedKey
}
