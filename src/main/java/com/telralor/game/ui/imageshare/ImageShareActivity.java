/*
 * Activity shell that copies the order number from its own intent into a new SnapshotFragment's
 * arguments, under the fragment's key, and shows that fragment.
 */
package com.telralor.game.ui.imageshare;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telralor.game.roots.TitlebarActivityRoot;
import com.telralor.game.ui.main.snapshot.SnapshotFragment;

import org.apache.log4j.Logger;

/**
 * Picture evidence for the order in the "orederno" extra (the key is spelled so by its callers):
 * hosts SnapshotFragment, which takes or picks the pictures and uploads them.
 */
public class ImageShareActivity extends TitlebarActivityRoot {
    private static final Logger LOG = Logger.getLogger(ImageShareActivity.class);
    public static final String EXTRA_ORDER_NO = "orederno";

    public ImageShareActivity() {
        super(LOG);
    }

    @Override
    protected Fragment createFragment() {
        Bundle args = new Bundle();
        // A missing extra is passed on as null.
        args.putString(SnapshotFragment.EXTRA_ORDER_NO, getIntent().getStringExtra(EXTRA_ORDER_NO));
        SnapshotFragment fragment = new SnapshotFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
