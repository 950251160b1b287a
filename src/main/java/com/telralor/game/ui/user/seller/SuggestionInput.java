/*
 * Drives a pair of linked auto-complete inputs from one SuggestionSource. The primary input offers
 * the source's options as labels and values; the secondary input offers the sub-options of the
 * option whose value is in the primary. bindSource picks the source by type, registers this object
 * with it and passes results through to the wrapped HttpListener. bindInputs must run after
 * bindSource because it reads the source. updateSuggestions runs when the secondary gains focus or
 * when refreshSuggestions is called.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

import com.telralor.game.ui.main.SuperAutoComplete;
import com.telralor.game.logic.http.HttpListener;
import com.telralor.game.data.suggestion.SuggestionRegistry;
import com.telralor.game.data.suggestion.SuggestionSource;

import java.util.ArrayList;

public class SuggestionInput implements HttpListener {
    private SuggestionSource suggestionSet = null;
    private HttpListener listener = null;
    /**
     * Set once in bindInputs. updateSuggestions scans only this many options, so options added to
     * the source later are not matched until bindInputs runs again.
     */
    private int itemCount = 0;
    /**
     * The primary text last acted on. The same text is skipped, so refocusing the secondary does
     * not wipe what was typed there.
     */
    private String lastText = null;
    /**
     * Must be set before bindInputs for the primary input to get the extra all pair;
     * updateSuggestions reads it on each call.
     */
    private boolean allOptionEnabled = false;

    // --------------------------------------------------------------------------
    SuperAutoComplete primaryInput;
    SuperAutoComplete secondaryInput;

    // -------------------------------------------------------------------------
    public void registerSelf() {
        // Does nothing when no source was found for the type.
        if (suggestionSet != null) {
            suggestionSet.addListener(this);
        }
    }

    // -------------------------------------------------------------------------
    // implements HttpListener
    @Override
    public boolean isActive() {
        // Reports inactive when no listener is bound, otherwise defers to that listener.
        return (listener != null)? listener.isActive() : false;
    }

    @Override
    public void onResult(Object object, boolean ok) {
        if (listener != null) {
            listener.onResult(object, ok);
        }
    }

    // -------------------------------------------------------------------------
    public void bindSource(HttpListener listener, String type) {
        this.listener = listener;
        suggestionSet = SuggestionRegistry.getInstance().find(type);

        this.registerSelf();
    }

    public void setAllOptionEnabled(boolean bEnabled) {
        allOptionEnabled = bEnabled;
    }

    public boolean containsOption(String value) {
        // Returns true when no source is bound, and true for the all value whether or not
        // allOptionEnabled is set. Otherwise it matches against option values, not labels, and an
        // empty source gives false. value must be non-null once a source is bound.
        boolean bFound = true;

        if (suggestionSet != null) {
            if (value.equals("全部")) {
                bFound = true;
            } else {
                int n = suggestionSet.size();
                if (n == 0) {
                    bFound = false;
                } else {
                    bFound = false;
                    for (int i = 0; i < n; ++i) {
                        SuggestionSource.SuggestionOption oneOption = suggestionSet.get(i);
                        if (value.equals(oneOption.getValue())) {
                            bFound = true;
                            break;
                        }
                    }
                }
            }
        }

        return bFound;
    }

    public void bindInputs(View rootView, int inputFirst, int inputSecond) {
        // Requires a bound source; suggestionSet is still null if bindSource was not called or
        // found no source for the type.
        itemCount = suggestionSet.size();
        String s1[] = null;
        String s2[] = null;
        if (itemCount != 0) {
            s1 = new String[itemCount];
            s2 = new String[itemCount];

            for (int i = 0; i < itemCount; ++i) {
                SuggestionSource.SuggestionOption oneOption = suggestionSet.get(i);
                s1[i] = oneOption.getLabel();
                s2[i] = oneOption.getValue();
            }
        }

        primaryInput = (SuperAutoComplete) rootView.findViewById(inputFirst);
        primaryInput.setShowAllListAlways(true);
        if (itemCount > 0) {
            primaryInput.setSuggestions(s1, s2);
            // With five or fewer options the key listener is removed, so the primary can only be
            // filled by picking from its list.
            if (itemCount <= 5) {
                primaryInput.setKeyListener(null);
            }
            if (allOptionEnabled) {
                primaryInput.setSuggestionPair("qb", "全部");
            }
        } else {
            primaryInput.clearSuggestions();
        }

        secondaryInput = (SuperAutoComplete) rootView.findViewById(inputSecond);
        secondaryInput.setOnFocusChangeListener(new InputFocusListener(this));
    }

    public void refreshSuggestions() {
        if (secondaryInput != null && primaryInput != null) {
            updateSuggestions(secondaryInput, primaryInput);
        }
    }

    void updateSuggestions(SuperAutoComplete inputSecond, SuperAutoComplete inputFirst) {
        String text = inputFirst.getText().toString();
        // Empty primary text returns before lastText is updated, so clearing the primary does not
        // reset the skip check.
        if (text == null || text.length() == 0) {
            return;
        }

        if (lastText != null && lastText.equals(text)) {
            return;
        }

        lastText = text;

        // Choosing all in the primary clears the secondary and leaves it only the all pair.
        if (allOptionEnabled && text.equals("全部")) {
            inputSecond.setText("");
            inputSecond.clearSuggestions();
            inputSecond.setSuggestionPair("qb", "全部");
        } else {
            int i = 0;
            SuggestionSource.SuggestionOption parentOption = null;
            // Finds the option whose value equals the primary text. For example, text matching an
            // option with sub labels [x, y] gives the secondary s1 = [x, y] and the matching sub
            // values.
            for (; i < itemCount; ++i) {
                SuggestionSource.SuggestionOption oneOption = suggestionSet.get(i);
                String sValue = oneOption.getValue();
                if (text.equals(sValue)) {
                    parentOption = oneOption;
                    break;
                }
            }

            if (parentOption != null) {
                String s1[] = null;
                String s2[] = null;

                ArrayList<String> subList1 = parentOption.getSubLabels();
                // A null sub list leaves its array null, and that null is passed on to
                // setSuggestions.
                if (subList1 != null) {
                    int len = subList1.size();
                    s1 = new String[len];
                    subList1.toArray(s1);
                }
                ArrayList<String> subList2 = parentOption.getSubValues();
                if (subList2 != null) {
                    int len = subList2.size();
                    s2 = new String[len];
                    subList2.toArray(s2);
                }

                inputSecond.setText("");
                inputSecond.setSuggestions(s1, s2);

                if (allOptionEnabled) {
                    inputSecond.setSuggestionPair("qb", "全部");
                }
            } else {
                // With no matching option, the secondary's suggestions are cleared but its text is
                // kept.
                inputSecond.clearSuggestions();
            }
        }
    }
}
