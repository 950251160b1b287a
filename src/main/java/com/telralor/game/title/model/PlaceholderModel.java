/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.telralor.game.title.model;

public class PlaceholderModel {
}
