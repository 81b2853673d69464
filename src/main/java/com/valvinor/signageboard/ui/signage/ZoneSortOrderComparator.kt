/*
 * Orders layout zones by ascending sortOrder; zones with equal sortOrder compare as equal.
 */
package com.valvinor.signageboard.ui.signage

import com.valvinor.signageboard.data.model.LayoutZone
import java.util.Comparator

class ZoneSortOrderComparator : Comparator<LayoutZone> {
    override fun compare(a: LayoutZone, b: LayoutZone): Int = compareValues(a.sortOrder, b.sortOrder)
}
