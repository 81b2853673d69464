/*
 * Fixed call-to-action kinds; each pairs a button label with the title and subtitle of its
 * confirmation message.
 */
package com.valvinor.signageboard.ui.hoteltv

enum class HotelTvCtaType(
    val label: String,
    val confirmTitle: String,
    val confirmSubtitle: String,
) {
    BOOK("Book", "Booking confirmed", "Added to your stay · details on your phone"),
    BUY("Buy", "Order placed", "Charged to Room 1201 · settle at check-out"),
    DETAIL("Details", "Details", "Sent to your phone"),
}
