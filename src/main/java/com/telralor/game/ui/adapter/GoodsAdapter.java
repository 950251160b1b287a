/*
 * List adapter for a grid of square-ish cells. Each cell's minimum height is the screen width
 * divided by the column count, and its icon is looked up by name among the drawables. AccountInfo
 * carries the shown title and file name, plus data, product and seller objects for whatever
 * handles a click. The list passed in is kept as the same reference, so the caller's changes show
 * after notifyDataSetChanged.
 */
package com.telralor.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.ui.main.ResourceUtil;
import com.telralor.game.wow.R;

import java.util.ArrayList;

/**
 * The cells of a grid of games, categories or shops: an icon (the drawable named by fileName, if
 * any) over a title. The column count sizes the cells to a square share of the screen width.
 */
public class GoodsAdapter extends BaseAdapter {

    /** One cell and what a click on it opens. */
    public static class AccountInfo {
        public String title = "";
        public String fileName = "";
        public String source = "";
        public String path = "";
        public String gameName = "";
        private Object data;
        private ProductItem product;
        private Object seller;

        public void setData(Object data) {
            this.data = data;
        }

        public Object getData() {
            return data;
        }

        public void setProduct(ProductItem product) {
            this.product = product;
        }

        public ProductItem getProduct() {
            return product;
        }

        public void setSeller(Object seller) {
            this.seller = seller;
        }

        public Object getSeller() {
            return seller;
        }
    }

    private final Context context;
    private final ArrayList<AccountInfo> items;
    private int columnCount = 3;

    public GoodsAdapter(Context context, ArrayList<AccountInfo> items) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getAccountInfo work on it.
        this.items = items != null ? items : new ArrayList<AccountInfo>();
    }

    public void setColumnCount(int count) {
        // Clamped to at least 1, so the height division in getView never divides by zero: 0 or -2
        // becomes 1. The notify redraws the cells at the new height.
        columnCount = Math.max(1, count);
        notifyDataSetChanged();
    }

    /** The cell at position, or null outside the list. */
    public AccountInfo getAccountInfo(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getAccountInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a cell's id changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled cell is reused when one is given; every shown field is set below, so nothing
        // from its old row stays.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.goods_grid_item, parent, false);
        }
        // A 1080-pixel-wide screen with 3 columns gives cells at least 360 pixels tall; integer
        // division drops any remainder.
        view.setMinimumHeight(context.getResources().getDisplayMetrics().widthPixels / columnCount);
        // Unlike getAccountInfo, this get throws for a position outside the list.
        AccountInfo info = items.get(position);
        ((TextView) view.findViewById(R.id.goods_grid_title)).setText(info.title);
        ImageView icon = (ImageView) view.findViewById(R.id.goods_grid_icon);
        int iconId = info.fileName == null || info.fileName.length() == 0 ? 0
                : ResourceUtil.getResourceId(context, "drawable", info.fileName);
        icon.setImageResource(iconId);
        // An id of 0 sets no picture and hides the icon with GONE, so it takes no space and the
        // title fills the cell.
        icon.setVisibility(iconId != 0 ? View.VISIBLE : View.GONE);
        return view;
    }
}
