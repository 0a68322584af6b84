/*
 * Enumerates time-lapse requests: listing tasks and recordings, counting by category, deleting,
 * locking, unlocking.
 */
package com.zalvono.dscam.webapi

enum class SVSTimeLapseApiBehavior {
    TASK_LIST,
    RECORDING_COUNT_BY_CATEGORY,
    RECORDING_LIST,
    RECORDING_DELETE,
    RECORDING_LOCK,
    RECORDING_UNLOCK
}
