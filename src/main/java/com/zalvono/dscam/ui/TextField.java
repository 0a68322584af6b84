/*
 * Compound input view. The two constructors that take an AttributeSet read the TextField styled
 * attributes into fields, then inflate R.layout.text_field into this ConstraintLayout and apply
 * those fields to the title, the tagged EditText and the next button. The public methods forward
 * to those child views, so they need the layout inflated first. On save, the EditText's text is
 * written into a SaveState parcel, and on restore it is put back.
 */
package com.zalvono.dscam.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvono.dscam.R;

public class TextField extends ConstraintLayout {
  private static final String EDIT_TEXT_TAG = "edit_text";

  private String mTitleText;
  private int mInputType;
  private int mTextBackgroundColor;
  private boolean mEditable;

  private EditText mEditText;
  private ImageButton mNextBtn;

  public TextField(Context context) {
    super(context);
  }

  public TextField(Context context, AttributeSet attrs) {
    super(context, attrs);

    // parseAttr must run before initView, because initView applies the fields that parseAttr
    // fills.
    parseAttr(context, attrs);
    initView(context);
  }

  public TextField(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    parseAttr(context, attrs);
    initView(context);
  }

  public boolean isEmpty() {
    // Counts the characters of the current content, so empty text gives true while a single space
    // gives false.
    return mEditText.length() == 0;
  }

  public Editable getText() {
    return mEditText.getText();
  }

  public void setText(String text) {
    mEditText.setText(text);
  }

  public void setTitle(String text) {
    // The title view is looked up by id on each call rather than kept in a field.
    TextView title = findViewById(R.id.title);
    title.setText(text);
  }

  public void setNextBtnVisibility(int visibility) {
    mNextBtn.setVisibility(visibility);
  }

  public void setNextBtnClickListener(OnClickListener listener) {
    mNextBtn.setOnClickListener(listener);
  }

  public void addTextChangedListener(TextWatcher watcher) {
    mEditText.addTextChangedListener(watcher);
  }

  private void parseAttr(Context context, AttributeSet attrs) {
    // Both default style arguments are 0, so only the XML attributes and the theme supply values.
    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextField, 0, 0);

    try {
      // Recycling in finally releases the array even if a read throws.
      mTitleText = a.getString(R.styleable.TextField_titleText);
      // If an attribute is missing, the field falls back to plain text input, a white background
      // and editable; a missing title leaves mTitleText null.
      mInputType = a.getInteger(R.styleable.TextField_android_inputType, InputType.TYPE_CLASS_TEXT);
      mTextBackgroundColor = a.getInt(R.styleable.TextField_textBackgroundColor, Color.WHITE);
      mEditable = a.getBoolean(R.styleable.TextField_editable, true);
    } finally {
      a.recycle();
    }
  }

  private void initView(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Passing this as the root attaches the inflated children directly to this layout.
    inflater.inflate(R.layout.text_field, this);

    TextView title = findViewById(R.id.title);

    // The edit text is found by its tag, not by an id, so the layout must carry that tag for the
    // later calls on mEditText to work.
    mEditText = findViewWithTag(EDIT_TEXT_TAG);
    mNextBtn = findViewById(R.id.btn_next);

    title.setText(mTitleText);

    mEditText.setInputType(mInputType);
    // A false editable attribute disables the field, which stops input while the text stays
    // visible.
    mEditText.setEnabled(mEditable);
    mEditText.setBackgroundColor(mTextBackgroundColor);
  }

  @Nullable
  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    SaveState saveState = new SaveState(superState);
    // Only the text is added here; everything else travels in the wrapped super state.
    saveState.editTextValue = mEditText.getText().toString();
    return saveState;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // States not made by this class go straight to the superclass unchanged.
    if (!(state instanceof SaveState)) {
      super.onRestoreInstanceState(state);
      return;
    }

    SaveState saveState = (SaveState) state;
    mEditText.setText(saveState.editTextValue);
    super.onRestoreInstanceState(state);
  }

  private static class SaveState extends View.BaseSavedState {
    String editTextValue;

    /**
     * Reads in the same order that writeToParcel writes: the super fields first, then the text.
     */
    SaveState(Parcel source) {
      super(source);
      editTextValue = source.readString();
    }

    SaveState(Parcelable superState) {
      super(superState);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeString(editTextValue);
    }

    /**
     * The framework uses this creator to rebuild a SaveState from a parcel when state is restored.
     */
    public static final Parcelable.Creator<SaveState> CREATOR = new Parcelable.Creator<SaveState>() {
      @Override
      public SaveState createFromParcel(Parcel source) {
        return new SaveState(source);
      }

      @Override
      public SaveState[] newArray(int size) {
        return new SaveState[size];
      }
    };
  }
}
