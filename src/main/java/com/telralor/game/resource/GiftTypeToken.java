/*
 * Captures ResourceInfoResponse as a generic type so Gson can parse the gift configuration.
 */
package com.telralor.game.resource;

import com.telralor.game.title.model.ResourceInfoResponse;
import com.google.gson.reflect.TypeToken;

final class GiftTypeToken extends TypeToken<ResourceInfoResponse> {
}
