/*
 * Keeps the full entry list and a filtered subset of it that the dropdown displays. Every change
 * to the entries, the filter text or the show-all switch runs applyFilter, which rebuilds shown
 * from match and tells the list to redraw. The platform's Filter path does the same match off the
 * UI thread and swaps in the new shown list in publishResults. getView paints the tag, while
 * getItem and convertResultToString hand out the output text, so a row and the text it puts into
 * the field can differ.
 */
package com.telralor.game.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions of SuperAutoComplete. Each entry shows a tag, matches the typed text against the tag
 * or its alias, and gives its output text (the tag itself unless set apart) to the field.
 */
public class SuggestionAdapter<T> extends BaseAdapter implements Filterable {
    private final Context context;
    private final int resource;
    /**
     * Each entry is {tag, alias, output}. setItems makes output equal to tag, and addItem leaves
     * the alias empty.
     */
    private final List<String[]> entries = new ArrayList<String[]>();
    /**
     * The subset of entries currently listed. It is always replaced as a whole, never edited in
     * place.
     */
    private List<String[]> shown = new ArrayList<String[]>();
    /**
     * When true, match lets every entry through whatever text is typed.
     */
    private boolean showAllAlways = false;
    private String filterText = "";

    /** resource is the row layout holding one TextView; 0 takes the platform's dropdown row. */
    public SuggestionAdapter(Context context, int resource, List<String> tags, List<String> alias) {
        this.context = context;
        this.resource = resource != 0 ? resource : android.R.layout.simple_dropdown_item_1line;
        setItems(tags, alias);
    }

    public void setShowAllAlways(boolean showAllAlways) {
        this.showAllAlways = showAllAlways;
        applyFilter();
    }

    /** Replaces the entries; alias, when given, runs parallel to tags. */
    public synchronized void setItems(List<String> tags, List<String> alias) {
        entries.clear();
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                // A missing or short alias list gives "" for the remaining tags. An empty alias
                // adds no matches, because empty text already lets everything through.
                String a = (alias != null && i < alias.size()) ? alias.get(i) : "";
                entries.add(new String[] {tags.get(i), a, tags.get(i)});
            }
        }
        applyFilter();
    }

    /** Adds an entry showing tag and giving out; index -1 appends. */
    public synchronized void addItem(String tag, String out, int index) {
        String[] entry = new String[] {tag, "", out};
        // Out-of-range indexes, -1 included, append. With 3 entries, index 3 and index 7 both land
        // at the end, while index 1 inserts before the second entry.
        if (index < 0 || index > entries.size()) {
            entries.add(entry);
        } else {
            entries.add(index, entry);
        }
        applyFilter();
    }

    public synchronized void clearItems() {
        entries.clear();
        applyFilter();
    }

    public void setFilterText(String text) {
        filterText = text == null ? "" : text;
        applyFilter();
    }

    /**
     * Synchronized like the entry writers, so a filter running on the Filter's worker thread does
     * not read entries while setItems or addItem changes them.
     */
    private synchronized List<String[]> match(String text) {
        List<String[]> result = new ArrayList<String[]>();
        for (String[] entry : entries) {
            // Matching is a case-sensitive substring test on tag or alias. Typing "Sw" keeps an
            // entry tagged "Sword" but drops one tagged "sword" whose alias lacks "Sw".
            if (showAllAlways || text.length() == 0 || entry[0].contains(text) || entry[1].contains(text)) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Filters at once on the calling thread, so entry changes show without waiting for the Filter.
     */
    private void applyFilter() {
        shown = match(filterText);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    /** The text that goes into the field. */
    @Override
    public Object getItem(int position) {
        // Indexes shown, not entries, so positions refer to the filtered list.
        return shown.get(position)[2];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        // Accepts a row that is itself a TextView, like the default dropdown row, or one holding a
        // TextView with id text1.
        TextView textView = (TextView) (view instanceof TextView ? view : view.findViewById(android.R.id.text1));
        textView.setText(shown.get(position)[0]);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Runs on the Filter's worker thread. A null constraint counts as empty text and
                // so lists every entry.
                List<String[]> list = match(constraint == null ? "" : constraint.toString());
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. Remembering the constraint keeps later applyFilter calls,
                // for example after setItems, filtering with the same text.
                filterText = constraint == null ? "" : constraint.toString();
                shown = (List<String[]>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // resultValue is what getItem returned, so this is the entry's output text.
                return resultValue == null ? "" : resultValue.toString();
            }
        };
    }
}
