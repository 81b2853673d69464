/*
 * Fetches the slide list for one media item and plays it as a full-screen slideshow on a black
 * background. The first effect reloads whenever mediaId changes and sets the isLoading,
 * errorMessage and slides state. The second effect restarts whenever slides or totalDuration
 * change and steps currentIndex forward in a timed loop. The Box reads that shared state to pick a
 * loading, error, empty or slide view. Each slide image is looked up in local storage by a
 * CDN-derived file name and falls back to its remote URL.
 */
package com.valvinor.signageboard.ui.signage

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.valvinor.signageboard.data.CdnFileNaming
import com.valvinor.signageboard.data.FileManager
import com.valvinor.signageboard.data.model.Slide
import com.valvinor.signageboard.data.repository.DeviceRepository
import com.valvinor.signageboard.utils.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

/**
 * totalDuration is in seconds; when it is null or not positive, the slide interval is derived from
 * the slides' own durations instead.
 */
@Composable
fun DocumentView(
    mediaId: String,
    deviceRepository: DeviceRepository,
    fileManager: FileManager,
    modifier: Modifier = Modifier,
    totalDuration: Float? = null, // Total document duration; each slide is shown for duration/numSlides
) {
    var slides by remember { mutableStateOf<List<Slide>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var currentIndex by remember { mutableIntStateOf(0) }
    
    // Load slides for the media item (durations are in seconds per slide).
    LaunchedEffect(mediaId) {
        // Resetting before the fetch keeps the previous item's error and slide position from
        // showing while the new list loads.
        isLoading = true
        errorMessage = null
        currentIndex = 0
        
        try {
            slides = deviceRepository.getSlides(mediaId)
            isLoading = false
        } catch (e: CancellationException) {
            // A new mediaId cancelled this fetch; its own load owns the state now.
            throw e
        } catch (e: Exception) {
            Logger.e("Failed to load slides for media $mediaId", e)
            errorMessage = e.message ?: "Failed to load document"
            isLoading = false
        }
    }
    
    // Show one slide at a time, advancing every (total duration / slide count), at least 500 ms
    LaunchedEffect(slides, totalDuration) {
        val total = slides.size
        // With zero or one slide there is nothing to rotate, so the effect ends and currentIndex
        // stays at 0.
        if (total <= 1) return@LaunchedEffect
        // For example, totalDuration 30 with 4 slides gives 7500 ms. With no totalDuration and
        // slides of 2, 3 and 4 seconds, the mean of 3 s gives 3000 ms. A totalDuration of 1.2 over
        // 4 slides gives 300, which is raised to 500.
        val intervalMs = when {
            totalDuration != null && totalDuration > 0f ->
                (totalDuration * 1000f / total).toLong()
            else -> {
                val sumSec = slides.sumOf { it.durationSec.toDouble() }
                (sumSec * 1000.0 / total).toLong()
            }
        }.coerceAtLeast(500)
        // The loop runs until the effect is cancelled by a change of slides or totalDuration, or
        // by leaving composition. The modulo wraps the last slide back to index 0.
        while (true) {
            delay(intervalMs.milliseconds)
            currentIndex = (currentIndex + 1) % total
        }
    }
    
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center,
    ) {
        // Branches are checked in order, so an error shows only after loading ends, and the empty
        // message appears only when there is no error.
        when {
            isLoading -> {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    CircularProgressIndicator(color = Color.White)
                    Spacer(modifier = Modifier.height(16.dp))
                    Text("Loading document...", color = Color.White, fontSize = 24.sp)
                }
            }
            errorMessage != null -> {
                Text(
                    text = errorMessage ?: "",
                    color = Color.Red,
                    fontSize = 24.sp,
                )
            }
            slides.isEmpty() -> {
                Text("No slides available", color = Color.White, fontSize = 24.sp)
            }
            else -> {
                // Display current slide, keyed by imageKey so AsyncImage is recreated when the slide changes
                val currentSlide = slides[currentIndex]
                key(currentSlide.imageKey) {
                    // Resolve image URL: try local file first (FileManager naming), fallback to network URL
                    val imageUrl = remember(currentSlide.imageUrl) {
                        // A cached copy is found only if it was stored under this same derived
                        // name. Because the remember key is the URL, the file lookup reruns only
                        // when the slide's URL changes.
                        val filename = CdnFileNaming.fromUrl(currentSlide.imageUrl)
                        val localFile = fileManager.getLocalFile(filename)
                        localFile?.let { Uri.fromFile(it).toString() } ?: currentSlide.imageUrl
                    }
                    
                    // ContentScale.Fit keeps the whole slide visible and letterboxes it against
                    // the black Box background.
                    AsyncImage(
                        model = imageUrl,
                        contentDescription = "Slide ${currentIndex + 1}",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                    )
                }
            }
        }
    }
}
