/*
 * Static helpers that build views in code. A row is a LinearLayout with a label TextView at child
 * 0 and a value TextView at child 1. Rows are found again by id ROW_ID_BASE + index, so the text
 * forms of addItem refill the same row, creating and appending it when absent. The credit form
 * appends icons after those two children. createItemView and createDivider make standalone views,
 * and getImageSize scales a picture to a width.
 */
package com.telralor.game.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.ui.user.CreditLevelHelper;

/**
 * Builds the small views of the detail and list screens: "label: value" rows (row i has the id
 * ROW_ID_BASE + i inside its container), credit icons, dividers and two-line list items.
 */
public class BidDetailRenderer {
    public static final int ROW_ID_BASE = 1015;
    private static final int TEXT_COLOR = Color.DKGRAY;
    private static final int DIVIDER_COLOR = Color.LTGRAY;

    /** The size a picture takes when it fills its view's width. */
    public static class ImageSize {
        public int width;
        public int height;
    }

    /** Adds the empty row index to layout; addItem fills it later. */
    public static void addItem(Context context, LinearLayout layout, LayoutInflater inflater, int index) {
        // Appends the row at the end of layout with id ROW_ID_BASE + index; for example, index 2
        // gets 1017.
        layout.addView(createRow(context, index));
    }

    public static void addItem(Context context, View container, int index, String label, String value) {
        // The default form: no prefix or suffix, in the usual dark grey.
        addItem(context, container, index, label, null, null, value, TEXT_COLOR);
    }

    /** Fills row index with the label and prefix + value + suffix in the given colour. */
    public static void addItem(Context context, View container, int index, String label, String prefix,
            String suffix, String value, int color) {
        LinearLayout row = findRow(context, container, index);
        row.setVisibility(View.VISIBLE);
        // Drops anything after the label and value, such as icons a credit call added, so
        // refilling a row does not stack them.
        if (row.getChildCount() > 2) {
            row.removeViews(2, row.getChildCount() - 2);
        }
        ((TextView) row.getChildAt(0)).setText(label + "：");
        TextView valueView = (TextView) row.getChildAt(1);
        // Null parts become empty text; for example, prefix "$", value "12" and suffix null show
        // "$12".
        valueView.setText((prefix != null ? prefix : "") + (value != null ? value : "") + (suffix != null ? suffix : ""));
        valueView.setTextColor(color);
    }

    /** Adds the credit icons of a credit score to the end of row index. */
    public static void addItem(Context context, View container, int index, int credit) {
        LinearLayout row = findRow(context, container, index);
        // Icons are appended without clearing, so calling this twice on a row doubles them unless
        // a text form runs in between and strips them.
        CreditLevelHelper.CreditLevelInfo info = CreditLevelHelper.buildCreditLevel(credit, true);
        int count = CreditLevelHelper.getLevelValue(info);
        for (int i = 0; i < count; i++) {
            row.addView(createCreditView(context, info));
        }
    }

    /** One credit icon of the level of info. */
    public static View createCreditView(Context context, CreditLevelHelper.CreditLevelInfo info) {
        ImageView icon = new ImageView(context);
        // A 16 dp square, for example 32 px at density 2.
        int size = dp(context, 16);
        icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        icon.setImageResource(CreditLevelHelper.getLevelIcon(info));
        return icon;
    }

    public static View createDivider(Context context) {
        View divider = new View(context);
        // One pixel high, not scaled by density.
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundColor(DIVIDER_COLOR);
        return divider;
    }

    /** A list item with a title (id 0) and an info line (id 1). */
    public static View createItemView(Context context) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 12);
        item.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        // Ids 0 and 1 are local to this item, so callers find them with findViewById on the item
        // itself.
        title.setId(0);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TextView info = new TextView(context);
        info.setId(1);
        info.setTextColor(TEXT_COLOR);
        item.addView(title);
        item.addView(info);
        return item;
    }

    /** The view's width (or the screen's before layout) and the picture's height at that width. */
    public static ImageSize getImageSize(ImageView view) {
        ImageSize size = new ImageSize();
        Drawable drawable = view.getDrawable();
        // Without a drawable or a positive intrinsic size, both fields stay 0, and the division
        // below is never reached.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return size;
        }
        size.width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        // Keeps the aspect ratio in integer math; for example, width 1080 with a 400×300 picture
        // gives 1080 × 300 / 400 = 810.
        size.height = size.width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        return size;
    }

    private static LinearLayout findRow(Context context, View container, int index) {
        // Searches the whole container tree by id, so a row with this index inside a nested view
        // is found too.
        LinearLayout row = (LinearLayout) container.findViewById(ROW_ID_BASE + index);
        if (row == null) {
            // A missing row is created and appended, which requires the container to be a
            // ViewGroup.
            row = createRow(context, index);
            ((ViewGroup) container).addView(row);
        }
        return row;
    }

    private static LinearLayout createRow(Context context, int index) {
        LinearLayout row = new LinearLayout(context);
        row.setId(ROW_ID_BASE + index);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(context, 4);
        row.setPadding(0, pad, 0, pad);
        TextView label = new TextView(context);
        label.setTextColor(TEXT_COLOR);
        TextView value = new TextView(context);
        value.setTextColor(TEXT_COLOR);
        row.addView(label);
        row.addView(value);
        return row;
    }

    private static int dp(Context context, int value) {
        // Truncates toward zero; for example, 16 dp at density 1.33 gives 21.28, which becomes 21.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
