/*
 * Lets the user pick one of a fixed set of bundled avatar images from a grid and sends the chosen
 * name to the server. initGrid attaches HeadAdapter, which draws each cell from a drawable looked
 * up by the name head_<position> and marks the cell whose position equals selectedIndex. The OK
 * button's listener leads to submitHead, which posts that same name as the headname parameter. If
 * nothing is selected, it shows a toast instead.
 */
package com.telralor.game.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.ResourceUtil;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

public class PersonalHeadSetFgt extends FragmentRoot {

    private static final Logger LOGGER = Logger.getLogger(PersonalHeadSetFgt.class);

    View rootView;
    HeadAdapter headAdapter;
    /**
     * -1 means no avatar is selected. Any other value is a grid position from 0 to 32, read both
     * by the highlight in getView and by submitHead.
     */
    int selectedIndex = -1;


    public PersonalHeadSetFgt() {
        super(LOGGER);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.personal_head_set_fgt, null);
        initTitleBar();
        initGrid();

        return rootView;
    }

    @Override
    public void onRefresh(int flag) {
        initTitleBar();
    }

    private void initGrid() {
        GridView gridView = ((GridView) rootView.findViewById(R.id.head_gridview));
        headAdapter = new HeadAdapter();
        gridView.setAdapter(headAdapter);

        Button okBtn = (Button)rootView.findViewById(R.id.select_head_ok_btn);
        okBtn.setOnClickListener(new PersonalHeadSetClickListener(this));
    }

    void submitHead() {
        // The name sent is built the same way the drawable was looked up, so position 7 sends
        // head_7. The name is also handed to the upload callback.
        if(selectedIndex != -1) {
            String uri = ApiConfig.BASE_URL + "/mall/index.php/user/update_user_head";
            ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
            String headName = headAdapter.headName(selectedIndex);
            values.add(new BasicNameValuePair("headname", headName));
            GameApp.getHttpClient(getActivity()).request(uri,
                    values, true, new PersonalHeadSetUploadCallback(this, headName));
        }
        else {
            ToastUtil.show(getActivity(), "您还没有选择头像!");
        }
    }

    public class HeadAdapter extends BaseAdapter {
        final PersonalHeadSetFgt fragment = PersonalHeadSetFgt.this;

        /**
         * A fixed cell count, so positions run from 0 to 32 and names from head_0 to head_32, each
         * looked up as a drawable by name.
         */
        final int headCount = 33;
        @Override
        public int getCount() {
            return headCount;
        }

        @Override
        public Object getItem(int position) {
            return headName(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Used by getItem, getView and submitHead alike, so the grid image and the submitted value
         * always agree.
         */
        public String headName(int position) {
            return String.format("head_%d", position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup itemView = null;
            // Reuses a recycled cell when the grid offers one. The image, marker and click
            // listener below are reset on each call, so a recycled cell never keeps the previous
            // position's state.
            if (convertView == null) {
                itemView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                        R.layout.head_gridview_item, null);
            }
            else {
                itemView = (ViewGroup) convertView;
            }

            String headName = headName(position);
            int id = ResourceUtil.getResourceId(getActivity(), "drawable", headName);
            ImageView headView = (ImageView) itemView.findViewById(R.id.head_iv);
            headView.setImageResource(id);

            ImageView selectView = (ImageView) itemView.findViewById(R.id.head_select_iv);
            // The marker is set or replaced on every bind, so after selectedIndex changes the grid
            // shows the new selection once its cells are redrawn.
            if (selectedIndex == position) {
                selectView.setImageResource(R.drawable.pictures_selected);
            }
            else {
                selectView.setImageResource(-1);
            }

            // A new listener is made on each bind with this position, so a recycled cell reports
            // its current position, not the one it was created for.
            headView.setOnClickListener(new PersonalHeadSetItemClickListener(this, position));

            return itemView;
        }
    }

    void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("选择头像");
        titleBar.show();
    }
}
