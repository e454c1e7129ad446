package com.norbedor.utility.prefs

import android.content.Context

/** Specifies the creation parameters for [[DatePreference]];
 * used instead of [[CreationContext]] to avoid the default-value
 * parameter, since the default for a [[java.util.Date]] is
 * already known
 *
 * @param context The Android context
 * @param key The key to use
 * @param prefName The name of the preference store
 */
data class CreationContextLight @JvmOverloads constructor(
    val context: Context, val key: String,
    val prefName: String = "com.norbedor"
)
