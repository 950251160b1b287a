/*
 * Lists the buy requests (收购) posted for one game and lets the user open one to sell into.
 * createView sets the title from the game's name and posts a request for that game's entries.
 * parseItems turns a response body into ShougouInfo items, and refreshList either attaches the
 * list adapter or shows the error panel when there are none. Row clicks go to
 * DetailItemClickListener, and openProduct pushes SellProductToPlatformFgt for a chosen entry.
 */
package com.telralor.game.ui.user.shoujin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectDetailForShouJinFgt extends FragmentRoot {

    private static final Logger LOG = Logger.getLogger(SelectDetailForShouJinFgt.class);
    View rootView;
    ListView listView;

    /**
     * Filled only by parseItems and read by the adapter by position.
     */
    ArrayList<ShougouInfo> items = new ArrayList<>();
    /**
     * Game key sent with the list request and used to look up the title shown in the title bar.
     */
    String game ;

    public SelectDetailForShouJinFgt(String game) {
        super(LOG);

        this.game = game;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.select_product_for_shougou,
                container, false);
        showGameDialog();

        loadItems();
        initListeners();

        return rootView;
    }


    void loadItems() {
        this.showLoading(true, false);

        String url = ApiConfig.BASE_URL + "/mall/index.php/shougou/get_shougou_info/";
        ArrayList<NameValuePair> values = new ArrayList<>();

        values.add(new BasicNameValuePair("game", game));
        GameApp.getHttpClient(getActivity()).post(url, values, true,
                new SelectDetailCallback(this));

    }


    /**
     * Takes the raw response body. A non-ok status adds nothing but still reaches refreshList,
     * which then shows the error panel if items is empty. Malformed JSON is only printed, and
     * refreshList is not reached.
     */
    void parseItems(String result) {
        try {
            JSONObject resultObj = new JSONObject(result);
            boolean ret = AppUtils.isStatusOk(resultObj, null);
            if (ret == false) {
            } else {
                JSONArray shangouInfos = resultObj.getJSONArray("items");
                int nNum = shangouInfos.length();
                for(int i=0; i<nNum; i++)
                {
                    JSONObject itemObj = shangouInfos.getJSONObject(i);

                    ShougouInfo info = ShougouInfo.fromJson(itemObj);
                    // Entries are appended without clearing items, so each parse adds to what is
                    // already held.
                    this.items.add(info);
                }
            }

            refreshList();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void refreshList() {
        // The adapter and row click listener are attached only the first time a non-empty list
        // arrives, while listView is still null.
        if(items.size() > 0) {
            if(listView == null) {
                listView = (ListView)rootView.findViewById(R.id.shougou_product_lv);
                ProductListAdapter adapter = new ProductListAdapter();
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new DetailItemClickListener(this));

            }
        } else {
            LinearLayout errorLL = (LinearLayout) rootView.findViewById(R.id.error_info_ll);
            errorLL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(int retryId) {
        showGameDialog();
    }

    private void showGameDialog() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle(HomeDataManager.getInstance().getGameName(game));
        titleBar.showBackButton();
        titleBar.showRightButton(false);
    }

    private void initListeners() {
    }

    void openProduct(ShougouInfo item ) {
        // The chosen entry is handed to the next fragment's constructor, and that fragment is
        // added on top of this one with no animation.
        SellProductToPlatformFgt fgt = new SellProductToPlatformFgt(item);
        FragmentNavigator.addFragment(this, fgt, FragmentNavigator.ANIM_NONE, false);
    }

    private class ProductListAdapter extends BaseAdapter {

        public ProductListAdapter() {

        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        private View createItemView(int position) {
            LayoutInflater inflater = LayoutInflater
                    .from(getActivity());
            return inflater.inflate(R.layout.shougou_list_item, null);
        }

        public void bindItem(View itemView, int position) {

            ShougouInfo productInfo = items.get(position);
            if(productInfo != null)
            {
                ((TextView)itemView.findViewById(R.id.shougou_type_tv)).setText("物品");
                ((TextView)itemView.findViewById(R.id.shougou_title)).setText(productInfo.title);

                // Quantity per unit of price, e.g. unitQty 500 and unitPrice 5 label the row 1=100
                // plus the unit name, through formatPrice.
                float rate = productInfo.unitQty / productInfo.unitPrice;
                ((TextView)itemView.findViewById(R.id.shougou_bili_tv)).setText("1=" + NumberUtils.formatPrice(rate) + productInfo.unitName);

                TextView tv = (TextView) itemView
                        .findViewById(R.id.order_game_server);
                // The faction is appended only when non-empty, and it must not be null here
                // because isEmpty is called on it.
                if (productInfo.faction.isEmpty() == false) {
                    tv.setText(productInfo.region + "/" + productInfo.server
                            + "/" + productInfo.faction);
                } else {
                    tv.setText(productInfo.region + "/" + productInfo.server);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            // A row is inflated only when no recycled view is offered; bindItem then rewrites its
            // fields for the position.
            if (convertView == null) {
                v = createItemView(position);
            } else {
                v = convertView;
            }

            bindItem(v, position);

            return v;
        }
    }
}
