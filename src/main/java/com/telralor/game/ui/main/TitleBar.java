/*
 * Finds the bar's views in the activity's current layout once, when constructed, and wraps them in
 * setters. Each setter null-checks its own view, so a layout holding only some of the views also
 * works. The instance keeps no state besides those views, so a TitleBar made later by another
 * fragment sees, and can overwrite, what an earlier one set.
 */
package com.telralor.game.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telralor.game.wow.R;

/**
 * Sets up the title bar of an activity's layout (titlebar_* views; see activity_titlebar_root).
 * The bar is shared by the activity's fragments, so each fragment sets it up again when shown.
 * Does nothing on a layout without the bar.
 */
public class TitleBar {
    private final Activity activity;
    private final View bar;
    private final Button backButton;
    private final TextView titleView;
    private final ImageButton rightButton;
    private final View divider;

    /**
     * Used whenever the left button is given no listener; it routes the click through the
     * activity's normal back handling.
     */
    private final View.OnClickListener defaultBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    };

    /**
     * Must be built after the activity's content view is set, because the lookups run only here.
     */
    public TitleBar(Activity activity) {
        this.activity = activity;
        this.bar = activity.findViewById(R.id.titlebar);
        this.backButton = (Button) activity.findViewById(R.id.titlebar_back);
        this.titleView = (TextView) activity.findViewById(R.id.titlebar_title);
        this.rightButton = (ImageButton) activity.findViewById(R.id.titlebar_right);
        this.divider = activity.findViewById(R.id.titlebar_divider);
    }

    /** Back to the default look: bar shown, back button with its default action, no right button. */
    public void show() {
        // Title, colours and divider are left as they are, so a caller that changed them must set
        // them again.
        setVisible(true);
        showBackButton();
        showRightButton(false);
    }

    public void setVisible(boolean visible) {
        if (bar != null) {
            // GONE rather than INVISIBLE, so the bar gives up its space in the layout.
            bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setBackgroundColor(int color) {
        if (bar != null) {
            bar.setBackgroundColor(color);
        }
    }

    public void setDividerVisible(boolean visible) {
        if (divider != null) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the back button, which goes back. */
    public void showBackButton() {
        setLeftButton(0, null);
    }

    public void showBackButton(boolean visible) {
        if (visible) {
            showBackButton();
        } else if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
    }

    /** Shows the back button with an icon (0 = none) and an action (null = go back). */
    public void setLeftButton(int iconRes, View.OnClickListener listener) {
        if (backButton != null) {
            // An icon id of 0 means no left drawable, which also clears an icon left by an earlier
            // call.
            backButton.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            backButton.setOnClickListener(listener == null ? defaultBack : listener);
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the right button with an icon and an action. */
    public void setRightButton(int iconRes, View.OnClickListener listener) {
        if (rightButton != null) {
            // Unlike the left button, 0 here keeps the image already set rather than clearing it.
            if (iconRes != 0) {
                rightButton.setImageResource(iconRes);
            }
            // A null listener is stored as is, leaving a visible button that does nothing on a
            // tap.
            rightButton.setOnClickListener(listener);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only changes visibility; the icon and listener stay for the next time the button is shown.
     */
    public void showRightButton(boolean visible) {
        if (rightButton != null) {
            rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
