/*
 * Shows a small "STG" label in bold monospace ink-coloured text on an amber fill whose right-hand
 * corners alone are rounded.
 */
package com.valvinor.signageboard.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.valvinor.signageboard.ui.theme.IBMPlexMono
import com.valvinor.signageboard.ui.theme.amber
import com.valvinor.signageboard.ui.theme.ink

@Composable
fun StagingBadge(modifier: Modifier = Modifier) {
    Text(
        text = "STG",
        modifier = modifier
            .background(amber, RoundedCornerShape(topEnd = 6.dp, bottomEnd = 6.dp))
            .padding(horizontal = 10.dp, vertical = 4.dp),
        color = ink,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = IBMPlexMono,
    )
}
