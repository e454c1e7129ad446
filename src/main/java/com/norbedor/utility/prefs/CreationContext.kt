package com.norbedor.utility.prefs

import android.content.Context

/** Contains the creation parameters for a single preference;
 * used by [[PreferenceBase]], its sub-classes, and [[DatePreference]]
 *
 * @param context An Android Context
 * @param key Initialization value for the [[key]] property
 * @param default A lambda to calculate the default value
 *  to use if the preference storage does not already contain
 *  a value
 * @param prefName The name of the preference store file
 */
data class CreationContext<T>(
    val context: Context, val key: String,
    val default: () -> T, val prefName: String
)
