/*
 * A horizontal row that holds an EditText and a small "×" button. A TextWatcher shows the button
 * only while the field has text and the control is enabled, and it passes each new text to the
 * listener. Clicking the button clears the field, and that clearing goes through the same watcher.
 */
package com.telralor.game.chongnengbase.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A text field with a delete button that empties it; reports each text change to its listener.
 * The android:hint and android:inputType of the XML element go to the field.
 */
public class EditDelCtrl extends LinearLayout {
    public interface EditDelListener {
        void onTextChanged(String text);
    }

    /**
     * Read by index below: 0 is the hint, 1 is the inputType.
     */
    private static final int[] FIELD_ATTRS = {android.R.attr.hint, android.R.attr.inputType};

    private final EditText edit;
    private final Button deleteButton;
    private EditDelListener listener;

    public EditDelCtrl(Context context) {
        this(context, null);
    }

    public EditDelCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        edit = new EditText(context);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, FIELD_ATTRS);
            edit.setHint(a.getText(0));
            // 0 means no inputType was set in XML, so the field keeps its default type.
            int inputType = a.getInt(1, 0);
            if (inputType != 0) {
                edit.setInputType(inputType);
            }
            // A TypedArray must be recycled after use. It is recycled before anything else runs.
            a.recycle();
        }
        // Width 0 with weight 1 lets the field take all the space the button doesn't use.
        addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        deleteButton = new Button(context);
        deleteButton.setText("×");
        // Hidden at first because the new field is empty.
        deleteButton.setVisibility(GONE);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to empty fires afterTextChanged. That hides the button and
                // passes "" to the listener.
                edit.setText("");
            }
        });
        addView(deleteButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text in a disabled control still keeps the button hidden, so it can't be
                // cleared.
                deleteButton.setVisibility(s.length() > 0 && isEnabled() ? VISIBLE : GONE);
                // Fires for every change, including ones made through setText, so the listener
                // also sees text set from code.
                if (listener != null) {
                    listener.onTextChanged(s.toString());
                }
            }
        });
    }

    public EditText getEdit() {
        return edit;
    }

    public Editable getText() {
        return edit.getText();
    }

    public void setText(CharSequence text) {
        edit.setText(text);
    }

    public void setTextChangeListener(EditDelListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        edit.setEnabled(enabled);
        // Works out the button's visibility again, because afterTextChanged only runs when the
        // text changes.
        deleteButton.setVisibility(enabled && edit.length() > 0 ? VISIBLE : GONE);
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        // Key listeners go to the inner field, which is where typing happens.
        edit.setOnKeyListener(l);
    }
}
