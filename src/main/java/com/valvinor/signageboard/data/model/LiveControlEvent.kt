/*
 * Pairs an event name with an optional id that defaults to null.
 */
package com.valvinor.signageboard.data.model

data class LiveControlEvent(
    val event: String,
    val id: String? = null
)
