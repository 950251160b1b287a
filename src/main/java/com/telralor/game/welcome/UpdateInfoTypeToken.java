/*
 * Gson type token whose getType yields UpdateInfo; UpdateCheckCallback uses it to parse responses.
 */
package com.telralor.game.welcome;

import com.google.gson.reflect.TypeToken;

class UpdateInfoTypeToken extends TypeToken<UpdateInfo> {
    final WelcomeManager owner;

    UpdateInfoTypeToken(WelcomeManager owner) {
        this.owner = owner;
    }
}
