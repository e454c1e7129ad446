@file:JvmName("a")

package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import f.b.c.c

// Created once on first access and shared by all callers
@get:JvmName("a")
val com.google.firebase.ktx.a.a: FirebaseAnalytics by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    // SYNCHRONIZED blocks concurrent first reads until this call returns.
    FirebaseAnalytics.getInstance(c.h().g())
}
