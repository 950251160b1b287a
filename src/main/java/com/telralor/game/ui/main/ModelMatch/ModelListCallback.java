/*
 * Response handler for the first page request from ModelMatchFgt.loadList; the reply goes to
 * parseList, which fills the entry list and sets up the grid, while a failure changes nothing.
 */
package com.telralor.game.ui.main.ModelMatch;

import com.telralor.game.core.net.ApiConfig;

class ModelListCallback implements ApiConfig.ApiCallback {
	final ModelMatchFgt fragment;
	
	ModelListCallback(ModelMatchFgt fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onSuccess(String strJson) {
        // Parses only when isActive returns true.
        boolean bStart = fragment.isActive();
        if (bStart) {
            fragment.parseList(strJson);
        }
    }
    
    @Override
    public void onFailure(int errorCode, String msg) {
        fragment.isActive();
    }
}
