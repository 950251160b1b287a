/*
 * Coupon picker. It shows the coupons whose ids are in the CouponList given to setCouponData,
 * loads their details through a CouponItemList and lets the user check one row at a time.
 * setCouponData, setSelectedNames and setCallback should be called before the view is created.
 * loadCoupons reads couponSource, and restoreSelection reads selectedNames when loading ends.
 * onDataLoaded shows either the list with its use button or the error area.
 * ApplyCouponClickListener then reports the checked ids and their total to the callback.
 */
package com.telralor.game.ui.buy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.logic.user.CouponItem;
import com.telralor.game.logic.user.CouponItemList;
import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.data.order.CouponList;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 选择使用优惠券 窗口
 */
public class UseCouponFragment extends FragmentRoot implements DataLoadListener {

    View rootView;
    /**
     * Coupons given by the caller. They supply the ids to load and the amounts summed on confirm.
     */
    CouponList couponSource;

    /**
     * Upper limit for the summed coupon amount, compared in cents on confirm.
     */
    float maxAmount = 0;
    /**
     * Ids that restoreSelection checks again when data arrives; null means none.
     */
    String[] selectedNames = null;
    CouponSelectionListener callback = null;

    /**
     * Loaded coupon details shown by the adapter; a new instance is made on each loadCoupons.
     */
    CouponItemList couponList;
    PullRefreshHelper listController;
    CouponAdapter adapter;
    View.OnClickListener itemClickListener;

