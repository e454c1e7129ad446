package com.norbedor.utility.prefs

/** Provides type-safe access to a single preference value.
 */
interface Preference<T> {
    /** The key used for this preference. */
    val key: String

    /** Retrieves the preference value. */
    fun get(): T

    /** Persists the indicated value as the preference. */
    fun set(newValue: T)
}
