/*
 * Compound text field: a FrameLayout holding a title, an EditText, an error line and an underline,
 * all reached through a lazily inflated binding. init reads XML attributes and assigns them to
 * properties whose setters push each value to the child views. onFinishInflate then calls
 * updateContent and applies the background tint. Setting text posts a task that updates the
 * EditText and reattaches the internal TextWatcher and focus listener, which forward to the
 * registered lambdas and OnFocusChangeListeners. Error state shows the error line and disables the
 * underline, whose state list then draws textColorError.
 */
package com.zalvono.svslib.ui.component.edit

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.KeyListener
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.getIntOrThrow
import com.zalvono.svslib.ui.R
import com.zalvono.svslib.ui.databinding.WidgetSvsInputTextBinding
import com.zalvono.svslib.ui.utils.SoftInputUtils
import com.zalvono.svslib.ui.utils.colorStateList
import com.zalvono.svslib.ui.utils.inflater

/**
 * Text input with a title, an error hint and an underline.
 */
@Suppress("LeakingThis")
open class SVSInputText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    /**
     * Attaches the inflated layout to this view, so the first access, from init, creates the
     * children.
     */
    private val binding  by lazy { WidgetSvsInputTextBinding.inflate(inflater, this, true) }

    open var maxLength: Int? = null
        set(value) {
            field = value
            updateInputFilter()
        }


    /**
     * Empty when maxLength is null, so assigning it clears any earlier length limit; e.g.
     * maxLength 10 yields one LengthFilter(10).
     */
    protected open val inputFilter: Array<InputFilter.LengthFilter>
        get() = maxLength?.let { arrayOf(InputFilter.LengthFilter(it)) } ?: arrayOf()

    protected open val defaultInputType = InputType.TYPE_CLASS_TEXT

    private val defaultIMEOptions = EditorInfo.IME_ACTION_DONE
    /**
     * Setting null restores defaultBgColor, which the getter returns in place of a null field.
     */
    var bgColor: ColorStateList? = null
        get() =  field ?: defaultBgColor
        set(value) {
            field = value
            initBackgroundColor()
        }
    protected open var defaultBgColor: ColorStateList = context.colorStateList(R.color.LC15)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // onFinishInflate runs only for views inflated from XML, so a view built in code gets its
        // background tint only when bgColor is set.
        updateContent()
        initBackgroundColor()
    }

    open var inputType: Int
        get() = binding.etText.inputType
        set(value) { binding.etText.inputType = value }

    var keyListener: KeyListener?
        get() = binding.etText.keyListener
        set(value) { binding.etText.keyListener = value }

    var imeOptions: Int
        get() = binding.etText.imeOptions
        set(value) { binding.etText.imeOptions = value }

    fun setOnEditorActionListener(l: TextView.OnEditorActionListener?) {
        binding.etText.setOnEditorActionListener(l)
    }

    fun setSelectionToEnd() {
        binding.etText.setSelection(text?.length ?: 0)
    }

    fun selectAll() {
        binding.etText.selectAll()
    }

    fun showSoftInput() {
        SoftInputUtils.show(binding.etText)
    }

    fun hideSoftInput(): Boolean? = SoftInputUtils.hide(binding.etText)

    open var title: CharSequence?
        get() = binding.tvTitle.text
        set(value) { binding.tvTitle.text = value }

    /**
     * Reads return the EditText's live Editable; writes go through updateText and take effect
     * later.
     */
    open var text: CharSequence?
        get() = binding.etText.text
        set(value) { updateText(value) }

    open var hint: CharSequence?
        get() = binding.etText.hint
        set(value) { binding.etText.hint = value }

    // Only shown while in error state; falls back to the default hint
    open var errorHint: CharSequence? = null
        get() = if (isError) field ?: defaultErrorHint else null
        set(value) {
            field = value
            updateErrorHint()
        }

    open var defaultErrorHint: CharSequence? = null
        set(value) {
            field = value
            updateErrorHint()
        }

    /**
     * Each change refreshes error visibility, error text and underline state together.
     */
    var isError: Boolean = false
        set(value) {
            field = value
            updateErrorHint()
        }

    open var textColor: Int = context.getColor(R.color.LC1)
        set(value) {
            field = value
            updateTextColor()
        }

    open var textColorHint: Int = context.getColor(R.color.LC3)
        set(value) {
            field = value
            updateTextColorHint()
        }

    open var textColorTitle: Int = context.getColor(R.color.LC2)
        set(value) {
            field = value
            updateTextColorTitle()
        }

    open var textColorError: Int = context.getColor(R.color.LC104)
        set(value) {
            field = value
            updateTextColorError()
        }

    /**
     * Called with the whole text after each edit, but only once updateText has attached
     * innerTextWatcher.
     */
    private val onTextChangedListeners = ArrayList<(String) -> Unit>()

    fun addTextChangedListener(listener: (newText: String) -> Unit) = onTextChangedListeners.add(listener)

    fun removeTextChangedListener(listener: (newText: String) -> Unit) = onTextChangedListeners.remove(listener)

    fun clearTextChangedListener() = onTextChangedListeners.clear()


    /**
     * Overrides that skip super stop the registered lambdas from being called.
     */
    protected open fun onTextChanged(newText: String) {
        onTextChangedListeners.forEach { it(newText) }
    }

    private val onFocusChangedListeners = ArrayList<OnFocusChangeListener>()

    fun addFocusChangedListener(listener: OnFocusChangeListener) = onFocusChangedListeners.add(listener)

    fun removeFocusChangedListener(listener: OnFocusChangeListener) = onFocusChangedListeners.remove(listener)

    fun clearFocusChangedListener() = onFocusChangedListeners.clear()

    protected open fun onFocusChanged(view: View, isFocus: Boolean) {
        onFocusChangedListeners.forEach {
            it.onFocusChange(view, isFocus)
        }
    }

    private val innerTextWatcher = object : TextWatcher {
        // A null s would arrive as the string "null", since toString is called on a nullable
        // value.
        override fun afterTextChanged(s: Editable?) { onTextChanged(s.toString()) }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
    }

    protected open fun updateContent() {
        updateErrorHint()
        updateInputFilter()
        updateTextColor()
        updateTextColorHint()
        updateTextColorTitle()
        updateTextColorError()
    }

    protected open fun updateText(newText: CharSequence?) {
        val editText = binding.etText
        // Posted to the message queue, so reading text right after assigning it still returns the
        // old value.
        post {
            // Removing the watcher first keeps programmatic text from reaching listeners and stops
            // the watcher from being added twice across calls.
            editText.removeTextChangedListener(innerTextWatcher)

            // Compares a String with the CharSequence, so a null or non-String value such as
            // spanned text always counts as changed.
            if (editText.text.toString() != newText) {
                editText.setText(newText)
            }

            editText.addTextChangedListener(innerTextWatcher)
            // Focus events reach onFocusChanged only after the first updateText has run.
            editText.setOnFocusChangeListener { view, isFocus ->
                onFocusChanged(view, isFocus)
            }
        }
    }

    protected open fun updateErrorHint() {
        binding.vUnderline.isEnabled = !isError
        binding.tvError.visibility = if (isError) VISIBLE else GONE
        // errorHint's getter yields null outside error state, which clears the text.
        binding.tvError.text = errorHint
    }

    protected open fun updateInputFilter() {
        binding.etText.filters = inputFilter
    }

    protected open fun initBackgroundColor() {
        // bgColor may fall back to defaultBgColor, which a subclass can override.
        binding.etText.setBackgroundTintList(bgColor)
    }

    protected open fun updateTextColor() {
        binding.etText.setTextColor(textColor)
        // The underline state list is rebuilt because it embeds textColorHint and textColorError
        // as fixed ColorDrawables.
        updateUnderLineColors()
    }

    protected open fun updateTextColorHint() {
        binding.etText.setHintTextColor(textColorHint)
    }

    protected open fun updateTextColorTitle() {
        binding.tvTitle.setTextColor(textColorTitle)
    }

    protected open fun updateTextColorError() {
        binding.tvError.setTextColor(textColorError)
        updateUnderLineColors()
    }

    protected open fun updateUnderLineColors() {
        val drawable = StateListDrawable()
        // The disabled entry must precede the empty state set, which matches every state; disabled
        // (isError true) draws textColorError, otherwise textColorHint.
        drawable.addState(intArrayOf(-android.R.attr.state_enabled), ColorDrawable(textColorError))
        drawable.addState(intArrayOf(), ColorDrawable(textColorHint))
        binding.vUnderline.background = drawable
    }

    private fun initAttribute(attrs: AttributeSet?) {
        // No default style attribute or resource, so values come only from attrs and the theme.
        val array = context.obtainStyledAttributes(attrs, R.styleable.SVSInputText, 0, 0)
        title = array.getString(R.styleable.SVSInputText_android_title) ?: title
        // Assigning text always calls updateText, even without the attribute, and that is what
        // first attaches the watcher and focus listener.
        text = array.getString(R.styleable.SVSInputText_android_text) ?: text
        hint = array.getString(R.styleable.SVSInputText_android_hint) ?: hint
        // Set to null when the attribute is absent, leaving defaultErrorHint to apply in error
        // state.
        errorHint = array.getString(R.styleable.SVSInputText_errorHint)
        inputType = array.getInt(R.styleable.SVSInputText_android_inputType, defaultInputType)
        imeOptions = array.getInt(R.styleable.SVSInputText_android_imeOptions, defaultIMEOptions)
        try {
            // getIntOrThrow signals an absent attribute with IllegalArgumentException, caught
            // below.
            maxLength = array.getIntOrThrow(R.styleable.SVSInputText_android_maxLength)
        } catch (e: IllegalArgumentException) {
            // no maxLength given, keep it unlimited
        }
        // Each color falls back to its current value, the resource color set in its initializer.
        textColor = array.getInt(R.styleable.SVSInputText_android_textColor, textColor)
        textColorHint = array.getInt(R.styleable.SVSInputText_android_textColorHint, textColorHint)
        textColorTitle = array.getInt(R.styleable.SVSInputText_textColorTitle, textColorTitle)
        textColorError = array.getInt(R.styleable.SVSInputText_textColorError, textColorError)
        // The array must not be read after recycle.
        array.recycle()
    }

    init {
        // init is declared after every property initializer, so all fields and listener lists
        // exist when the setters run; subclass property initializers run only afterwards.
        initAttribute(attrs)
    }
}
