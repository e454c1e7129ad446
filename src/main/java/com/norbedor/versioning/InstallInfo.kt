/*
 * Version name and numeric version code of an installation, compared by value.
 */
package com.norbedor.versioning

data class InstallInfo(val versionName: String, val versionCode: Int)
