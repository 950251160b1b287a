/*
 * Routes the HTTP outcome of a publish post into BasePublishRequest.handleResponse.
 */
package com.telralor.game.e.seller;

import com.telralor.game.core.net.ApiConfig;

class PublishCallback implements ApiConfig.ApiCallback {
	final BasePublishRequest publish; 
	
	PublishCallback(BasePublishRequest publish) {
		this.publish = publish;
	}
	
	@Override
	public void onFailure(int statusCode, String errMsg) {
		// Status code 1 produces no call at all, so no listener is notified. Any other failure
		// passes an empty body, which fails JSON parsing and reports result false with no message.
		if ( statusCode != 1 ) {
            publish.handleResponse(false, "");
		}
	}
	
	@Override
	public void onSuccess(String responseString) {
		publish.handleResponse(true, responseString);
	}
}
