/*
 * On every change, passes the length of the explanation text to JoinModelMatchFgt, which works out
 * the hint from it.
 */
package com.telralor.game.ui.main.ModelMatch;

import com.telralor.game.chongnengbase.ui.EditDelCtrl;

/**
 * Keeps the remaining-characters hint of the explanation field up to date.
 */
class ExplainTextWatcher implements EditDelCtrl.EditDelListener {
    final JoinModelMatchFgt fragment;

    ExplainTextWatcher(JoinModelMatchFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(String text) {
        fragment.updateCountHint(text.length());
    }
}
