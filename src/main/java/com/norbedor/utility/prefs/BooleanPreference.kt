/*
 * Maps a Boolean preference onto SharedPreferences: read returns the stored flag or the default,
 * and write only stages the value on the editor that PreferenceBase.set applies.
 */
package com.norbedor.utility.prefs

import android.content.SharedPreferences

/** Preference sub-class for `Boolean` values, using [[CreationContext]] */
class BooleanPreference(creator: CreationContext<Boolean>) : PreferenceBase<Boolean>(creator) {
    override fun read(): Boolean {
        return prefs.getBoolean(creator.key,defaultValue)
    }

    override fun write(newValue: Boolean, editor: SharedPreferences.Editor) {
        editor.putBoolean(creator.key,newValue)
    }
}
