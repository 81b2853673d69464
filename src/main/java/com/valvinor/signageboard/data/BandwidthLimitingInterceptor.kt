/*
 * An OkHttp interceptor that leaves the request untouched and wraps each response body so that
 * reading it is metered by the shared BandwidthLimiter. Control passes from intercept to
 * ThrottledResponseBody and then to ThrottledSource.read, which charges each chunk as the caller
 * consumes the body.
 */
package com.valvinor.signageboard.data

import com.valvinor.playerplus.download.BandwidthLimiter
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class BandwidthLimitingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // A response without a body is returned unchanged.
        val body = response.body ?: return response
        return response.newBuilder()
            .body(ThrottledResponseBody(body))
            .build()
    }

    private class ThrottledResponseBody(
        private val delegate: ResponseBody
    ) : ResponseBody() {
        override fun contentType(): MediaType? = delegate.contentType()
        /**
         * Type and length pass through because metering does not change the bytes.
         */
        override fun contentLength(): Long = delegate.contentLength()

        override fun source(): BufferedSource {
            // Because the buffer sits on top, the limiter is charged per chunk that the buffer
            // pulls from the source, not per caller read.
            return ThrottledSource(delegate.source()).buffer()
        }
    }

    // Charges every chunk read against the shared BandwidthLimiter.
    private class ThrottledSource(delegate: Source) : ForwardingSource(delegate) {
        override fun read(sink: Buffer, byteCount: Long): Long {
            val bytesRead = super.read(sink, byteCount)
            // The end of the stream (-1) and empty reads (0) are not charged.
            if (bytesRead > 0) {
                BandwidthLimiter.getInstance().acquire(bytesRead.toInt())
            }
            return bytesRead
        }
    }
}
