package com.ellelin.bodycal.main.networking

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each call the Parse client makes, and its answer, then passes the call on unchanged.
 */
class LoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val startNanos = System.nanoTime()
        Log.d(LOG_TAG, "Sending ${request.method()} ${request.url()}")
        val response = chain.proceed(request)
        val tookMs = (System.nanoTime() - startNanos) / 1000000
        Log.d(LOG_TAG, "Received ${response.code()} for ${response.request().url()} in $tookMs ms")
        return response
    }

    companion object {
        const val LOG_TAG = "LoggingInterceptor"
    }
}
