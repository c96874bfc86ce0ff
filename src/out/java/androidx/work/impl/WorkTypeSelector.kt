/*
 * Labels a work spec "Periodic" or "OneTime" by whether it repeats.
 */
package androidx.work.impl

import androidx.work.impl.model.WorkSpec

internal object WorkTypeSelector : Function1<WorkSpec, String> {
    override fun invoke(spec: WorkSpec): String {
        return if (spec.isPeriodic) "Periodic" else "OneTime"
    }
}
