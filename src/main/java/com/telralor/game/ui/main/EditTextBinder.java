/*
 * Keeps an EditText in step with a text value. setText stores the value, and once bindInput has
 * attached a view it also pushes the value into that view. Each push records the text as
 * originalText and clears userInput. bindInput attaches the watcher and the focus listener, and
 * this object shares its state with both of them.
 */
package com.telralor.game.ui.main;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

public class EditTextBinder {

    private EditText boundView;
    boolean updating = false;
    String text = "";
    String userInput = "";
    String originalText = "";
    boolean required = false;

    public void setText(String aText) {
        text = aText;
        if (boundView != null) {
            applyText(boundView);
        }
    }

    public void setRequired(boolean isRequired) {
        required = isRequired;
    }

    void applyText(EditText view) {
        // updating is true only while view.setText below runs.
        updating = true;
        originalText = text;
        userInput = "";
        view.setText(text);
        updating = false;
    }

    /**
     * Returns true while userInput is empty. Otherwise it returns true only if text is non-empty
     * and still equals the text last applied. For example, after applying "abc" with no later
     * setText, the result is true.
     */
    public boolean isValid() {
        return userInput.equals("") || (text.length() > 0 && originalText.equals(text));
    }

    public void bindInput(EditText view, @Nullable View.OnFocusChangeListener userListener) {
        boundView = view;
        applyText(view);
        view.addTextChangedListener(new EditTextBinderWatcher(this, view));
        view.setOnFocusChangeListener(new EditTextBinderFocusListener(this, view, userListener));
    }
}
