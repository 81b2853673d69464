/*
 * Renders text as a square QR bitmap and returns null if encoding or bitmap creation throws.
 */
package com.valvinor.signageboard.utils

import android.graphics.Bitmap
import androidx.core.graphics.createBitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter

fun generateQrBitmap(content: String, px: Int): Bitmap? = runCatching {
    val hints = mapOf(EncodeHintType.MARGIN to 0)
    val matrix = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, px, px, hints)
    val bmp = createBitmap(px, px)
    val fg = 0xFF0A0C11.toInt()  // near-black foreground
    // Each set matrix cell becomes the foreground colour and every other cell opaque white, one
    // pixel at a time.
    for (x in 0 until px) for (y in 0 until px) bmp.setPixel(x, y, if (matrix[x, y]) fg else 0xFFFFFFFF.toInt())
    bmp
}.getOrNull()
