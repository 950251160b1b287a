/*
 * An AutoCompleteTextView whose suggestions come from a SuggestionAdapter that it creates itself
 * on the first setSuggestions, setSuggestionLists or setSuggestionPair call. The public setAdapter
 * is closed off, and createAdapter reaches the parent's version through super. Once an adapter
 * exists, filtering is always allowed, and gaining focus filters on the current text and opens the
 * drop-down.
 */
package com.telralor.game.ui.main;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;

import java.util.Arrays;
import java.util.List;

public class SuperAutoComplete extends AutoCompleteTextView {
    private int threshold;
    /**
     * Set true when gaining focus opens the drop-down and false when focus is lost. In this class
     * only onFocusChanged writes it.
     */
    boolean dropDownShown = false;
    SuggestionAdapter<String> adapter = null;
    /**
     * Kept so that a value set before the adapter exists is applied when createAdapter runs.
     */
    private boolean showAllAlways = false;

    public SuperAutoComplete(Context context) {
        super(context);
        initListeners();
    }

    public SuperAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public SuperAutoComplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }

    public void initListeners() {
        this.setOnTouchListener(new SuperAutoCompleteTouchListener(this));
        this.setOnClickListener(new SuperAutoCompleteClickListener(this));
        this.setOnItemClickListener(new SuperAutoCompleteItemClickListener(this));
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        // Any outside adapter is refused with a RuntimeException, so suggestions must come through
        // the setSuggestion methods.
        throw new RuntimeException("setAdapter was called internally only");
    }

    public void setSuggestions(String[] tags, String[] alias) {
        // Null arrays become null lists, not empty ones.
        setSuggestionLists(tags != null ? Arrays.asList(tags) : null, alias != null ? Arrays.asList(alias) : null);
    }

    private void createAdapter() {
        // Every caller follows this with setItems or addItem to fill the adapter.
        adapter = new SuggestionAdapter<String>(this.getContext(), 0, null, null);
        super.setAdapter(adapter);
        adapter.setShowAllAlways(showAllAlways);
    }

    public void setSuggestionLists(List<String> tags, List<String> alias) {
        if (adapter == null) {
            createAdapter();
        }
        adapter.setItems(tags, alias);
    }

    public void setSuggestionPair(String tag, String out) {
        if (adapter == null) {
            createAdapter();
        }
        adapter.addItem(tag, out, -1);
    }

    public void selectItem(int position) {
        if (adapter != null) {
            // Does nothing before any suggestions were set. Otherwise it replaces the text with
            // the adapter item at the given position.
            String actData = (String) adapter.getItem(position);
            setText(actData);
        }
    }

    public void clearSuggestions() {
        if (adapter != null) {
            adapter.clearItems();
        }
    }

    public void setShowAllListAlways(boolean showAllAlways) {
        this.showAllAlways = showAllAlways;
        if (adapter != null) {
            adapter.setShowAllAlways(showAllAlways);
        }
    }

    @Override
    public boolean enoughToFilter() {
        // Ignores the text length and the threshold, so once the adapter exists any text, even an
        // empty one, may filter.
        if (adapter != null) {
            return true;
        }
        return false;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (focused) {
            if (adapter != null) {
                SuggestionAdapter<String> adapter = this.adapter;
                adapter.setFilterText(SuperAutoComplete.this.getText().toString());
                SuperAutoComplete.this.performFiltering(SuperAutoComplete.this.getText(), 0);
                showDropDown();
                dropDownShown = true;
            }
        } else {
            dropDownShown = false;
        }
    }

    @Override
    public void setThreshold(int threshold) {
        // Negative values are clamped to 0; for example, -3 is stored as 0. The value is kept in
        // this field only and is not passed to the parent view.
        if (threshold < 0) {
            threshold = 0;
        }

        this.threshold = threshold;
    }

    @Override
    public int getThreshold() {
        return threshold;
    }

    @Override
    public void showDropDown() {
        super.showDropDown();
    }

    @Override
    public void dismissDropDown() {
        super.dismissDropDown();
    }
}
