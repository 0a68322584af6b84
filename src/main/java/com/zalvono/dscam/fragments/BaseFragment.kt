/*
 * Sets up a fragment's toolbar title, edge-to-edge content range and back-press handling, and adds
 * a selection mode to the toolbar on the recording list screen. onViewCreated first sets the
 * content range, then looks up the toolbar, and wires the selection controls only when the title
 * id is R.string.str_recording_list. isInSelectionMode is the shared state: enterSelectionMode and
 * leaveSelectionMode toggle it along with the toolbar views and the listener, and the back
 * callback reads it at press time. getFragmentInfo decides both how back presses are handled and
 * which insets the content consumes.
 */
package com.zalvono.dscam.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import com.zalvono.bee.cam.ui.component.edgetoedge.setupContentRange
import com.zalvono.bee.cam.ui.extension.checkToPopBackStack
import com.zalvono.bee.cam.ui.extension.registerBackPressedCallback
import com.zalvono.bee.cam.ui.snapshot.SelectAllPopupMenu
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.info.FragmentInfo
import com.zalvono.dscam.fragments.info.PrimaryFragmentInfo
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.dscam.ui.BaseListView
import com.zalvono.dscam.utils.UdcManager
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.core.util.synoStr

/**
 * mTitleId is both the toolbar title and the switch that turns on selection mode.
 */
