/*
 * Gives Gson the TitleResponse type for parsing the title config JSON.
 */
package com.telralor.game.resource;

import com.telralor.game.title.model.TitleResponse;
import com.google.gson.reflect.TypeToken;

final class TitleConfigTypeToken extends TypeToken<TitleResponse> {
}
