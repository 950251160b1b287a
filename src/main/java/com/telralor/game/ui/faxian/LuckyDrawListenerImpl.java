/*
 * Callback for a lucky draw task load. It reports itself valid only while the fragment is active.
 * On any result, whatever the flag says, it hides the loading indicator and opens the draw page
 * for the stored task.
 */
package com.telralor.game.ui.faxian;

import com.telralor.game.logic.act.luckydraw.LuckyDrawListener;
import com.telralor.game.core.model.LuckyDrawManager.LuckyDrawTask;

class LuckyDrawListenerImpl implements LuckyDrawListener {
    final LuckyDrawManageFrag fragment;
    final LuckyDrawTask drawTask;

    LuckyDrawListenerImpl(LuckyDrawManageFrag fragment, LuckyDrawTask drawTask) {
        this.fragment = fragment;
        this.drawTask = drawTask;
    }

    @Override
    public boolean isValid() {
        return fragment.isActive();
    }

    @Override
    public void onResult(boolean result) {
        fragment.showLoading(false, false);
        fragment.openLuckyDrawPage(drawTask);
    }
}
