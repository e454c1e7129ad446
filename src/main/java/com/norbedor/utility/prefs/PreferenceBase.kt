package com.norbedor.utility.prefs

import android.content.Context
import android.content.SharedPreferences

/** Common base class for other Preference sub-classes.
 */
abstract class PreferenceBase<T>(protected val creator: CreationContext<T>) :
    Preference<T>, Persistable<T> {
    override val key: String
        get() = keyName

    override fun get(): T {
        // Stores the default on first access so later reads return that same value. The check and
        // the store hold the file's lock, shared by every preference of that file, so two first
        // reads at once store one value.
        synchronized(prefs) {
            if (!isPersisted()) {
                this.set(defaultValue)
            }
        }

        return read()
    }

    override fun set(value: T) {
        with(prefs.edit()) {
            write(value, this)
            // apply() updates memory at once and writes to disk in the background, so read() sees
            // the value immediately.
            apply()
        }
    }

    override fun isPersisted(): Boolean =
        prefs.contains(keyName)

    /** Fetches the default value from the lambda */
    protected val defaultValue: T
        get() = creator.default()

    protected val keyName: String
        get() = creator.key

    /** Reads the preference from [[prefs]]; used by [[get]] */
    abstract fun read(): T

    /** Writes the preference to [[prefs]]; used by [[set]] */
    abstract fun write(newValue: T, editor: SharedPreferences.Editor)

    /**
     * Opened on first use, so constructing a preference does not touch storage.
     */
    protected val prefs: SharedPreferences by lazy {
        with(creator) {
            context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        }
    }
}
