/*
 * Gathers license keys, typed or scanned, into an editable swipeable list and checks them before a
 * subclass's processKeys handles them. The activity lazily builds one KeyFragment, hands it its
 * activateMode and returns it as the page. goNext reads the fragment's derived key lists. When a
 * key is malformed, no key is entered or a key repeats, it shows an alert, marks the offending
 * rows and clears the busy state. KeyFragment recomputes every key view from the adapter's list on
 * each access. Scanned keys arrive through onActivityResult.
 */
package com.zalvono.dscam.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.EditTextListAdapter
import com.zalvono.dscam.databinding.FragmentLicenseAddCodeBinding
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.sylib.advrecyclerview.swipeable.SynoRecyclerViewSwipeManager

abstract class LicenseKeyBaseActivity : LicenseActivationBaseActivity() {

    /**
     * Lazy, so createFragment and goNext share one instance. The mode is copied once, at first
     * access, so later changes to the activity's activateMode do not reach the fragment.
     */
    protected val keyFragment: KeyFragment by lazy {
        KeyFragment().apply { activateMode = this@LicenseKeyBaseActivity.activateMode }
    }

    override fun createFragment(): KeyFragment = keyFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnTextNext.text = getString(R.string.confirm)
    }

    override fun goNext() {
        // Validity and emptiness are checked before duplicates. A key such as "abc" strips to
        // length 3 and fails here, so it never reaches the duplicate check.
        if (keyFragment.hasInvalidKey || keyFragment.nonEmptyKeyList.isEmpty()) {
            SynoUtils.getPlaintAlertDialogBuilder(this, R.string.invalid_licenses).show()
            if (keyFragment.hasInvalidKey) {
                // The blacklist holds the stripped forms of the failing keys, not the raw text the
                // user typed.
                keyFragment.setBlackList(
                    keyFragment.nonSpaceKeyList.filter { it.isInValidKey() }
                )
            }
            setBusyStatus(false)
            return
        }

        if (keyFragment.hasDuplicated) {
            SynoUtils.getPlaintAlertDialogBuilder(this, R.string.alert_used_license).show()
            // Only first occurrences go into keySet, so only later repeats are reported. The
            // stripped list [A, B, A] yields the indices [2]. These are positions in the stripped
            // non-empty list.
            val keySet: MutableSet<String> = HashSet()
            keyFragment.setInvalidIdxList(
                keyFragment
                    .nonSpaceKeyList
                    .mapIndexedNotNull { idx, code ->
                        if (keySet.contains(code)) idx else {
                            keySet.add(code)
                            null
                        }
                    }
            )
            setBusyStatus(false)
            return
        }

        // Reached only when at least one key exists, every key is valid and none repeats.
        processKeys()
    }

    abstract fun processKeys()

    class KeyFragment : PageFragment() {
        private val binding: FragmentLicenseAddCodeBinding
            by lazy { FragmentLicenseAddCodeBinding.bind(requireView()) }

        private val swipeManager = SynoRecyclerViewSwipeManager()
        private val adapter by lazy {
            EditTextListAdapter(
                swipeManager as RecyclerViewSwipeManager,
                binding.codeList,
                null,
                EditTextListAdapter.WATCHER_LICENSE
            )
        }
        // flag for activate licenses or deactivate licenses
        var activateMode: Boolean = true

        override fun getTitleId(): Int =
            when(activateMode) {
                true -> R.string.str_add_license
                false -> R.string.str_delete_license
            }

        override fun getLayoutId(): Int =
            R.layout.fragment_license_add_code

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // The title is pushed to the host only when it is a LicenseKeyBaseActivity. The base
            // onCreateView still runs in every case.
            activity?.takeIf { it is LicenseKeyBaseActivity }?.let { (it as LicenseKeyBaseActivity).setTitleText(title) }
            return super.onCreateView(inflater, container, savedInstanceState)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            activity?.takeIf { it is LicenseActivationBaseActivity }?.let { (it as LicenseActivationBaseActivity).setActionBtnVisibility(View.VISIBLE) }
            initListView()
            bindBtnClickListener()

            binding.btnAddText.text = when(activateMode) {
                true -> getString(R.string.manually_add_license)
                false -> getString(R.string.manually_delete_license)
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode == SCAN_LICENSE_REQUEST && Activity.RESULT_OK == resultCode && data != null) {
                // Only a successful result for the scan request code with non-null data updates
                // the list.
                adapter.addOrReplaceFirstEmpty(data.getStringArrayListExtra(SCAN_KEY_LIST))
            }
        }

        val keyList: List<String>
            get() = adapter.list

        val nonEmptyKeyList: List<String>
            get() = keyList.filter { it.isNotEmpty() }

        val nonSpaceKeyList: List<String>
            get() = nonEmptyKeyList.map { it.replace(Regex("\\W+"), "") }

        val formattedKeyList: List<String>
            get() = nonSpaceKeyList.map { "\"$it\"" }

        // Stripped keys K1 and K2 give the string ["K1","K2"].
        val formattedLicenseString: String
            get() = "[" + TextUtils.join(",", formattedKeyList) + "]"

        // Tested on stripped keys: a key is valid only at exactly 20 characters and already
        // uppercase.
        val hasInvalidKey: Boolean
            get() = nonSpaceKeyList.any { it.isInValidKey() }

        val hasDuplicated: Boolean
            get() = nonSpaceKeyList.size != nonSpaceKeyList.distinct().size

        fun setBlackList(blackList: List<String>) = adapter.setBlackList(blackList)

        fun setInvalidIdxList(invalidIdxList: List<Int>) = adapter.setInvalidIdxList(invalidIdxList)

        private fun initListView() {
            binding.codeList.run {
                // The RecyclerView shows the swipe manager's wrapper around the adapter, not the
                // adapter itself. The manager is attached to the view after the wrapper is set.
                adapter = swipeManager.createWrappedAdapter(this@KeyFragment.adapter)
                itemAnimator = SwipeDismissItemAnimator()
            }
            swipeManager.attachRecyclerView(binding.codeList)
        }

        private fun bindBtnClickListener() {
            // add or scan button click listener
            binding.btnAdd.setOnClickListener {
                // Adds an empty row for manual entry. Empty rows are later ignored by
                // nonEmptyKeyList.
                adapter.add("")
            }

            binding.btnScan.setOnClickListener {
                // The scan screen receives the mode and the current non-empty keys in their
                // unstripped form.
                Intent(context, LicenseAddScanActivity::class.java)
                    .putExtra("activateMode", activateMode)
                    .putStringArrayListExtra(
                        "keyList",
                        ArrayList(keyList.filter { !TextUtils.isEmpty(it) })
                    )
                    .run {
                        SynoUtils.startActivityForResultWithFlag(
                            "LicenseKeyFragment", this@KeyFragment, this, SCAN_LICENSE_REQUEST
                        )
                    }
            }
        }
    }

    companion object {
        /**
         * Matched in onActivityResult. SCAN_KEY_LIST names the extra that carries the scanned keys
         * back.
         */
        private const val SCAN_LICENSE_REQUEST = 0
        const val SCAN_KEY_LIST = "scanKeyList"
    }
}
