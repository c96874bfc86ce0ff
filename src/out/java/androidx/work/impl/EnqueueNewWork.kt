/*
 * Enqueues one work request under a unique name as a callable, handing impl to the enqueue step.
 */
package androidx.work.impl

import androidx.work.ExistingWorkPolicy
import androidx.work.WorkRequest
import androidx.work.impl.utils.EnqueueRunnable

internal class EnqueueNewWork(
    private val workManagerImpl: WorkManagerImpl,
    private val name: String,
    private val workRequest: WorkRequest,
    private val impl: OperationImpl
) : Function0<Unit> {
    override fun invoke() {
        // Runs on the calling thread; KEEP leaves unfinished work already under this name
        // untouched.
        EnqueueRunnable(
            WorkContinuationImpl(
                workManagerImpl,
                name,
                ExistingWorkPolicy.KEEP,
                listOf(workRequest)
            ),
            impl
        ).run()
    }
}
