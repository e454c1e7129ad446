/*
 * Stores a Date as epoch milliseconds in a LongPreference whose default is 0, so 0 stands for
 * unset: isPersisted tests for 0 rather than key presence, reset writes 0, and get on a fresh key
 * stores 0 and returns the epoch Date.
 */
package com.norbedor.utility.prefs

import java.util.Date

/** Preference sub-class for `Date` preferences; delegates to a [[LongPreference]]
 *  for storage details.
 */
class DatePreference(creator: CreationContextLight) : Preference<Date>, Persistable<Date> {
    private object ZeroDefault : () -> Long {
        override operator fun invoke(): Long {
            return 0L
        }
    }

    private val delegate = LongPreference(
        CreationContext(
            creator.context,
            creator.key,
            ZeroDefault,
            creator.prefName
        )
    )
    override fun isPersisted(): Boolean =
        delegate.get() != 0L
    override val key: String
        get() = delegate.key

    fun reset() {
        delegate.set(0L)
    }

    override fun get(): Date {
        return Date(delegate.get())
    }

    override fun set(newValue: Date) {
        delegate.set(newValue.time)
    }
}
