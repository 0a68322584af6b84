/*
 * Keeps one IHistoryShare implementation per class and passes history callbacks, queries and
 * sync-complete notices to each of them. registerHistoryRecordShare initialises an implementation
 * before storing it, and registering the same class again replaces the earlier one. Each method
 * that passes something on first logs a warning when nothing is registered, then loops over no
 * entries.
 */
package com.zalvono.sylibx.switchaccount.core.history

import android.content.Context
import android.util.Log
import com.zalvono.sylibx.switchaccount.core.history.interfaces.HistoryQueryListener
import com.zalvono.sylibx.switchaccount.core.history.interfaces.HistoryRecordCallBack
import com.zalvono.sylibx.switchaccount.core.history.interfaces.IHistoryShare

object HistoryRecordShare {
    private const val TAG = "HistoryRecordShare"

    private var overrideShouldTransferEvent: Boolean? = null
    fun setTransferEvent(value: Boolean?) {
        overrideShouldTransferEvent = value
    }

    private val shareImpls = HashMap<Class<out IHistoryShare>, IHistoryShare>()

    /**
     * An override set through setTransferEvent wins, and passing null there restores the automatic
     * rule. Otherwise, two registered implementations give true and one gives false.
     */
    fun shouldTransferEvent(): Boolean {
        overrideShouldTransferEvent?.let {
            return it
        }
        return shareImpls.size > 1
    }

    fun registerHistoryRecordShare(context: Context, impl: IHistoryShare) {
        impl.init(context)
        shareImpls[impl.javaClass] = impl
    }

    fun queryHistoryFromSynoApps(historyQueryListener: HistoryQueryListener?) {
        checkShareImpls()
        for ((_, value) in shareImpls) {
            value.queryHistoryFromSynoApps(historyQueryListener)
        }
    }

    fun eachCallback(action: (HistoryRecordCallBack) -> Unit) {
        checkShareImpls()
        for ((_, value) in shareImpls) {
            // Implementations whose getCallBack returns null are skipped.
            value.getCallBack()?.let(action)
        }
    }

    fun notifySyncComplete() {
        checkShareImpls()
        for ((_, value) in shareImpls) {
            value.notifySyncComplete()
        }
    }

    private fun checkShareImpls() {

        if (shareImpls.isEmpty()) {
            Log.w(TAG, "You don't use any share module for ShareHistoryManager, won't do anything.")
        }
    }
}
