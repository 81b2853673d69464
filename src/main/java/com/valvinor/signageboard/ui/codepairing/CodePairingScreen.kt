package com.valvinor.signageboard.ui.codepairing

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.valvinor.signageboard.R
import com.valvinor.signageboard.data.model.GenerateCodeResponse
import com.valvinor.signageboard.ui.common.BouncingDotsIndicator
import com.valvinor.signageboard.ui.common.TellyboardBackground
import com.valvinor.signageboard.ui.common.TellyboardBrandHeader
import com.valvinor.signageboard.ui.theme.IBMPlexMono
import com.valvinor.signageboard.ui.theme.accent
import com.valvinor.signageboard.ui.theme.amber
import com.valvinor.signageboard.ui.theme.hair
import com.valvinor.signageboard.ui.theme.muted
import com.valvinor.signageboard.ui.theme.surface1
import com.valvinor.signageboard.ui.theme.tbText
import com.valvinor.signageboard.utils.generateQrBitmap
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.delay

/**
 * Shows a fresh pairing code with its QR and waits for an operator to claim it; onPaired gets the
 * app mode of the claim.
 */
@Composable
fun CodePairingScreen(
    onPaired: (String?) -> Unit,
    viewModel: GenerateCodeViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState
    val paired = remember { mutableStateOf<CodePairingUiEvent.Claimed?>(null) }

    LaunchedEffect(Unit) { viewModel.generateCode() }
    LaunchedEffect(Unit) { viewModel.events.collect(ClaimedEventCollector(onPaired, paired)) }

    // Each new code starts its own poll and expiry timer; an expired code brings a new Content.
    val content = uiState as? CodePairingUiState.Content
    LaunchedEffect(content) {
        val data = content?.data ?: return@LaunchedEffect
        data.provisioningId?.let { viewModel.startPolling(it) }
        data.expiresAt?.let { viewModel.onCodeGenerated(it) }
    }

    val claimed = paired.value
    Box(modifier = Modifier.fillMaxSize()) {
        TellyboardBackground()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 36.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TellyboardBrandHeader(
                statusDotColor = if (claimed != null) accent else amber,
                statusText = if (claimed != null) stringResource(R.string.display_registered)
                else stringResource(R.string.pairing_status_awaiting),
                pulsing = claimed == null,
            )
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                when {
                    claimed != null -> PairedContent(claimed)
                    else -> when (val state = uiState) {
                        CodePairingUiState.Loading -> StatusMessage(stringResource(R.string.generating_code))
                        is CodePairingUiState.Error -> ErrorContent(state.message)
                        is CodePairingUiState.Content -> CodeContent(state.data)
                    }
                }
            }
            if (claimed == null) {
                Text(
                    text = stringResource(R.string.pairing_footer_hint),
                    color = muted,
                    fontSize = 13.sp
                )
            }
        }
    }
}

@Composable
private fun CodeContent(data: GenerateCodeResponse) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
            Text(
                text = stringResource(R.string.pairing_eyebrow),
                color = muted,
                fontSize = 19.sp,
                fontWeight = FontWeight.Medium
            )
            Text(
                text = stringResource(R.string.pairing_heading_line1),
                color = tbText,
                fontSize = 44.sp,
                fontWeight = FontWeight.ExtraBold
            )
            Text(
                text = stringResource(R.string.pairing_heading_line2),
                color = tbText,
                fontSize = 44.sp,
                fontWeight = FontWeight.ExtraBold
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = data.code.orEmpty(),
                modifier = Modifier
                    .background(surface1, RoundedCornerShape(12.dp))
                    .border(1.dp, hair, RoundedCornerShape(12.dp))
                    .padding(horizontal = 24.dp, vertical = 12.dp),
                color = accent,
                fontSize = 56.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = IBMPlexMono,
                letterSpacing = 8.sp
            )
            Spacer(modifier = Modifier.height(16.dp))
            data.expiresAt?.let { ExpiryLabel(it) }
            data.provisioningId?.let {
                Text(
                    text = stringResource(R.string.provisioning_id, it),
                    color = muted,
                    fontSize = 12.sp,
                    fontFamily = IBMPlexMono
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            BouncingDotsIndicator()
        }
        Spacer(modifier = Modifier.width(65.dp))
        QrCard(data.code.orEmpty())
    }
}

@Composable
private fun QrCard(code: String) {
    // The QR carries the code itself, so a phone reads the same text that is shown.
    val qr = remember(code) { generateQrBitmap(code, 240) }
    Column(
        modifier = Modifier
            .width(300.dp)
            .background(surface1, RoundedCornerShape(16.dp))
            .border(1.dp, hair, RoundedCornerShape(16.dp))
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The QR has no margin of its own, so the white padding here is its quiet zone.
        Box(
            modifier = Modifier
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(12.dp)
        ) {
            qr?.let {
                Image(
                    bitmap = it.asImageBitmap(),
                    contentDescription = stringResource(R.string.pairing_scan_caption),
                    modifier = Modifier.size(200.dp)
                )
            }
        }
        Spacer(modifier = Modifier.height(14.dp))
        Text(
            text = stringResource(R.string.pairing_scan_caption),
            color = tbText,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
        Text(text = stringResource(R.string.pairing_scan_hint), color = muted, fontSize = 12.sp)
    }
}

@Composable
private fun ExpiryLabel(expiresAt: String) {
    val expiry = remember(expiresAt) { Instant.parse(expiresAt) }
    var now by remember { mutableStateOf(Clock.System.now()) }
    LaunchedEffect(expiry) {
        while (true) {
            now = Clock.System.now()
            delay(1000)
        }
    }
    // Clamped at zero: the view model asks for a new code once the old one has expired.
    val seconds = (expiry - now).inWholeSeconds.coerceAtLeast(0)
    Text(
        text = stringResource(R.string.code_expires_in, "%d:%02d".format(seconds / 60, seconds % 60)),
        color = muted,
        fontSize = 15.sp,
        fontWeight = FontWeight.Medium
    )
}

@Composable
private fun StatusMessage(text: String) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        BouncingDotsIndicator(color = accent)
        Text(text = text, color = muted, fontSize = 18.sp, fontWeight = FontWeight.Medium)
    }
}

@Composable
private fun ErrorContent(message: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = stringResource(R.string.error),
            color = tbText,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(text = message, color = muted, fontSize = 16.sp)
    }
}

@Composable
private fun PairedContent(claimed: CodePairingUiEvent.Claimed) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = stringResource(R.string.display_registered),
            color = tbText,
            fontSize = 36.sp,
            fontWeight = FontWeight.ExtraBold
        )
        claimed.deviceName?.let { Text(text = it, color = accent, fontSize = 22.sp, fontWeight = FontWeight.SemiBold) }
        StatusMessage(stringResource(R.string.setting_things_up))
    }
}