abstract class BaseFragment(@StringRes private val mTitleId: Int, @StringRes private val mFragmentId: Int) :
    FragmentWithLifecycleLog() {

    /**
     * Uses requireContext, so it throws if the fragment is not attached.
     */
    fun getTitle(): String {
        return mTitleId.str(requireContext())
    }

    /**
     * Not assigned in this class, and every use here is null-safe, so with no list view select-all
     * and selection reset do nothing.
     */
    @JvmField
    var mListView: BaseListView? = null

    /**
     * The order matters: initSelectionMode finds its buttons through the toolbar that initToolbar
     * stores.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupContentRange()
        initToolbar()
        // On other screens the selection view fields stay null, so enter and leave only change the
        // flag, the title and the listener.
        if (mTitleId == R.string.str_recording_list) {
            initSelectionMode()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered again on every resume, and the callback reads isInSelectionMode when the
        // press happens, not when it is registered.
        initBackPressedCallback()
        UdcManager.getInstance().setCurrentScreen(activity, javaClass.name);
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resets selection mode, because the flag lives on the fragment and would otherwise
        // outlast the view; the listener is notified only if the mode was active.
        leaveSelectionMode()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code leaves the list selection as it is.
        if (2002 == resultCode) {
            mListView?.resetSelectedPosition()
        }
    }

    /**
     * Found in initToolbar; if the layout has no R.id.toolbar, the title and all selection
     * controls stay null and are skipped.
     */
    protected var toolbar: Toolbar? = null

    private var titleView: TextView? = null
    private var upButton: ImageButton? = null
    private var closeButton: ImageButton? = null
    private var selectMenu: ImageButton? = null
    private var selectText: TextView? = null

    var isInSelectionMode = false
        protected set
    protected var mSelectionModeListener: OnSelectionModeListener? = null

    fun setSelectionModeListener(listener: OnSelectionModeListener?) {
        mSelectionModeListener = listener
    }

    protected open fun openFilterActivity() {
        // Unimplemented
    }

    /**
     * The singular string is used only for exactly 1; 0 and every count above 1 use the plural
     * form, for example the 0 passed by enterSelectionMode.
     */
    fun updateSelectedTextOnToolbar(selectedNum: Int) {
        titleView?.let {
            it.text = if (selectedNum == 1)
                R.string.one_selected_item_page_title.synoStr(requireContext(), selectedNum.toString())
            else
                R.string.selected_items_page_title.synoStr(requireContext(), selectedNum.toString())
        }
    }

    interface OnSelectionModeListener {
        fun onSelectionModeChanged(blSelectionMode: Boolean)
    }

    protected open fun initToolbar() {
        toolbar = view?.findViewById(R.id.toolbar)
        titleView = toolbar?.findViewById(R.id.toolbar_title)
        titleView?.text = getTitle()
    }

    /**
     * Must run after initToolbar, since every lookup goes through toolbar; the select button
     * starts disabled.
     */
    protected open fun initSelectionMode() {
        upButton = toolbar?.findViewById(R.id.up_button)
        // Goes through the dispatcher, so the callback from initBackPressedCallback handles this
        // the same way as a system back press.
        upButton?.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        closeButton = toolbar?.findViewById(R.id.close)
        closeButton?.setOnClickListener { leaveSelectionMode() }
        selectMenu = toolbar?.findViewById(R.id.select_all)
        selectMenu?.setOnClickListener { openSelectAllPopupMenu(selectMenu) }
        selectText = toolbar?.findViewById(R.id.select)
        selectText?.setOnClickListener { enterSelectionMode() }
        selectBtnEnabled = false
    }

    /**
     * A disabled button is dimmed to 30% alpha, and the getter reads the view, so it returns false
     * when the select text view is absent.
     */
    var selectBtnEnabled: Boolean
        get() = selectText?.isEnabled ?: false
        set(enabled) {
            selectText?.alpha = if (enabled) 1.0f else 0.30f
            selectText?.isEnabled = enabled
        }

    /**
     * Does nothing for a null view, and the popup forwards the user's choice to
     * mListView.selectAll.
     */
    open fun openSelectAllPopupMenu(view: View?) {
        view?.let {
            SelectAllPopupMenu(
                requireContext(),
                it
            ) { selectAll: Boolean ->
                mListView?.selectAll(
                    selectAll
                )
            }.show()
        }
    }

    @CallSuper
    open fun enterSelectionMode() {
        isInSelectionMode = true
        upButton?.visibility = View.GONE
        closeButton?.visibility = View.VISIBLE
        selectMenu?.visibility = View.VISIBLE
        selectText?.visibility = View.GONE
        titleView?.setTextColor(requireContext().getColor(R.color.AC4))
        updateSelectedTextOnToolbar(0)
        selectBtnEnabled = true
        mSelectionModeListener?.onSelectionModeChanged(isInSelectionMode)
    }

    @CallSuper
    open fun leaveSelectionMode() {
        // This guard means that repeated calls, such as the close button followed by
        // onDestroyView, notify the listener only once.
        if (isInSelectionMode) {
            isInSelectionMode = false
            upButton?.visibility = View.VISIBLE
            closeButton?.visibility = View.GONE
            selectMenu?.visibility = View.GONE
            selectText?.visibility = View.VISIBLE
            mSelectionModeListener?.onSelectionModeChanged(isInSelectionMode)
            titleView?.setTextColor(requireContext().getColor(R.color.LC1))
            titleView?.text = getTitle()
        }
    }

    private fun initBackPressedCallback() {
        // Returning true consumes the press, so leaving selection mode takes priority over
        // navigation.
        requireActivity().registerBackPressedCallback {
            if (isInSelectionMode) {
                leaveSelectionMode()
                // consume the press
                return@registerBackPressedCallback true
            }
            // A null fragment info falls into the else branch and behaves like a primary fragment.
            when (getFragmentInfo()) {
                is PrimaryFragmentInfo -> {
                    // don't consume the press
                    false
                }

                is SecondaryFragmentInfo -> {
                    // secondary fragments pop their back stack
                    checkToPopBackStack()
                }

                else -> {
                    // unknown fragment class, don't consume the press
                    false
                }
            }
        }
    }

    /**
     * Set up the main content range
     */
    @CallSuper
    protected open fun setupContentRange() {
        // Secondary fragments consume the bottom, left and right insets; primary or null info
        // passes false for all three.
        val isSecondary = getFragmentInfo() is SecondaryFragmentInfo
        requireView().setupContentRange(
            consumeBottom = isSecondary,
            consumeLeft = isSecondary,
            consumeRight = isSecondary
        )
    }

    /**
     * May return null, which this class treats the same as a primary fragment.
     */
    abstract fun getFragmentInfo(): FragmentInfo?

    companion object {
        const val ACTIVITY_MULTIVIEW_SELECT = 1001
    }
}
