/*
 * Shows a category list for levelling. Each group row has a checkbox and two option buttons, and
 * the search button opens a match-result page with the chosen item ids. setDataSource must run
 * before createView. createView builds the CategoryList model once, wires a SelectCallback and a
 * fresh adapter, and starts a load. onDataLoaded then flips dataLoaded and has the adapter flatten
 * the groups into title and group rows. Check and option state lives in the adapter, keyed by list
 * position, and the row listeners update it through the position stored in each row view's id.
 */
package com.telralor.game.ui.main.levelup;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.auction.GameDataSetter;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.e.category.CategoryList;
import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.data.setter.DataSetterListener;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.SelectCallback;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.main.WP.CustomWPMatchResultFragment;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class LevelupFragment extends FragmentRoot implements GameDataSetter, DataLoadListener, DataSetterListener {
    private LevelupAdapter adapter;
    private String categoryName = "";
    private View contentView = null;
    /**
     * Becomes true on the first onDataLoaded call and is never reset here. It gates
     * showMatchResult and decides whether createView resets the model.
     */
    private boolean dataLoaded = false;
    private CategoryList levelupModel;
    private SelectCallback listHelper;
    private ListView listView;
    private ProductItem goodsInfo;

    @Override
    public Object queryInterface(String iclass) {
        if (iclass.equals("IGameDataSetter")) {
            return this;
        }
        return null;
    }

    public void setCategory(String category) {
        this.categoryName = category;
    }

    @Override
    public void setDataSource(ProductItem itemInfo) {
        this.goodsInfo = itemInfo;
        // The product title becomes the text of the title bar.
        setCategory(this.goodsInfo.title);
    }

    @Override
    public boolean loadData(String needUserInfo) {
        return true;
    }

    /**
     * Flattens model groups into list rows with title rows in between. It keeps maps from row
     * position to title text, group index, check state and chosen option (0 left, 1 right).
     */
    class LevelupAdapter extends BaseAdapter {
        private static final int TYPE_EXTRA = 2;
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_TITLE = 0;
        private HashMap<Integer, Boolean> checkStates = new HashMap<>();
        private HashMap<Integer, Integer> checkOptions = new HashMap<>();
        private HashMap<Integer, Integer> cindexOfGroup = new HashMap<>();
        private View.OnClickListener clickItemListener = null;
        private View.OnClickListener clickOptionListener = null;
        /**
         * Total row count, titles included. Only rebuildItems sets it.
         */
        private int count = 0;
        private HashMap<Integer, String> titles = new HashMap<>();

        public LevelupAdapter() {
        }

        // A title row goes before the first group, before the role-levelling group
        // and before the group that follows it.
        public void rebuildItems() {
            // Every rebuild clears all check and option state, so selections do not survive a data
            // refresh.
            this.count = 0;
            this.titles.clear();
            this.cindexOfGroup.clear();
            this.checkStates.clear();
            this.checkOptions.clear();
            int groupCount = LevelupFragment.this.levelupModel.getCount();
            int first = -1;
            boolean active = true;
            boolean isAddTitle = false;
            // Example with groups [A, 角色升级, B, C]: rows come out as 专业, A, 角色升级, 角色升级 group, 专业,
            // B, C, so count becomes 7 and C gets no title.
            for (int adjustIndex = 0; adjustIndex < groupCount; adjustIndex++) {
                CategoryList.CategoryGroup group = LevelupFragment.this.levelupModel.getGroup(adjustIndex);
                // The first guard makes only the first matching group start the title section.
                if (first == -1 && group.getTitle().equals("角色升级")) {
                    first = adjustIndex;
                    active = true;
                }
                if (active) {
                    HashMap<Integer, String> hashMap = this.titles;
                    int i = this.count;
                    this.count = i + 1;
                    hashMap.put(i, adjustIndex == first ? "角色升级" : "专业");
                    // The first title after the match leaves active true, so the next group gets a
                    // title too. Any other title clears active.
                    if (first != -1 && !isAddTitle) {
                        isAddTitle = true;
                    } else {
                        active = false;
                    }
                }
                HashMap<Integer, Integer> hashMap2 = this.cindexOfGroup;
                int i2 = this.count;
                this.count = i2 + 1;
                hashMap2.put(Integer.valueOf(i2), Integer.valueOf(adjustIndex));
            }
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two types let the ListView recycle title views and group views separately. bindRow
            // would fail if it got the wrong kind of convertView.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isTitle(position) ? TYPE_TITLE : TYPE_ITEM;
        }

        private boolean isTitle(int position) {
            // A row is a title exactly when the titles map has an entry for its position.
            return this.titles.get(Integer.valueOf(position)) != null;
        }

        final boolean isChecked(int position) {
            Boolean check = this.checkStates.get(position);
            return check != null && check.booleanValue();
        }

        public void collectSelected(Vector<String> names, Vector<String> descriptions) {
            // Iteration follows HashMap order, not list order, so the order of the ids may differ
            // from what the user sees.
            for (Map.Entry<Integer, Boolean> entry : this.checkStates.entrySet()) {
                Integer row = entry.getKey();
                if (entry.getValue().booleanValue()) {
                    int groupIdx = this.cindexOfGroup.get(row).intValue();
                    CategoryList.CategoryGroup group = LevelupFragment.this.levelupModel.getGroup(groupIdx);
                    if (names != null) {
                        // Option 0 takes the group's first item id. Any other value, including -1,
                        // takes the second.
                        if (getSelection(row.intValue()) == 0) {
                            names.add(group.getItem(0).id);
                        } else {
                            names.add(group.getItem(1).id);
                        }
                    }
                    if (descriptions != null) {
                        descriptions.add(group.getTitle());
                    }
                }
            }
        }

        final int getSelection(int row) {
            Integer select = this.checkOptions.get(Integer.valueOf(row));
            // -1 means no option has been recorded for that row.
            return select == null ? -1 : select.intValue();
        }

        void setSelection(int row, int select) {
            // A -1 is stored only if the row already has an entry, so untouched rows stay absent
            // from the map.
            if (this.checkOptions.get(Integer.valueOf(row)) != null || select != -1) {
                this.checkOptions.put(Integer.valueOf(row), Integer.valueOf(select));
            }
        }

        final void updateRow(int position, TextView text_title, TextView view_btnLeft, TextView view_btnRight, boolean check) {
            // Likewise false is stored only over an existing entry. A checked row that has no
            // option defaults to the left button (0).
            if (this.checkStates.get(position) != null || check) {
                this.checkStates.put(position, check);
            }
            text_title.setCompoundDrawablesWithIntrinsicBounds(check ? R.drawable.btn_check_on : R.drawable.btn_check_off, 0, 0, 0);
            int select = getSelection(position);
            view_btnLeft.setSelected(select == 0);
            view_btnRight.setSelected(select == 1);
            if (check && select == -1) {
                view_btnLeft.setSelected(true);
                setSelection(position, 0);
            }
        }

        private void bindRow(View view, int position) {
            // The row's id is set to its current position on every bind, so recycled views give
            // the listeners the right position.
            view.setId(position);
            if (getItemViewType(position) == TYPE_TITLE) {
                view.setOnClickListener(null);
                ((TextView) view.findViewById(R.id.text)).setText(this.titles.get(Integer.valueOf(position)));
                return;
            }
            // Group rows assume each group has at least two items, for the left and right buttons.
            CategoryList.CategoryGroup group = LevelupFragment.this.levelupModel.getGroup(this.cindexOfGroup.get(Integer.valueOf(position)).intValue());
            TextView text_title = (TextView) view.findViewById(R.id.maintitle);
            text_title.setText(group.getTitle());
            TextView text_btnLeft = (TextView) view.findViewById(R.id.btn_left);
            TextView text_btnRight = (TextView) view.findViewById(R.id.btn_right);
            text_btnLeft.setText(group.getItem(0).name);
            text_btnRight.setText(group.getItem(1).name);
            updateRow(position, text_title, text_btnLeft, text_btnRight, isChecked(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated only when there is no view to recycle. One pair of listeners
                // is created lazily and shared by all group rows.
                convertView = createRow(position);
            }
            bindRow(convertView, position);
            return convertView;
        }

        private View createRow(int position) {
            View view;
            FragmentActivity activity = LevelupFragment.this.getActivity();
            if (getItemViewType(position) == TYPE_TITLE) {
                view = LayoutInflater.from(activity).inflate(R.layout.listview_title_item, null);
            } else {
                view = LayoutInflater.from(activity).inflate(R.layout.levelup_lv_oneitem, null);
                if (this.clickOptionListener == null) {
                    this.clickOptionListener = new LevelupOptionClickListener(this);
                }
                if (this.clickItemListener == null) {
                    this.clickItemListener = new LevelupRowClickListener(this);
                }
                TextView text_btnLeft = (TextView) view.findViewById(R.id.btn_left);
                TextView text_btnRight = (TextView) view.findViewById(R.id.btn_right);
                text_btnLeft.setOnClickListener(this.clickOptionListener);
                text_btnRight.setOnClickListener(this.clickOptionListener);
                view.setOnClickListener(this.clickItemListener);
            }
            return view;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = inflater.inflate(R.layout.goods_sub_list, null);
        // Despite its name, showSortDialog shows the title bar with the category title and the
        // search button.
        showSortDialog();
        // The model is reset only while no data has arrived yet.
        requestData(!this.dataLoaded);
        return this.contentView;
    }

    @Override
    public void onRefresh(int id) {
        showSortDialog();
        // Rebuilds the title bar and asks the select helper to refresh.
        this.listHelper.refresh();
    }

    private void showSortDialog() {
        TitleBar bar = new TitleBar(getActivity());
        bar.show();
        bar.setTitle(this.categoryName);
        bar.setRightButton(R.drawable.search_btn, new LevelupResultClickListener(this));
    }

    private void requestData(boolean createModelOnly) {
        // The model is built once and reused across view recreation. Setting this fragment as its
        // listener routes load results to onDataLoaded.
        if (this.levelupModel == null) {
            this.levelupModel = new CategoryList();
            this.levelupModel.setProduct(this.goodsInfo);
            this.levelupModel.setListener(this);
        }
        if (createModelOnly) {
            this.levelupModel.reset();
        }
        initListHelper();
        setupListView();
    }

    private void initListHelper() {
        // A new SelectCallback is made on each requestData call.
        this.listHelper = new SelectCallback(this, this.contentView);
        this.listHelper.init(this.goodsInfo.gameName, this);
        // The role depends on goodsInfo.gameName, so setDataSource must precede view creation.
        this.levelupModel.setRoleInfo(GameApp.getShopManager(getActivity()).findRole(this.goodsInfo.gameName, null));
    }

    final void showMatchResult() {
        // Clicks before the first load finishes are ignored.
        if (this.dataLoaded) {
            Vector<String> ids = new Vector<>();
            Vector<String> titleStrs = new Vector<>();
            this.adapter.collectSelected(ids, titleStrs);
            StringBuilder idBuilder = new StringBuilder();
            int len = ids.size();
            // Ids are joined with commas, so ["a","b"] gives "a,b" with count 2. With no checked
            // rows the page still opens with "" and 0.
            for (int i = 0; i < len; i++) {
                if (i > 0) {
                    idBuilder.append(",");
                }
                idBuilder.append(ids.get(i));
            }
            String idStr = idBuilder.toString();
            CustomWPMatchResultFragment pager = new CustomWPMatchResultFragment();
            pager.setDataSource(this.goodsInfo);
            pager.setKeywordAndCount(idStr, len);
            FragmentNavigator.addFragment(this, pager, FragmentNavigator.ANIM_NONE, false);
        }
    }

    private void setupListView() {
        this.listView = (ListView) this.contentView.findViewById(R.id.equip_sanjian_lv);
        this.adapter = new LevelupAdapter();
        this.listView.setAdapter(this.adapter);
        // The list stays hidden until the model's size is known.
        this.listView.setVisibility(View.INVISIBLE);
        if (isDataLoaded()) {
            refreshListVisibility();
        } else {
            startLoading(true);
        }
    }

    private void refreshListVisibility() {
        boolean hasData;
        // With groups the list shows and the error view hides. With none the list collapses to
        // GONE and the error view shows.
        if (this.levelupModel.getCount() > 0) {
            hasData = true;
        } else {
            hasData = false;
        }
        this.listView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        this.contentView.findViewById(R.id.goods_error_info_ll).setVisibility(hasData ? View.GONE : View.VISIBLE);
        if (hasData) {
            this.adapter.rebuildItems();
            this.adapter.notifyDataSetChanged();
        }
    }

    private boolean isDataLoaded() {
        return this.dataLoaded;
    }

    private void startLoading(boolean createModelOnly) {
        showLoading(true, false);
        // Every call site shown passes true.
        this.levelupModel.load(createModelOnly);
    }

    @Override
    public void onDataLoaded(Object data, boolean isSuces) {
        // Marks data loaded whether or not the load succeeded. The list refreshes only while the
        // fragment is active.
        this.dataLoaded = true;
        if (isActive() && isDataLoaded()) {
            refreshListVisibility();
        }
    }

    @Override
    public void onReload() {
        // Looks the role up again before reloading, in case it changed.
        this.levelupModel.setRoleInfo(GameApp.getShopManager(getActivity()).findRole(this.goodsInfo.gameName, null));
        startLoading(true);
    }
}
