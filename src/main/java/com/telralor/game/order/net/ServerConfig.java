/*
 * Gives the order code its own name for the mall server root; it holds the same value as
 * ApiConfig.BASE_URL.
 */
package com.telralor.game.order.net;

import com.telralor.game.core.net.ApiConfig;

/** The mall server's root for the order lists: the one root of ApiConfig. */
public class ServerConfig {
    public static final String baseUrl = ApiConfig.BASE_URL;
}
