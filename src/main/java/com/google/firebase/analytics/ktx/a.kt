@file:JvmName("a")

package com.google.firebase.analytics.ktx

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

// Created once on first access and shared by all callers
@get:JvmName("a")
val Firebase.analytics: FirebaseAnalytics by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    // SYNCHRONIZED blocks concurrent first reads until this call returns.
    FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext)
}
