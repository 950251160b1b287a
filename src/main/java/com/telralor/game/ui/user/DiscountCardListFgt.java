/*
 * Shows a pull-to-refresh list of discount cards, filled by a CouponItemList that reports back
 * through onDataLoaded. createView inflates the layout and wires up the list, refresher and
 * adapter, and must run before startLoad. startLoad makes the first load only once, and later
 * reloads come from pulls or refresh. After each load, either the list or an error layout is
 * shown, depending on whether any cards came back. The inner adapter reads straight from cardList
 * and tags each row with its position, which DiscountCardClickListener uses to find the clicked
 * card.
 */
package com.telralor.game.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.logic.user.CouponItem;
import com.telralor.game.logic.user.CouponItemList;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.game.wow.R;

public class DiscountCardListFgt implements DataLoadListener {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_EXTENDED = 1;
    View rootView;
    PullRefreshHelper refresher;
    DiscountCardListFgt.DiscountCardAdapter adapter;
    CouponItemList cardList;
    private View.OnClickListener itemClickListener;
    /**
     * Picks the list type for loadData: 0 gives type 1, and any other value gives type 4.
     */
    int cardType = 0;
    /**
     * Set by the first startLoad so that later calls do not load again.
     */
    boolean loaded = false;
    private FragmentRoot host;

    /**
     * Static bridge that lets DiscountCardClickListener reach the private onCardClicked.
     */
    static void handleCardClick(DiscountCardListFgt fragment, CouponItem card) {
        fragment.onCardClicked(card);
    }

    public DiscountCardListFgt(FragmentRoot host, int cardType) {
        this.host = host;
        this.cardType = cardType;
    }

    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.my_discountcard_listview, container, false);
        this.init();
        return this.rootView;
    }

    void init() {
        this.initList();
    }

    void initList() {
        // rootView must already be inflated, so this runs only from createView.
        PullToRefreshListView listView = (PullToRefreshListView)this.rootView.findViewById(R.id.discount_card_lv);
        this.refresher = new DiscountCardRefresher(this, listView);
        // Stays hidden until onDataLoaded chooses between the list and the error layout.
        this.refresher.setVisibility(View.INVISIBLE);
        // Only whole-list reloads happen, because loading more from the bottom is turned off.
        this.refresher.setLoadMoreEnabled(false);
        this.adapter = new DiscountCardListFgt.DiscountCardAdapter();
        this.refresher.setAdapter(this.adapter);
    }

    void loadData() {
        // Each call builds a new list, and the listener is set before loading so the result
        // reaches onDataLoaded. For example, cardType 0 sets type 1, and cardType 1 sets type 4.
        this.cardList = new CouponItemList();
        this.cardList.setListener(this);
        CouponItemList list = this.cardList;
        int listType;
        if(this.cardType == 0) {
            listType = 1;
        } else {
            listType = 4;
        }

        list.setType(listType);
        this.loadCards(true);
    }

    /**
     * cardList must already exist, so this works only after loadData has run.
     */
    void loadCards(boolean fromStart) {
        // A pull already shows its own refreshing state, so the host's loading indicator is shown
        // only for loads that did not come from a pull.
        if(!this.refresher.isRefreshing()) {
            this.host.showLoading(true, false);
        }

        this.cardList.load(fromStart);
    }

    public void refresh() {
        this.loadCards(true);
    }

    @Override
    public boolean isActive() {
        return this.host.isActive();
    }

    @Override
    public void onDataLoaded(Object data, boolean flag) {
        this.host.showLoading(false, false);
        if(this.refresher.isRefreshing()) {
            this.refresher.onRefreshComplete();
        }

        boolean hasCards = this.cardList.getCount() > 0;
        this.refresher.setVisibility(hasCards ? View.VISIBLE : View.GONE);
        LinearLayout errorLayout = (LinearLayout)this.rootView.findViewById(R.id.error_info_ll);
        errorLayout.setVisibility(hasCards ? View.GONE : View.VISIBLE);
        if(hasCards) {
            this.adapter.notifyDataSetChanged();
        }

    }

    public View.OnClickListener getItemClickListener() {
        // Created on first request and shared by every row afterwards.
        if(this.itemClickListener == null) {
            this.itemClickListener = new DiscountCardClickListener(this);
        }

        return this.itemClickListener;
    }

    private void onCardClicked(CouponItem card) {
    }

    public void startLoad() {
        // A second call does nothing, so reloads must go through refresh.
        if(!this.loaded) {
            this.loaded = true;
            this.loadData();
        }

    }

    private class DiscountCardAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return this.getCard(position);
        }

        @Override
        public int getCount() {
            // Returns 0 before the first loadData, so the adapter can be attached while no list
            // exists yet.
            return DiscountCardListFgt.this.cardList == null?0:DiscountCardListFgt.this.cardList.getCount();
        }

        /**
         * Only called with positions below getCount, which is when cardList is set.
         */
        public CouponItem getCard(int position) {
            return DiscountCardListFgt.this.cardList.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View createItemView() {
            return LayoutInflater.from(DiscountCardListFgt.this.host.getActivity()).inflate(R.layout.discount_card_one_item, null);
        }

        /**
         * Every branch sets each field and the mark visibility, because a recycled row still holds
         * the values of the previous card.
         */
        private void bindView(View itemView, int position) {
            CouponItem card = this.getCard(position);
            TextView textView = (TextView)itemView.findViewById(R.id.discount_title);
            textView.setText(card.title);
            textView = (TextView)itemView.findViewById(R.id.discount_subtitle);
            textView.setText(card.subtitle);
            textView = (TextView)itemView.findViewById(R.id.use_date);
            // A non-empty expireDate shows a valid-until label with the date, and an empty one
            // shows a never-expires label.
            if(card.expireDate.length() > 0) {
                textView.setText("有效期至:" + card.expireDate);
            } else {
                textView.setText("永久有效");
            }

            View markLayout = itemView.findViewById(R.id.discount_card_mark_ll);
            ImageView markImage = (ImageView)markLayout.findViewById(R.id.discount_card_mark_img);
            boolean showMark = false;
            // The expired check wins over usedInfo: for a card that is both, the expired image
            // shows and the date text stays. For a used card, usedInfo replaces the date line.
            if(card.expired) {
                showMark = true;
                markImage.setImageResource(R.drawable.coupon_outdate);
            } else if(card.usedInfo.length() > 0) {
                showMark = true;
                textView.setText(card.usedInfo);
                markImage.setImageResource(R.drawable.coupon_used);
            }

            // INVISIBLE keeps the mark's space in the layout, so rows with and without a mark line
            // up.
            markLayout.setVisibility(showMark ? View.VISIBLE : View.INVISIBLE);
            // DiscountCardClickListener reads this tag back to find the card.
            itemView.setTag(Integer.valueOf(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one and inflates a new row otherwise.
            if(convertView == null) {
                convertView = this.createItemView();
            }

            this.bindView(convertView, position);
            return convertView;
        }
    }
}
