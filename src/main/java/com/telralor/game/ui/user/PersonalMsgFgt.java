/*
 * Shows the user's messages, fetched from the server, in a list whose pull-to-refresh is switched
 * off. fetchMessages requests the message endpoint and shows a loading indicator unless a pull
 * refresh is already running. parseMessages turns the JSON reply into MessageItem objects in the
 * messages list and calls bindList. bindList either attaches a MessageAdapter to the list or, when
 * nothing came back, shows the error panel. MessageAdapter reads the fragment's messages list
 * directly rather than holding its own copy, and reload simply repeats the fetch.
 */
package com.telralor.game.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMsgFgt extends FragmentRoot {

    View rootView;

    /**
     * Null until the first non-empty reply is bound; fetchMessages checks it to decide whether to
     * show its own loading indicator.
     */
    PullRefreshHelper refreshView;
    /**
     * Shared with MessageAdapter, which reads it by position; parseMessages empties and refills it
     * on each reply.
     */
    ArrayList<MessageItem> messages = new ArrayList<MessageItem>();
    MessageAdapter messageAdapter;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.personal_msg_fgt, container, false);
        initTitleBar();
        initData();

        return rootView;
    }

    @Override
    public void onRefresh(int flag) {
        initTitleBar();
    }

    void initData() {
        fetchMessages();
    }

    void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("我的消息");
        titleBar.setRightButton(R.drawable.default_ptr_rotate,
                new PersonalMsgClickListener(this));

    }

    void fetchMessages() {
        // Skips the full-screen indicator when the list's own refresh animation is already
        // running, so the two are not shown at once.
        if(refreshView == null || !refreshView.isRefreshing()) {
            showLoading(true, false);
        }
        String uri = ApiConfig.BASE_URL + "/mall/index.php/user/get_user_msg/";
        GameApp.getHttpClient(getActivity()).request(uri, null, true,
                new PersonalMsgListCallback(this));
    }

    void parseMessages(String content) {
        // Cleared before parsing, so a reply with a bad status or unparsable JSON leaves the list
        // empty rather than holding old messages.
        messages.clear();
        try {
            JSONObject jData = new JSONObject(content);
            // When the status check fails, the loop is skipped and bindList still runs with an
            // empty list, which shows the error panel.
            if(AppUtils.isStatusOk(jData, null)) {
                JSONArray items = jData.getJSONArray("items");
                int count = items.length();
                for(int i = 0; i < count; i++) {
                    JSONObject item = items.getJSONObject(i);

                    MessageItem messageItem = new MessageItem();
                    // Each field is read with JsonUtils.getString under the server's key names,
                    // e.g. orderno fills orderNo and send_time fills sendTime.
                    messageItem.content = JsonUtils.getString(item, "msg_content");
                    messageItem.theme = JsonUtils.getString(item, "msg_theme");
                    messageItem.sendUuid = JsonUtils.getString(item, "send_uuid");
                    messageItem.orderNo = JsonUtils.getString(item, "orderno");
                    messageItem.orderTitle = JsonUtils.getString(item, "order_title");
                    messageItem.sendTime = JsonUtils.getString(item, "send_time");

                    messages.add(messageItem);
                }
            }
            bindList();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void bindList() {
        if(messages.size() > 0) {
            PullToRefreshListView refreshListView = (PullToRefreshListView)
                    rootView.findViewById(R.id.msg_item_pull_list);
            // A new helper and adapter are built on every non-empty bind, replacing the previous
            // ones. Pull mode is disabled and load-more is turned off.
            refreshView = new PersonalMsgRefreshListener(this, refreshListView);
            refreshView.setMode(com.telralor.game.ui.component.pulltorefresh.PullToRefreshBase.Mode.DISABLED);
            refreshView.setLoadMoreEnabled(false);
            messageAdapter = new MessageAdapter();
            refreshView.setAdapter(messageAdapter);
        }
        else {
            LinearLayout errorInfoLl = (LinearLayout) rootView.findViewById(R.id.error_info_ll);
            errorInfoLl.setVisibility(View.VISIBLE);
        }

    }

    final void reload() {
        fetchMessages();
    }

    class MessageItem {

        public String content;
        public String theme;
        public String sendUuid;
        public String orderNo;
        public String orderTitle;
        public String sendTime;
    }

    private class MessageAdapter extends BaseAdapter  {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is returned; bindItem reads messages by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View createItemView() {
            View itemView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.msg_listitem, null);
            return itemView;
        }

        private void bindItem(View itemView, int position) {
            MessageItem msgItem = messages.get(position);

            TextView msgTheme = (TextView) itemView.findViewById(R.id.msg_theme);
            msgTheme.setText(msgItem.theme);

            TextView sendTime = (TextView) itemView.findViewById(R.id.msg_send_time);
            sendTime.setText(msgItem.sendTime);

            // 订单信息
            LinearLayout orderInfoLl = (LinearLayout) itemView.findViewById(R.id.order_info_ll);
            // The order block shows only when both the order number and the title are non-empty,
            // e.g. a message with an order number but no title hides it. Visibility is set in both
            // branches, so a recycled row never keeps the previous row's state.
            if(msgItem.orderNo.isEmpty() || msgItem.orderTitle.isEmpty())
                orderInfoLl.setVisibility(View.GONE);
            else {
                orderInfoLl.setVisibility(View.VISIBLE);
                TextView orderTitle = (TextView) itemView.findViewById(R.id.order_title);
                orderTitle.setText(msgItem.orderTitle);
            }

            TextView msgContent = (TextView) itemView.findViewById(R.id.msg_content);
            msgContent.setText(msgItem.content);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = createItemView();
            }
            bindItem(convertView, position);
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row reports itself disabled, so list rows don't react to taps or selection.
            return false;
        }
    }
}
