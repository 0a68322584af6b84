/*
 * An inline text-entry preference that keeps its settings and current text in its own properties
 * and copies each one into the bound input widget. Each setter stores the value and then calls a
 * matching update method. Until onBindViewHolder creates the binding, those update methods do
 * nothing; once bound, updateContent replays every stored value into the widget. Typed text must
 * pass callChangeListener before it is stored, and a rejected edit is undone by rewriting the
 * widget. Error state is recomputed on programmatic text changes, on emptyIsError changes and on
 * focus loss, and it decides which hint is shown.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.res.getIntOrThrow
import androidx.preference.PreferenceViewHolder
import com.zalvono.svslib.ui.R
import com.zalvono.svslib.ui.databinding.WidgetEditTextPreferenceBinding
import com.zalvono.svslib.ui.preference.base.SVSPreference

open class SVSInlineEditTextPreference @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceStyle,
    defStyleRes: Int = 0
) : SVSPreference(context, attributeSet, defStyleAttr, defStyleRes) {

    /**
     * Stays null until the first bind, so setters that run during construction only store their
     * values; every update method uses safe calls for this reason.
     */
    protected var binding: WidgetEditTextPreferenceBinding? = null

    /**
     * Changing this refreshes every widget property through updateContent, not just the IME
     * options.
     */
    open var imeOptions = EditorInfo.IME_ACTION_DONE
        set(value) {
            field = value
            updateContent()
        }

    open var inputType = InputType.TYPE_CLASS_TEXT
        set(value) {
            field = value
            updateInputType()
        }

    open var editorActionListener: TextView.OnEditorActionListener? = null
        set(value) {
            field = value
            updateOnEditorActionListener()
        }

    /**
     * Typing writes here, so it refreshes the widget text without re-running the error check;
     * validation of typed text waits until focus is lost.
     */
    private var _text: CharSequence = ""
        set(value) {
            field = value
            updateText()
        }
    /**
     * Setting text in code also re-evaluates the error state right away.
     */
    open var text: CharSequence
        get() = _text
        set(value) {
            _text = value
            updateError()
        }

    open var maxLength: Int? = null
        set(value) {
            field = value
            updateMaxLength()
        }

    open var hint: CharSequence = ""
        set(value) {
            field = value
            updateHint()
        }

    /**
     * Only updateError assigns this, and each assignment pushes the new error state and hint to
     * the widget.
     */
    var isError: Boolean = false
        private set(value) {
            field = value
            updateErrorText()
        }

    var emptyIsError = false
        set(value) {
            field = value
            updateError()
        }

    /**
     * Assigning a checker triggers no check; it is consulted on the next updateError, where a
     * false result marks an error and null adds no check.
     */
    var inputChecker: ((String) -> Boolean)? = null

    open var defaultErrorHint: CharSequence? = null
        set(value) {
            field = value
            updateErrorText()
        }

    open var emptyErrorHint: CharSequence = " "
        set(value) {
            field = value
            updateErrorText()
        }

    // Returns the hint matching the current error state; the stored value is used only for input errors
    open var errorHint: CharSequence? = null
        get() {
            // Example: text "abc" with isError true and no stored hint returns defaultErrorHint,
            // while empty text with emptyIsError true returns emptyErrorHint.
            return when {
                text.isEmpty() && emptyIsError -> emptyErrorHint
                isError -> field ?: defaultErrorHint
                else -> null
            }
        }
        set(value) {
            field = value
            updateErrorText()
        }

    open var textColor = context.getColor(R.color.LC1)
        set(value) {
            field = value
            updateTextColor()
        }

    open var textColorHint = context.getColor(R.color.LC3)
        set(value) {
            field = value
            updateTextColorHint()
        }

    override var textColorTitle = context.getColor(R.color.LC2)
        set(value) {
            field = value
            updateTextColorTitle()
        }

    open var textColorError = context.getColor(R.color.LC104)
        set(value) {
            field = value
            updateTextColorError()
        }

    init {
        // The layout is set before the attributes are read, and the row itself is not selectable
        // because input happens in the embedded field.
        layoutResource = R.layout.widget_edit_text_preference
        initAttribute(attributeSet)
        isSelectable = false
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The binding is rebuilt on every bind because the row view can change between binds;
        // listeners and all values are then reapplied to it.
        binding = WidgetEditTextPreferenceBinding.bind(holder.itemView)
        observeInputText()
        updateContent()
    }

    /**
     * The title is shown by the input widget, so each title change is forwarded there as well.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        updateTitle()
    }

    @Suppress("LeakingThis")
    private fun initAttribute(attributeSet: AttributeSet?) {
        // Every attribute goes through its public setter and falls back to the current property
        // value, except defaultErrorHint, which becomes null when the attribute is missing.
        context.obtainStyledAttributes(
            attributeSet,
            R.styleable.SVSInlineEditTextPreference,
            0,
            0
        ).let { array ->
            imeOptions = array.getInt(
                R.styleable.SVSInlineEditTextPreference_android_imeOptions,
                imeOptions
            )
            inputType = array.getInt(
                R.styleable.SVSInlineEditTextPreference_android_inputType,
                inputType
            )
            hint = array.getString(R.styleable.SVSInlineEditTextPreference_android_hint) ?: hint
            defaultErrorHint =
                array.getString(R.styleable.SVSInlineEditTextPreference_errorHint)
            // getIntOrThrow throws IllegalArgumentException when the attribute is absent, which
            // leaves maxLength null.
            try {
                maxLength = array.getIntOrThrow(
                    R.styleable.SVSInlineEditTextPreference_android_maxLength
                )
            } catch (e: IllegalArgumentException) {
                // Do nothing
            }
            textColor = array.getInt(
                R.styleable.SVSInlineEditTextPreference_android_textColor,
                textColor
            )
            textColorHint = array.getInt(
                R.styleable.SVSInlineEditTextPreference_android_textColorHint,
                textColorHint
            )
            textColorError = array.getInt(
                R.styleable.SVSInlineEditTextPreference_textColorError,
                textColorError
            )
            array.recycle()
        }
    }

    protected open fun observeInputText() {
        binding?.svsInputText?.let { svsInputText ->
            svsInputText.imeOptions = imeOptions
            // Each add is preceded by a clear because binding can run repeatedly on the same
            // widget.
            svsInputText.clearTextChangedListener()
            svsInputText.addTextChangedListener(innerTextChangeListener)

            svsInputText.clearFocusChangedListener()
            // Focus loss is the point at which typed text is validated.
            svsInputText.addFocusChangedListener { _, hasFocus ->
                if (!hasFocus) updateError()
            }
        }
    }

    protected open fun updateContent() {
        updateInputType()
        updateIMEOptions()
        updateMaxLength()
        updateOnEditorActionListener()
        updateText()
        updateTitle()
        updateHint()
        updateErrorText()
        updateTextColor()
        updateTextColorHint()
        updateTextColorTitle()
        updateTextColorError()
    }

    /**
     * Initialized after the init block, but it is only read from onBindViewHolder, after
     * construction has finished.
     */
    private val innerTextChangeListener: (String) -> Unit = { text ->
        onTextChanged(text)
    }

    protected open fun onTextChanged(newText: String): Boolean {
        // callChangeListener returns true when no listener is set; a rejection rewrites the widget
        // with the last accepted text, undoing the edit.
        val shouldAccept = callChangeListener(newText)
        if (shouldAccept) {
            _text = newText
        } else {
            updateText()
        }

        return shouldAccept
    }

    protected open fun updateIMEOptions() {
        binding?.svsInputText?.imeOptions = imeOptions
    }

    protected open fun updateOnEditorActionListener() {
        binding?.svsInputText?.setOnEditorActionListener(editorActionListener)
    }

    protected open fun updateInputType() {
        binding?.svsInputText?.inputType = inputType
    }

    protected open fun updateMaxLength() {
        binding?.svsInputText?.maxLength = maxLength
    }

    protected open fun updateTitle() {
        binding?.svsInputText?.title = title
    }

    protected open fun updateHint() {
        binding?.svsInputText?.hint = hint
    }

    protected open fun updateError() {
        // Example: "12" with a checker requiring more than 3 characters gives false == false,
        // which is an error; with a null checker, null == false is false, so there is no error.
        // Empty text uses only emptyIsError.
        val isError = if (text.isEmpty()) {
            emptyIsError
        } else {
            !isInputLegal(text.toString()) || inputChecker?.invoke(text.toString()) == false
        }
        this@SVSInlineEditTextPreference.isError = isError
    }

    /**
     * Subclasses override this to add a rule, and it is combined with inputChecker.
     */
    protected open fun isInputLegal(input: String): Boolean {
        return true
    }

    protected open fun updateErrorText() {
        binding?.svsInputText?.let {
            it.isError = isError
            it.errorHint = errorHint
        }
    }

    protected open fun updateText() {
        binding?.svsInputText?.text = text
    }

    protected open fun updateTextColor() {
        binding?.svsInputText?.textColor = textColor
    }

    protected open fun updateTextColorHint() {
        binding?.svsInputText?.textColorHint = textColorHint
    }

    /**
     * Overrides the base hook so the title color goes to the input widget.
     */
    override fun updateTextColorTitle() {
        binding?.svsInputText?.textColorTitle = textColorTitle
    }

    protected open fun updateTextColorError() {
        this@SVSInlineEditTextPreference.binding?.svsInputText?.textColorError = textColorError
    }
}
