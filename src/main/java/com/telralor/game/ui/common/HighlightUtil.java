/*
 * Sets a TextView's text with the first occurrence of a given part drawn in a given colour.
 */
package com.telralor.game.ui.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Shows a text with one part of it in another colour.
 */
public class HighlightUtil {

    /** Colours the first occurrence of part in fullText; without one the text is shown plain. */
    public static void setHighlightText(TextView view, String fullText, String part, int color) {
        SpannableString text = new SpannableString(fullText);
        // Example: fullText "Total 30 items" and part "30" give start 6, so characters 6 to 8 are
        // coloured. A null or empty part, or one not found, gives -1.
        int start = part == null || part.length() == 0 ? -1 : fullText.indexOf(part);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
    }
}
