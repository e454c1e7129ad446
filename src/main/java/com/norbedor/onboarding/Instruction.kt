/*
 * Holds one instruction as a seq string and its text, compared by value.
 */
package com.norbedor.onboarding

data class Instruction(
    val seq: String,
    val text: String
)
