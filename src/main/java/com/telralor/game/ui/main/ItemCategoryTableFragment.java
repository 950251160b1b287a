/*
 * Shows a search form with up to six input conditions described by a ProductItem, which
 * setDataSource must supply before createView. loadConditions reads each input's name and default
 * value. setupConditions fills the matching condition container by putting the default into the
 * description text's format pattern, and collectConditions later reads back what the user typed.
 * The search button hands control to ItemCategoryTableSearchListener; when the item has no inputs
 * or more than six, an error panel replaces the button.
 */
package com.telralor.game.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.auction.GameDataSetter;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.wow.R;

public class ItemCategoryTableFragment extends FragmentRoot implements GameDataSetter {
    ProductItem item;

    private String title = "";

    private View rootView = null;
    private Button searchButton = null;

    @Override
    public Object queryInterface(String name) {
        if (name.equals("IGameDataSetter")) {
            return this;
        }

        return null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setDataSource(ProductItem item) {
        this.item = item;
        this.setTitle(this.item.title);
    }

    @Override
    public boolean loadData(String domain) {
        return true;
    }

    @Override
    public void onRefresh(int dataType) {
        refreshTitle();
    }

    private void refreshTitle() {
        TitleBar titlebar = new TitleBar(this.getActivity());
        titlebar.showBackButton();
        titlebar.showRightButton(false);
        titlebar.setTitle(this.title);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wp_custom_search, null);
        refreshTitle();

        setupConditions();
        bindListeners();

        return rootView;
    }

    private void setupConditions() {
        this.loadConditions();

        searchButton = (Button) rootView.findViewById(R.id.find_btn);
        // The limit of six matches the six container IDs in getConditionContainer, and a null
        // array means the item had zero inputs.
        if (conditionNames == null || conditionNames.length > 6) {
            rootView.findViewById(R.id.error_info_ll).setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < conditionNames.length; ++i) {
            LinearLayout lay = getConditionContainer(i);

            TextView des = (TextView) lay.findViewById(R.id.des_condition);
            // The layout's description text is used as a format pattern; the default value appears
            // only where it holds a placeholder such as %s.
            String format = des.getText().toString();
            String res = String.format(format, conditionValues[i]);
            des.setText(res);
            lay.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        searchButton.setOnClickListener(new ItemCategoryTableSearchListener(this));
    }

    String[] conditionNames = null;
    String[] conditionValues = null;

    private void loadConditions() {
        int conditionCount = item.getInputCount();
        // Zero inputs leave both arrays null, which setupConditions treats as the error case.
        if (conditionCount == 0) {
            return;
        }

        conditionNames = new String[conditionCount];
        conditionValues = new String[conditionCount];

        for (int i = 0; i < conditionCount; ++i) {
            String conditionContent = item.getInputValue(i);

            // The name is the part after the first underscore, so a value "3_Level" yields
            // "Level". With no underscore indexOf gives -1, and substring(0) keeps the whole
            // string.
            int index = conditionContent.indexOf('_');
            conditionNames[i] = conditionContent.substring(index + 1);

            String defaultValue = item.getInputDefault(i);
            conditionValues[i] = defaultValue;
        }
    }

    /**
     * Returns the current text of each condition field in the same order as conditionNames, and
     * relies on setupConditions having built the arrays.
     */
    final String[] collectConditions() {
        String[] result = new String[conditionNames.length];

        for (int i = 0; i < conditionNames.length; ++i) {
            LinearLayout lay = getConditionContainer(i);
            TextView conditionValue = (TextView) lay.findViewById(R.id.condition);

            String value = conditionValue.getText().toString();
            result[i] = value;
        }

        return result;
    }

    LinearLayout getConditionContainer(int i) {
        // Index i selects the i-th of six fixed containers, so i must be between 0 and 5.
        int[] resIDConditionContainers = new int[]{
                R.id.condition1_container, R.id.condition2_container, R.id.condition3_container,
                R.id.condition4_container, R.id.condition5_container, R.id.condition6_container};

        return (LinearLayout) rootView.findViewById(resIDConditionContainers[i]);
    }
}