    public void setCallback(CouponSelectionListener cb) {
        callback = cb;
    }

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.use_mycoupon_fgt, container, false);

        initTitleBar();

        initialize();

        return rootView;
    }

    /**
     * Only the title bar is rebuilt here; the list is not reloaded.
     */
    @Override
    public void onRefresh(int what) {
        initTitleBar();
    }

    /**
     * The list and adapter must exist before loadCoupons, because with no coupons it calls
     * onDataLoaded at once, and that uses both.
     */
    void initialize() {
        initListView();
        bindUseButton();
        loadCoupons();
    }

    private void bindUseButton() {
        View ll = rootView.findViewById(R.id.use_my_coupon_btn);
        ll.setOnClickListener(new ApplyCouponClickListener(this));
    }

    void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("可使用的卡券");
        titleBar.showRightButton(false);
    }

    void initListView() {
        PullToRefreshListView lv = (PullToRefreshListView) rootView.findViewById(R.id.discount_card_lv);
        listController = new CouponListController(this, lv);
        // Hidden, with pull disabled, until onDataLoaded decides what to show.
        listController.setVisibility(View.INVISIBLE);
        listController.setPullEnabled(false);

        adapter = new CouponAdapter();
        listController.setAdapter(adapter);
    }

    /**
     * Copies every id from couponSource into the item list and loads it. With no source or zero
     * coupons, onDataLoaded runs at once so the empty state appears.
     */
    void loadCoupons() {
        couponList = new CouponItemList();
        couponList.setListener(this);

        int couponCount = 0;
        if (couponSource != null) {
            couponCount = couponSource.getCount();
        }

        if (couponCount > 0) {
            String[] names = new String[couponCount];
            for (int i = 0; i < couponCount; ++i) {
                names[i] = couponSource.getItem(i).id;
            }
            couponList.setCouponIds(names);
            refreshCoupons(true);

        } else {
            onDataLoaded(null, true);
        }
    }

    /**
     * Shows the fragment's own loading indicator only when the list isn't already showing its
     * pull-refresh indicator.
     */
    void refreshCoupons(boolean reload) {
        if (!listController.isRefreshing()) {
            showLoading(true, false);
        }
        couponList.load(reload);
    }

    final void onRefreshRequested() {
        refreshCoupons(true);
    }

    /**
     * Ends a pull refresh if one is running, so its indicator stops.
     */
    @Override
    public void onDataLoaded(Object obj, boolean isSuccess) {
        showLoading(false, false);
        if (listController.isRefreshing()) {
            listController.onRefreshComplete();
        }

        // With no coupons, the list and the use button are hidden and the error area is shown
        // instead.
        boolean hasCouponData = (couponList.getCount() > 0);
        listController.setVisibility(hasCouponData ? View.VISIBLE : View.GONE);

        ((LinearLayout) rootView.findViewById(R.id.error_info_ll)).setVisibility(hasCouponData ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.use_my_coupon_btn_ll).setVisibility(hasCouponData ? View.VISIBLE : View.GONE);

        if (hasCouponData) {
            // Applies earlier choices again each time data arrives, before the list is redrawn.
            adapter.restoreSelection();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Created on first use and shared by every row.
     */
    public View.OnClickListener getItemClickListener() {
        if (itemClickListener == null) {
            itemClickListener = new CouponItemClickListener(this);
        }

        return itemClickListener;
    }

    void onCouponClicked(CouponItem item) {
    }

    /**
     * Only stores the limit and the source; they take effect on the next loadCoupons and on
     * confirm.
     */
    public void setCouponData(float maxCutAmount, CouponList couponList) {
        maxAmount = maxCutAmount;
        couponSource = couponList;
    }

    public void setSelectedNames(String[] coupons) {
        selectedNames = coupons;
    }

    /**
     * Adapter over couponList. checkedMap keeps each check state by row position, not on the
     * CouponItem.
     */
    class CouponAdapter extends BaseAdapter {
        /**
         * Holds only true values, because unchecking removes the key, so its size is the number of
         * checked rows.
         */
        private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

        private CouponAdapter() {
        }

        @Override
        public Object getItem(int position) {
            return getCoupon(position);
        }

        /**
         * Checks every row whose id matches one in selectedNames. Existing entries are kept, so
         * several rows can end up checked.
         */
        public void restoreSelection() {
            if (selectedNames == null || couponList == null) {
                return;
            }

            int itemCount = getCount();
            for (int i = 0; i < selectedNames.length; ++i) {
                for (int j = 0; j < itemCount; ++j) {
                    if (getCoupon(j).id.equals(selectedNames[i])) {
                        checkedMap.put(j, true);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            // Zero until loadCoupons has created couponList.
            return (couponList == null) ? 0 : couponList.getCount();
        }

        public CouponItem getCoupon(int position) {
            return couponList.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View newItemView() {
            LayoutInflater li = LayoutInflater.from(getActivity());
            return li.inflate(R.layout.discount_card_one_item, null);
        }

        private void bindItem(View convertView, int position) {
            CouponItem coupon = getCoupon(position);

            TextView tv = (TextView) convertView.findViewById(R.id.discount_title);
            tv.setText(coupon.title);
            tv = (TextView) convertView.findViewById(R.id.discount_subtitle);
            tv.setText(coupon.subtitle);
            tv = (TextView) convertView.findViewById(R.id.use_date);
            // An empty expiry date shows as never expiring.
            if (coupon.expireDate.length() > 0) {
                tv.setText("有效期至:" + coupon.expireDate);

            } else {
                tv.setText("永久有效");
            }

            CheckBox cb = (CheckBox) convertView.findViewById(R.id.select_coupon);
            cb.setChecked(isChecked(position));
            convertView.findViewById(R.id.select_coupon_ll).setVisibility(View.VISIBLE);
            // A new listener on each bind, so a recycled row carries its current position.
            convertView.findViewById(R.id.select_coupon_ll).setOnClickListener(new CouponCheckClickListener(this, position));

            // The position tag lets the shared item listener find the coupon.
            convertView.setTag(position);
            convertView.setOnClickListener(getItemClickListener());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and bindItem sets every field again, including the check box, for
            // the new position.
            if (convertView == null) {
                convertView = newItemView();
            }

            bindItem(convertView, position);

            return convertView;
        }

        /**
         * Single choice: any change clears all checks first, so checking row 2 while row 0 is
         * checked leaves only row 2. A call that matches the current state does nothing.
         */
        void setSingleChecked(int position, boolean check) {
            if (check != isChecked(position)) {
                checkedMap.clear();
                if (check) {
                    checkedMap.put(position, true);
                } else {
                    checkedMap.remove(position);
                }
                notifyDataSetChanged();
            }
        }

        boolean isChecked(int position) {
            Boolean val = checkedMap.get(position);
            if (val == null) return false;
            return val.booleanValue();
        }

        /**
         * Returns null when nothing is checked. Otherwise it returns the ids of the checked rows
         * in map iteration order, which may differ from list order.
         */
        public String[] getSelectedNames() {
            String[] ret;
            int selCount = checkedMap.size();
            if (selCount == 0) {
                ret = null;
            } else {
                ret = new String[selCount];
                selCount = 0;
                for (Map.Entry<Integer, Boolean> entry : checkedMap.entrySet()) {
                    if (entry.getValue()) {
                        int position = entry.getKey();
                        ret[selCount++] = getCoupon(position).id;
                    }
                }
            }

            return ret;
        }
    }
}
