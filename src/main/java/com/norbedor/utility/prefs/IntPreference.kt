/*
 * Maps an Int preference onto SharedPreferences through getInt and putInt under keyName; write
 * only stages on the editor PreferenceBase.set applies.
 */
package com.norbedor.utility.prefs

import android.content.SharedPreferences

/** Preference sub-class for `Int` properties, using [[CreationContext]].
 */
class IntPreference(creator: CreationContext<Int>) : PreferenceBase<Int>(creator) {
    override fun read(): Int {
        return prefs.getInt(keyName,defaultValue)
    }

    override fun write(newValue: Int, editor: SharedPreferences.Editor) {
        editor.putInt(keyName,newValue)
    }
}
