/*
 * Callback for one lucky-draw load; ok tells whether it succeeded.
 */
package com.telralor.game.logic.act.luckydraw;

/**
 * Told, on the main thread and only while isValid(), that a lucky-draw load finished.
 */
public interface LuckyDrawListener {
    boolean isValid();

    void onResult(boolean ok);
}
