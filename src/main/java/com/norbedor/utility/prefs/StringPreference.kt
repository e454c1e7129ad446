/*
 * Maps a String preference onto SharedPreferences under keyName; read turns getString's nullable
 * result into a non-null String with toString, and write stages putString on PreferenceBase's
 * editor.
 */
package com.norbedor.utility.prefs

import android.content.SharedPreferences

/** Preference sub-class for `String` preferences, using [[CreationContext]].
 */
class StringPreference(creator: CreationContext<String>) : PreferenceBase<String>(creator) {
    override fun read(): String {
        return prefs.getString(keyName,defaultValue).toString()
    }

    override fun write(newValue: String, editor: SharedPreferences.Editor) {
        editor.putString(keyName,newValue)
    }

}
