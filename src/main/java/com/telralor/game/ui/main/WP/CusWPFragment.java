/*
 * Lets the user tick equipment options for one product and then search for matching offers. The
 * ProductCatalog loads two groups of items; indices from group 0 are split into standalone
 * options, laid out alternately in two columns, and named pairs shown as rows with a title and two
 * buttons. Each tick goes through setCheckState, which records the index in selectedStates, and
 * the left/right switch picks which catalog group the ticked indices are read from. The search
 * button calls submitSelection, which joins the chosen item ids with commas and opens
 * CustomWPMatchResultFragment with them. setEquipSet must run before createView, as the catalog
 * takes the product when first built.
 */
package com.telralor.game.ui.main.WP;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.order.list.ProductCatalog;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import android.view.Gravity;

public class CusWPFragment extends FragmentRoot implements DataLoadListener {
    private ProductCatalog matchModel;
    /**
     * Group-0 indices whose item has an empty group name, in catalog order.
     */
    private ArrayList<Integer> standaloneIndices = new ArrayList<>();
    /**
     * Named groups keyed by group name; only those with exactly two indices get a row.
     */
    private HashMap<String, Group> groups = new HashMap<>();
    private ProductItem equipSet;
    private View rootView;
    private View.OnClickListener groupClickListener = null;
    private View.OnClickListener itemClickListener = new CusWPItemClickListener(this);
    /**
     * Index to ticked state; only true entries are collected for the search.
     */
    private HashMap<Integer, Boolean> selectedStates = new HashMap<>();
    TextView leftButton;
    TextView rightButton;

    /**
     * Indices of group-0 items that share one group name.
     */
    class Group {
        public ArrayList<Integer> indices = new ArrayList<>();
    }

    public void setEquipSet(ProductItem aPro) {
        this.equipSet = aPro;
    }

    @Override
    public void onRefresh(int aState) {
        setupTitleBar();
    }

    private void setupTitleBar() {
        TitleBar bar = new TitleBar(getActivity());
        bar.show();
        bar.setTitle("定制装备");
        bar.setRightButton(R.drawable.search_btn, new CusWPSearchClickListener(this));
    }

    @Override
    protected View createView(LayoutInflater aInflater, @Nullable ViewGroup aContainer, @Nullable Bundle savedInstanceState) {
        this.rootView = aInflater.inflate(R.layout.cus_select_match_equip, null);
        setupTitleBar();
        CusWPSwitchClickListener switchClick = new CusWPSwitchClickListener(this);
        this.leftButton = (TextView) this.rootView.findViewById(R.id.switch_btn_left);
        this.leftButton.setText("670等级装备");
        this.leftButton.setOnClickListener(switchClick);
        // Left starts selected, so collectSelected reads from catalog group 0 until the switch is
        // flipped.
        this.leftButton.setSelected(true);
        this.rightButton = (TextView) this.rootView.findViewById(R.id.switch_btn_right);
        this.rightButton.setText("685等级装备");
        this.rightButton.setOnClickListener(switchClick);
        loadMatches();
        return this.rootView;
    }

    private void loadMatches() {
        showLoading(true, false);
        // The catalog is built once and reused; later calls only reload it.
        if (this.matchModel == null) {
            this.matchModel = new ProductCatalog();
            this.matchModel.setProduct(this.equipSet);
            this.matchModel.setListener(this);
        }
        this.matchModel.load(true);
    }

    @Override
    public void onDataLoaded(Object data, boolean aState) {
        bindGroups(aState);
    }

    /**
     * Returns null when aType is not below the group count or aIndex is not below that group's
     * item count.
     */
    private ProductCatalog.ProductItem findItem(int aType, int aIndex) {
        ProductCatalog.ProductItem item = null;
        if (aType < this.matchModel.getCount()) {
            ProductCatalog.ProductGroup group = this.matchModel.getGroup(aType);
            if (aIndex < group.count()) {
                item = group.getItem(aIndex);
            }
        }
        return item;
    }

    private void bindGroups(boolean emptyData) {
        // Views are built only while the fragment is active and the catalog has exactly two groups
        // of equal size, so an index taken from group 0 also exists in group 1.
        if (isActive() && this.matchModel.getCount() == 2) {
            ProductCatalog.ProductGroup left = this.matchModel.getGroup(0);
            if (left.count() == this.matchModel.getGroup(1).count()) {
                ProductCatalog.ProductGroup group = this.matchModel.getGroup(0);
                int sz = group.count();
                for (int i = 0; i < sz; i++) {
                    ProductCatalog.ProductItem matchInfo = group.getItem(i);
                    // A non-empty group name pools the index under that name; items 2 and 5 both
                    // named X give group X the indices [2, 5].
                    if (matchInfo.group.length() > 0) {
                        Group compose = this.groups.get(matchInfo.group);
                        if (compose == null) {
                            compose = new Group();
                            this.groups.put(matchInfo.group, compose);
                        }
                        compose.indices.add(Integer.valueOf(i));
                    } else {
                        this.standaloneIndices.add(Integer.valueOf(i));
                    }
                }
                // Standalone options are split by position parity: for standaloneIndices [3, 5,
                // 8], 3 and 8 go to the left column and 5 to the right.
                addStandaloneViews((LinearLayout) this.rootView.findViewById(R.id.left_container), 0);
                addStandaloneViews((LinearLayout) this.rootView.findViewById(R.id.right_container), 1);
                addGroupViews((LinearLayout) this.rootView.findViewById(R.id.groupView));
            }
        }
    }

