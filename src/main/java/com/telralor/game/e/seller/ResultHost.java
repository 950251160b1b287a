/*
 * Host notified of a request's outcome; callers check isAlive first.
 */
package com.telralor.game.e.seller;

public interface ResultHost {
	void onResult(Object sender, boolean success, String message);
	void onAttach(Object sender);
	boolean isAlive();
}
