/*
 * The io executor is one daemon thread, so background tasks run one at a time in submission order
 * and never hold up JVM exit.
 */
package util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The SDK's two threads: one background thread for network and disk, and the main thread.
 */
object AppExecutors {
    private val io: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "trumpet-io").apply { isDaemon = true }
    }

    /**
     * A new Handler on the main looper is made for each task posted.
     */
    private val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }

    fun io(): ExecutorService = io

    /**
     * Always posts, so a task never runs on the caller's stack, even on the main thread.
     */
    fun mainThread(): Executor = mainThread
}
