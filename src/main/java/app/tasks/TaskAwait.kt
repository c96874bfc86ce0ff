/*
 * Lets coroutines suspend on a Play services Task and get its result. A task that is already
 * complete is answered at once. Otherwise a completion listener resumes, fails or cancels the
 * coroutine, running directly on whichever thread completes the task.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> Task<T>.await(): T = awaitImpl(this, null)

/**
 * From await the token source is null, so cancelling the coroutine does not cancel the task
 * itself.
 */
private suspend fun <T> awaitImpl(task: Task<T>, cancellationTokenSource: CancellationTokenSource?): T {
    if (task.isComplete) {
        val e = task.exception
        return if (e == null) {
            // A cancelled task with no exception becomes a CancellationException, the coroutine
            // convention for cancellation.
            if (task.isCanceled) {
                throw CancellationException("Task $task was cancelled normally.")
            } else {
                task.result
            }
        } else {
            throw e
        }
    }

    return suspendCancellableCoroutine { cont ->
        task.addOnCompleteListener(
            DirectExecutor,
            OnCompleteListener { task ->
                val e = task.exception
                if (e == null) {
                    if (task.isCanceled) {
                        // Cancelling the continuation makes the suspended caller throw
                        // CancellationException, matching the already-completed path.
                        cont.cancel()
                    } else {
                        @Suppress("UNCHECKED_CAST")
                        cont.resume(task.result)
                    }
                } else {
                    cont.resumeWithException(e)
                }
            }
        )

        if (cancellationTokenSource != null) {
            cont.invokeOnCancellation {
                cancellationTokenSource.cancel()
            }
        }
    }
}
