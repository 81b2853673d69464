/*
 * Holds a type string and a data string together as one immutable value.
 */
package com.valvinor.signageboard.data.model

data class StatusPayload(
    val type: String,
    val data: String
)
