/*
 * Turns a drawn pattern into a digit string and stores its digest in private preferences under one
 * key.
 */
package com.telralor.game.ui.user.gesture;

import android.content.Context;

import com.telralor.game.chongnengbase.HashUtil;
import com.telralor.game.ui.user.gesture.gestureview.LockPatternView;

import java.util.List;

/**
 * Keeps the user's unlock pattern: the cells as digits (row * 3 + column) in drawing order,
 * stored hashed in the app's preferences.
 */
public class GestureManager {
    private static final String PREFS_NAME = "gesture_lock";
    private static final String KEY_PATTERN = "pattern";

    private final Context context;

    public GestureManager(Context context) {
        this.context = context;
    }

    public void savePattern(List<LockPatternView.Cell> pattern) {
        StringBuilder text = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            // Each cell becomes row * 3 + column; for example, row 1, column 2 gives 5. So an L
            // down the left side and across the bottom stores the digest of "03678".
            text.append(cell.getRow() * 3 + cell.getColumn());
        }
        // commit writes synchronously, so the stored value is in place when savePattern returns.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_PATTERN, HashUtil.digest(text.toString())).commit();
    }
}
