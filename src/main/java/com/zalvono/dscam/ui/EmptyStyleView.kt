/*
 * Placeholder layout with an image, a title, texts, a button, footer texts and a loading
 * indicator, bound lazily from its own children. updateStyle sets every element in one call. On
 * attach, the stored button listener is applied and the texts are made content-clickable.
 */
package com.zalvono.dscam.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.zalvono.dscam.databinding.EmptyStyleViewBinding
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.utils.SVSUiUtils
import com.zalvono.svslib.ui.utils.setContentClickable

class EmptyStyleView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), TagName {

  /**
   * Binds to views already inside this layout, so it must first be read after the children are
   * inflated.
   */
  private val binding by lazy { EmptyStyleViewBinding.bind(this) }
  private var emptyStyleButtonListener : View.OnClickListener? = null

  /**
   * The stored listener is copied to the button here, so a listener set after attach reaches the
   * button only on the next attach.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    binding.emptyStyleBtn.setOnClickListener(emptyStyleButtonListener)
    initView()
  }

  /**
   * Every call sets all seven elements and the loading indicator, so omitted arguments fall back
   * to their defaults instead of keeping earlier values.
   */
  fun updateStyle(
    imgId: Int = -1,
    title: CharSequence? = null,
    text: CharSequence? = null,
    extraText: CharSequence? = null,
    buttonText: CharSequence? = null,
    footerText: CharSequence? = null,
    footerExtraText: CharSequence? = null,
    isLoading: Boolean = false
  ) {
    binding.run {
      SVSUiUtils.setImageViewVisibility(emptyStyleImage, imgId)
      SVSUiUtils.setTextViewVisibility(emptyStyleTextTitle, title)
      SVSUiUtils.setTextViewVisibility(emptyStyleText, text)
      SVSUiUtils.setTextViewVisibility(emptyStyleExtraText, extraText)
      SVSUiUtils.setTextViewVisibility(emptyStyleBtn, buttonText)
      SVSUiUtils.setTextViewVisibility(emptyStyleFooterText, footerText)
      SVSUiUtils.setTextViewVisibility(emptyStyleFooterExtraText, footerExtraText)
      emptyStyleLoadingProgressView.root.isVisible = isLoading
    }
  }

  fun setOnEmptyStyleButtonListener(listener: View.OnClickListener?) {
    emptyStyleButtonListener = listener
  }

  private fun initView() {
    binding.run {
      emptyStyleTextTitle.setContentClickable()
      emptyStyleText.setContentClickable()
      emptyStyleExtraText.setContentClickable()
      emptyStyleFooterText.setContentClickable()
      emptyStyleFooterExtraText.setContentClickable()
    }
  }
}
