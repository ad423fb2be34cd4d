package com.ellelin.bodycal

import android.os.Looper
import bolts.Task
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric's main looper is paused: whatever other threads post to it (coroutine resumptions on UI,
 * Parse callbacks) runs only when the test thread idles it. This idles it until [done].
 */
fun idleMainLooperUntil(timeoutMs: Long = 20_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < deadline) { "not done within $timeoutMs ms" }
        Thread.sleep(10)
    }
}

/** Waits for a Parse (bolts) Task while keeping the main looper going; rethrows its error. */
fun <T> Task<T>.await(): T? {
    idleMainLooperUntil { isCompleted }
    if (isFaulted) throw error
    return result
}
