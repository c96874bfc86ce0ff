/*
 * Holds executors, a timer and task sets for a dependency-gated queue. A task waits in
 * unregisterClient until AFKeystoreWrapper holds every key it needs; releaseReadyTasks then moves
 * it into e. Taking a set's first task adds its key to AFKeystoreWrapper and notifies listeners.
 */
package com.appsflyer.internal

import androidx.annotation.VisibleForTesting
import java.util.ArrayList
import java.util.Collections
import java.util.NavigableSet
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AFe1cSDK(@JvmField internal val values: ExecutorService) {

    @JvmField
    var valueOf: Executor = Executors.newSingleThreadExecutor()

    /**
     * Daemon timer thread, so it does not keep the JVM alive.
     */
    @JvmField
    internal val AFInAppEventType = Timer(true)

    /**
     * Copy-on-write, so forEach notifies a snapshot; listeners added meanwhile miss that task.
     */
    @JvmField
    val AFInAppEventParameterName: MutableList<AFe1fSDK> = CopyOnWriteArrayList()

    @JvmField
    internal val AFKeystoreWrapper: MutableSet<AFf1zSDK> = CopyOnWriteArraySet()

    @JvmField
    internal val d: MutableSet<AFf1zSDK> = Collections.newSetFromMap(ConcurrentHashMap())

    @JvmField
    internal val e: NavigableSet<AFe1dSDK<*>> = ConcurrentSkipListSet()

    @JvmField
    internal val unregisterClient: NavigableSet<AFe1dSDK<*>> = ConcurrentSkipListSet()

    @JvmField
    internal val AFLogger_2: MutableList<AFe1dSDK<*>> = ArrayList()

    @JvmField
    internal val registerClient: MutableSet<AFe1dSDK<*>> = Collections.newSetFromMap(ConcurrentHashMap())

    // Moves waiting tasks whose dependencies are now met into the ready set and schedules a run if any moved.
    internal fun releaseReadyTasks() {
        synchronized(e) {
            val iterator = unregisterClient.iterator()
            var moved = false
            while (iterator.hasNext()) {
                val task = iterator.next()
                if (valueOf(task)) {
                    iterator.remove()
                    e.add(task)
                    moved = true
                }
            }
            // At most one submission per call, regardless of how many tasks moved.
            if (moved) {
                values.submit(`AFe1cSDK$1`(this))
            }
        }
    }

    /**
     * E.g. needs {A,B} with only A recorded gives false; an empty need set gives true.
     */
    internal fun valueOf(task: AFe1dSDK<*>): Boolean =
        AFKeystoreWrapper.containsAll(task.valueOf)

    internal fun AFInAppEventParameterName(tasks: NavigableSet<AFe1dSDK<*>>) {
        // Expects a non-empty set: a null task would fail on the next line.
        val task = tasks.pollFirst()
        AFKeystoreWrapper.add(task.AFInAppEventType)
        AFInAppEventParameterName.forEach { listener -> listener.AFInAppEventType(task) }
    }

    companion object {

        @VisibleForTesting
        @JvmStatic
        fun AFInAppEventType(task: AFe1dSDK<*>): Boolean {
            if (task is AFf1iSDK) {
                // False only for an AFf1iSDK whose AFInAppEventType is ARS_VALIDATE.
                return task.AFInAppEventType != AFf1zSDK.ARS_VALIDATE
            }
            return true
        }
    }
}
