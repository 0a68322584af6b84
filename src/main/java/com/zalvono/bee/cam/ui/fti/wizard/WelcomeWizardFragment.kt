/*
 * Shows a first-run welcome wizard as a dialog of swipeable pages, with a page indicator on
 * earlier pages and a start button on the last. showIfNeed checks WizardPreference, so the dialog
 * appears only until the start button records it as shown. On mobile devices the host activity is
 * held in portrait while the view exists, and its earlier orientation is restored when the view is
 * destroyed. Every dismissal posts an empty result under REQUEST_KEY.
 */
package com.zalvono.bee.cam.ui.fti.wizard

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zalvono.bee.cam.R
import com.zalvono.dscam.databinding.BcFragmentWelcomeWizardBinding
import com.zalvono.sylib.util.DeviceUtil

class WelcomeWizardFragment : DialogFragment() {
    private lateinit var binding: BcFragmentWelcomeWizardBinding

    private lateinit var mPagerAdapter: PagerAdapter
    /**
     * Stays null on non-mobile devices, so onDestroyView restores nothing there.
     */
    private var mOriginalOrientation: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Wizard)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BcFragmentWelcomeWizardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        if (DeviceUtil.isMobile(requireContext())) {
            mOriginalOrientation?.let { orientation ->
                activity?.let { activity ->
                    activity.requestedOrientation = orientation
                }
            }
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (DeviceUtil.isMobile(requireContext())) {
            // Saved before the portrait request below; otherwise the saved value would already be
            // portrait and restoring it would change nothing.
            mOriginalOrientation = activity?.requestedOrientation
            activity?.let { activity ->
                // force to be portrait orientation
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

        initView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Fires on every dismissal, including ones that skip the start button, so a listener
        // cannot tell from this empty Bundle whether the flag was stored.
        setFragmentResult(REQUEST_KEY, Bundle())
    }

    private fun initView() {
        mPagerAdapter = WelcomeWizardPagerAdapter(requireContext())

        binding.apply {
            pager.adapter = mPagerAdapter
            pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // With 3 pages, positions 0 and 1 show the indicator and position 2 shows the
                    // start button.
                    if (position == mPagerAdapter.count - 1) {
                        showStartLayout()
                    } else {
                        showNextLayout()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

            with(indicator) {
                setViewPager(pager)
                count = INDICATOR_COUNT_V1
            }
            buttonNext.setOnClickListener {
                pager.setCurrentItem(pager.currentItem + 1, true)
            }

            with(buttonDone) {
                setText(R.string.wizard_welcome_start)
                setOnClickListener {
                    // Stored before dismissing, so later showIfNeed calls return early.
                    WizardPreference.getInstance().setWelcomeWizardShown()
                    dismiss()
                }
            }

            // The listener only reacts to page changes, so the first page's layout is chosen here;
            // a single-page adapter goes straight to the start button.
            if (mPagerAdapter.count == 1) {
                showStartLayout()
            } else {
                showNextLayout()
            }
        }
    }

    private fun showStartLayout() {
        binding.apply {
            buttonLayout.isVisible = true
            indicatorLayout.isVisible = false
        }
    }

    private fun showNextLayout() {
        binding.apply {
            buttonLayout.isVisible = false
            indicatorLayout.isVisible = true
        }
    }

    companion object {
        const val REQUEST_KEY = "welcome_wizard_fragment_request_key"
        private const val INDICATOR_COUNT_V1 = 1

        fun showIfNeed(manager: FragmentManager) {
            if (WizardPreference.getInstance().isWelcomeWizardShown()) {
                return
            }
            WelcomeWizardFragment().show(manager, WelcomeWizardFragment::class.qualifiedName)
        }
    }
}
