/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.telralor.game.ui.main.JinTuan;

class JinTuanPlaceholder {
}
