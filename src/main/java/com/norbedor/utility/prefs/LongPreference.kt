/*
 * Maps a Long preference onto SharedPreferences; read falls back to the creator's default lambda,
 * evaluated afresh on each read, when no value is stored.
 */
package com.norbedor.utility.prefs

import android.content.SharedPreferences

/** Preference sub-class for `Long` preferences, using [[CreationContext]].
 */
class LongPreference(creator: CreationContext<Long>) : PreferenceBase<Long>(creator) {
    override fun read(): Long {
        return prefs.getLong(keyName,defaultValue)
    }

    override fun write(newValue: Long, editor: SharedPreferences.Editor) {
        editor.putLong(keyName,newValue)
    }
}