    /**
     * One group listener is built lazily and shared by every group row's title and buttons.
     */
    private View.OnClickListener getGroupClickListener() {
        if (this.groupClickListener == null) {
            this.groupClickListener = new CusWPGroupClickListener(this);
        }
        return this.groupClickListener;
    }

    private void addGroupViews(LinearLayout parent) {
        if (this.groups.size() == 0) {
            parent.setVisibility(View.GONE);
            return;
        }
        for (Map.Entry<String, Group> entry : this.groups.entrySet()) {
            String groupName = entry.getKey();
            Group grp = entry.getValue();
            // Only pairs are shown; a group with one index, or three or more, gets no row.
            if (grp.indices.size() == 2) {
                View item = LayoutInflater.from(getActivity()).inflate(R.layout.levelup_lv_oneitem, null);
                TextView text1 = (TextView) item.findViewById(R.id.maintitle);
                text1.setText(groupName);
                // The title has no tag yet, so this records nothing and only sets the unchecked
                // look.
                setCheckState(text1, false);
                text1.setOnClickListener(getGroupClickListener());
                TextView text2 = (TextView) item.findViewById(R.id.btn_left);
                Integer id1 = grp.indices.get(0);
                text2.setText(findItem(0, id1.intValue()).getDisplayName());
                // Each button carries its catalog index as tag; the group listener copies the
                // chosen one onto the title.
                text2.setTag(id1);
                text2.setOnClickListener(getGroupClickListener());
                Integer id2 = grp.indices.get(1);
                TextView text3 = (TextView) item.findViewById(R.id.btn_right);
                text3.setText(findItem(0, id2.intValue()).getDisplayName());
                text3.setTag(id2);
                text3.setOnClickListener(getGroupClickListener());
                parent.addView(item);
            }
        }
        parent.setVisibility(View.VISIBLE);
    }

    /**
     * flag picks the column: 0 takes the even positions of standaloneIndices, 1 the odd ones.
     */
    private void addStandaloneViews(LinearLayout side, int flag) {
        int sz = getResources().getDimensionPixelSize(R.dimen.option_btn_width);
        for (int i = 0; i < this.standaloneIndices.size(); i++) {
            if ((i & 1) == flag) {
                ProductCatalog.ProductItem info = findItem(0, this.standaloneIndices.get(i).intValue());
                TextView button = new TextView(getActivity());
                button.setText(info.getDisplayName());
                button.setTextColor(getResources().getColor(R.color.black));
                // The tag is the group-0 index that setCheckState and collectSelected use as the
                // key.
                button.setTag(this.standaloneIndices.get(i));
                setCheckState(button, false);
                button.setOnClickListener(this.itemClickListener);
                button.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sz, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.content_top_padding);
                params.bottomMargin = params.topMargin;
                side.addView(button, params);
            }
        }
    }

    /**
     * Shows the on or off check icon, mirrors it in the selected state and records it under the
     * button's tag, which must be an Integer or null.
     */
    void setCheckState(TextView button, boolean state) {
        if (state) {
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_check_on, 0, 0, 0);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_check_off, 0, 0, 0);
        }
        button.setSelected(state);
        putSelection((Integer) button.getTag(), state);
    }

    // An index is only recorded once it has been checked at least once.
    void putSelection(Integer index, boolean aBool) {
        Boolean b = this.selectedStates.get(index);
        if (b != null || aBool) {
            this.selectedStates.put(index, Boolean.valueOf(aBool));
        }
    }

    public void collectSelected(Vector<String> aOutput) {
        // Reads from group 0 when the left switch is on, else group 1, adding the id of each index
        // marked true; HashMap order means the ids come out in no set order.
        int panelIndex = this.leftButton.isSelected() ? 0 : 1;
        for (Map.Entry<Integer, Boolean> entry : this.selectedStates.entrySet()) {
            Integer index = entry.getKey();
            if (entry.getValue().booleanValue()) {
                aOutput.add(findItem(panelIndex, index.intValue()).id);
            }
        }
    }

    final void submitSelection() {
        Vector<String> output = new Vector<>();
        collectSelected(output);
        int sz = output.size();
        // Nothing is opened when no option is ticked.
        if (sz != 0) {
            StringBuilder equipId = new StringBuilder();
            for (int i = 0; i < sz; i++) {
                // Ids are joined with commas, so ids a and b give a,b with a count of 2.
                if (i > 0) {
                    equipId.append(",");
                }
                equipId.append(output.get(i));
            }
            String keyword = equipId.toString();
            CustomWPMatchResultFragment rst = new CustomWPMatchResultFragment();
            rst.setDataSource(this.equipSet);
            // The count lets the result page tell full matches from partial ones.
            rst.setKeywordAndCount(keyword, sz);
            FragmentNavigator.addFragment(this, rst, FragmentNavigator.ANIM_NONE, false);
        }
    }
}
