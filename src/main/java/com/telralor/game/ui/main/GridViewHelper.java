/*
 * Static helpers inflate the page, fill its container with a given number of empty sections, and
 * find a section's header, title, subtitle or grid by index. setupSections must run before the
 * getters. They index the container's children, so an index at or past the count gets a null
 * section and throws.
 */
package com.telralor.game.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.telralor.game.wow.R;

/**
 * Builds the page of ItemCategoryGridFragment: a scrolling column of sections, each a header
 * (title and subtitle) above a grid.
 */
public class GridViewHelper {

    /** A grid that takes the height of all its rows, so that sections stack inside one scroll. */
    public static class SectionGridView extends GridView {
        public SectionGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A huge AT_MOST height lets GridView measure every row instead of only one.
            // Integer.MAX_VALUE >> 2 keeps the size clear of the two top bits, which a measure
            // spec uses for its mode.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }
    }

    public static View inflate(LayoutInflater inflater) {
        // Inflated without a parent; the caller attaches it.
        return inflater.inflate(R.layout.grid_sections, null);
    }

    /** Adds count sections to the page and returns how many it holds. */
    public static int setupSections(View rootView, int count) {
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.grid_sections_container);
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        // Old sections are removed first, so a second call rebuilds rather than appends; with
        // count 0 the container ends empty.
        container.removeAllViews();
        for (int i = 0; i < count; i++) {
            // Inflated against the container for its layout parameters, but added explicitly.
            container.addView(inflater.inflate(R.layout.grid_section_item, container, false));
        }
        // Equal to count, since the container was just emptied.
        return container.getChildCount();
    }

    private static View getSection(View rootView, int index) {
        return ((ViewGroup) rootView.findViewById(R.id.grid_sections_container)).getChildAt(index);
    }

    public static View getSectionHeader(View rootView, int index) {
        return getSection(rootView, index).findViewById(R.id.grid_section_header);
    }

    public static TextView getSectionTitle(View rootView, int index) {
        return (TextView) getSection(rootView, index).findViewById(R.id.grid_section_title);
    }

    public static TextView getSectionSubtitle(View rootView, int index) {
        return (TextView) getSection(rootView, index).findViewById(R.id.grid_section_subtitle);
    }

    public static GridView getSectionGrid(View rootView, int index) {
        return (GridView) getSection(rootView, index).findViewById(R.id.grid_section_grid);
    }
}
