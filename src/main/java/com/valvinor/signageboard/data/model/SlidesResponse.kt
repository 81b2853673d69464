/*
 * Pairs a list of slides with a success flag; an empty list is still a valid value.
 */
package com.valvinor.signageboard.data.model

data class SlidesResponse(
    val data: List<Slide>,
    val success: Boolean
)
