/*
 * Shows or hides the soft keyboard for a view through one InputMethodManager, fetched lazily from
 * the application object and kept in a static field.
 */
package com.telralor.game.util;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telralor.game.GameApp;

public class InputMethodHelper{
	
    private static InputMethodManager inputMethodManager = null;
    
    private static InputMethodManager getInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager)GameApp.getInstance().getSystemService(Activity.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }
    
    /**
     * Showing uses SHOW_FORCED. Hiding goes through the view's window token, so it acts on the
     * window that holds the view.
     */
    public static void setSoftInputVisible(View view, boolean bShow) {
        InputMethodManager inputMethodManager = getInputMethodManager();
        if(bShow) {
        	// 强制显示  
        	inputMethodManager.showSoftInput(view,InputMethodManager.SHOW_FORCED);  
        } else {
        	// 调用隐藏系统默认的输入法  
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);  
        }
    }
}
