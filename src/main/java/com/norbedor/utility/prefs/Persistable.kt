package com.norbedor.utility.prefs

/** Allows to test if the value of the preference has been persisted or not. */
interface Persistable<T> : Preference<T> {
    /**
     * Each implementation decides what counts as persisted; see PreferenceBase and DatePreference.
     */
    fun isPersisted(): Boolean
}
