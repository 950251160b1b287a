/*
 * Same fragment setup as its parent, with only the layout swapped for one that carries a title
 * bar.
 */
package com.telralor.game.roots;

import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

/**
 * Activity with the title bar (set up through ui.main.TitleBar) above one fragment container,
 * R.id.content.
 */
public class TitlebarActivityRoot extends NoTitlebarActivityRoot {
    public TitlebarActivityRoot(Logger logger) {
        super(logger, R.layout.activity_titlebar_root);
    }
}
