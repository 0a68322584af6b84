/*
 * Shows a non-cancelable, paged tutorial built from pages that a subclass supplies through
 * pageList. onCreate styles the window, wires the single button, installs TutorialContentAdapter
 * on the ViewPager2 and attaches the tab dots. A page change callback keeps currentPageIndex and
 * the button label in step with the pager. The button uses that index to either advance one page
 * or dismiss. Every position is its own view type, so each page inflates its own layout, gets
 * onInflate once per created view and gets onBind on each bind.
 */
package com.zalvono.svslib.ui.component.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.zalvono.svslib.core.R
import com.zalvono.svslib.ui.databinding.SimpleTutorialPageBinding
import com.zalvono.svslib.ui.databinding.WidgetTutorialDialogBinding
import com.zalvono.svslib.ui.utils.inflater

/**
 * Tutorial dialog
 *
 * Implement this class and provide [pageList]
 *
 */
abstract class TutorialDialog(context: Context) : AppCompatDialog(context) {

    private val binding by lazy { WidgetTutorialDialogBinding.inflate(layoutInflater) }

    /**
     * Lazy, so the abstract pageList is first read in onCreate, after the subclass has initialized
     * it.
     */
    private val contentAdapter by lazy { TutorialContentAdapter(pageList) }

    /**
     * Written only by the page change callback; 0 matches the pager's initial page.
     */
    private var currentPageIndex = 0

    protected abstract val pageList: List<TutorialPage>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStyle()
        binding.tutorialDialogButton.setOnClickListener {
            if (currentPageIndex == pageList.lastIndex) {
                dismiss()
            } else {
                binding.tutorialPager.setCurrentItem(currentPageIndex + 1)
            }
        }
        binding.tutorialPager.adapter = contentAdapter
        // The configurator leaves tabs empty, so they act as plain position dots.
        TabLayoutMediator(binding.tabDots, binding.tutorialPager) { _, _ -> }.attach()
    }

    private fun initStyle() {
        setCancelable(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(binding.root)
        binding.tutorialPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentPageIndex = position
                // E.g. with three pages, positions 0 and 1 show str_next and position 2 shows
                // got_it.
                binding.tutorialDialogButton.setText(if (position == pageList.lastIndex) R.string.got_it else R.string.str_next)
            }
        })
    }

    open class TutorialPage(val layoutResId: Int) {
        open fun onInflate(view: View) { }
        open fun onBind(holder: StepViewHolder) { }
    }

    open class SimpleTutorialPage(@DrawableRes val imageResId: Int,
                             @StringRes val titleResId: Int,
                             @StringRes val descResId: Int) : TutorialPage(com.zalvono.svslib.ui.R.layout.simple_tutorial_page) {
        override fun onInflate(view: View) {
            val binding: SimpleTutorialPageBinding = SimpleTutorialPageBinding.bind(view)
            binding.tutorialImage.setImageResource(imageResId)
            binding.tutorialTitle.setText(titleResId)
            binding.tutorialDesc.setText(descResId)
        }
    }

    class TutorialContentAdapter(private val pageList: List<TutorialPage>) : RecyclerView.Adapter<StepViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder {
            // viewType equals the position, so pageList[viewType] is the page being shown and
            // holders are never recycled between pages.
            val page = pageList[viewType]
            val view = parent.inflater.inflate(page.layoutResId, parent, false)
            page.onInflate(view)
            return StepViewHolder(view)
        }

        override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
            pageList[position].onBind(holder)
        }

        override fun getItemCount() = pageList.size

        override fun getItemViewType(position: Int) = position
    }

    class StepViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
