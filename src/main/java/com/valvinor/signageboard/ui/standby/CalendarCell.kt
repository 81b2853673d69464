/*
 * Holds a display label and two flags marking today and the current month.
 */
package com.valvinor.signageboard.ui.standby

data class CalendarCell(
    val label: String,
    val isToday: Boolean,
    val isCurrentMonth: Boolean,
)
