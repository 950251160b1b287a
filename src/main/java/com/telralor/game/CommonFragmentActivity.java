/*
 * Opens one screen whose content is a fragment picked at run time: callers put the fragment's
 * class name in the intent through newIntent or the start helpers, and createFragment builds that
 * fragment from it. All of the intent's extras go to the fragment as its arguments. A registered
 * BackPressedInterceptor sees each Back press first and may keep the activity open.
 */
package com.telralor.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telralor.game.roots.TitlebarActivityRoot;
import com.telralor.game.ui.user.seller.sellgoods.CreateSellerProductActivity;

import org.apache.log4j.Logger;

/**
 * Hosts one fragment, named by class in the intent, below the title bar.
 */
public class CommonFragmentActivity extends TitlebarActivityRoot {
    private static final Logger LOG = Logger.getLogger(CommonFragmentActivity.class);

    /**
     * Intent extra that holds the fully qualified class name of the fragment to show;
     * createFragment reads it back.
     */
    public static final String EXTRA_FRAGMENT = "fragment_class";

    /**
     * At most one interceptor at a time; setting a new one replaces the old.
     */
    private CreateSellerProductActivity.BackPressedInterceptor backPressListener;

    public CommonFragmentActivity() {
        super(LOG);
    }

    public static Intent newIntent(Context context, String fragmentClassName) {
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClassName);
        return intent;
    }

    public static void start(Activity activity, String fragmentClassName) {
        activity.startActivity(newIntent(activity, fragmentClassName));
    }

    public static void startFragment(Activity activity, String fragmentClassName) {
        start(activity, fragmentClassName);
    }

    /** The result goes to caller's onActivityResult; extras, if any, are copied onto the intent. */
    public static void startFragmentForResult(Activity activity, Fragment caller, int requestCode,
            String fragmentClassName, Intent extras) {
        // The class name goes in first, so an entry under EXTRA_FRAGMENT inside extras would
        // replace it when the extras are copied below.
        Intent intent = newIntent(activity, fragmentClassName);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting through the fragment sends the result to that fragment's onActivityResult, with
        // the request code the caller passed. With a null caller the result goes to the activity
        // instead.
        if (caller != null) {
            caller.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected Fragment createFragment() {
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        // With no class name there is nothing to build, so null is returned and no fragment is
        // made.
        if (name == null) {
            return null;
        }
        // The whole extras bundle, class name included, becomes the fragment's arguments, so the
        // fragment reads its inputs with getArguments(). The class must have a public no-argument
        // constructor for instantiate to build it.
        return Fragment.instantiate(this, name, getIntent().getExtras());
    }

    public void setBackPressListener(CreateSellerProductActivity.BackPressedInterceptor listener) {
        this.backPressListener = listener;
    }

    public void removeBackPressListener(CreateSellerProductActivity.BackPressedInterceptor listener) {
        this.backPressListener = null;
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the activity only when no interceptor is set or it returns false. A
        // true result swallows the press and the activity stays open.
        if (backPressListener != null && backPressListener.interceptBack()) {
            return;
        }
        super.onBackPressed();
    }
}
