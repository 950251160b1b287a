/*
 * Manages the logged-in user's studio: its member list, its name and adding or kicking members.
 * setupViews starts loading the members. It then either shows a set-name button when the studio
 * has no name, or locks the name field to the existing name. parseMemberList clears and refills
 * members, and showMemberList creates the adapter for the first non-empty list and afterwards only
 * notifies it. updateStudioName and joinStudio post form parameters, and callback objects given
 * this fragment handle their results.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudioMageFgt extends FragmentRoot {
    View rootView;

    /**
     * One studio member row from the server; state 1 marks an invitation the member has not
     * confirmed.
     */
    public static class StudioMember {
        public String uuid;
        public String userId;
        public String studioUuid;
        public String webname;
        public String nickname;
        public String studioName;
        public int state;

        /**
         * Returns userId unchanged when it has text and an empty string when it is empty; userId
         * must be non-null, because isEmpty is called on it.
         */
        public String getDisplayUserId() {
            String userID = "";

            if (!userId.isEmpty()) {
                userID = userId;
            }

            return userID;
        }
    }

    ArrayList<StudioMember> members = new ArrayList<StudioMember>();
    /**
     * Stays null until the first non-empty member list arrives; showMemberList uses it to decide
     * between creating an adapter and notifying the existing one.
     */
    StudioMageFgt.MemberAdapter memberAdapter = null;

    public StudioMageFgt() {

    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.studio_mage_fgt, container, false);
        setupTitleBar();
        setupViews();
        return rootView;
    }

    @Override
    public void onRefresh(int command) {
        setupTitleBar();
    }

    /**
     * The member request starts before the name is read. loginUser and its studio name must be
     * non-null. The name can be set from this screen only while it is empty, and the add-member
     * button is wired in either case.
     */
    void setupViews() {
        loadMemberList();

        UserInfo loginUser = GameApp.getShopManager(getActivity()).getUserInfo();
        String studioName = loginUser.getStudioName();
        if (studioName.isEmpty()) {
            Button btn = (Button) rootView.findViewById(R.id.set_studio_name_btn);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new RefreshClickListener(this));
        }
        else {
            EditText name = (EditText) rootView.findViewById(R.id.studio_name);
            name.setText(studioName);
            name.setEnabled(false);
        }

        Button btn = (Button) rootView.findViewById(R.id.add_studio_member_btn);
        btn.setOnClickListener(new InputHelpClickListener(this));
    }

    void setupTitleBar() {
        TitleBar mTitileBar = new TitleBar(getActivity());
        mTitileBar.show();
        mTitileBar.setTitle("工作室管理");
        // Puts a right-hand button in the title bar, with a listener given this fragment.
        mTitileBar.setRightButton(R.drawable.default_ptr_rotate, new EditTaocanClickListener(this));
    }

    /**
     * Reloads the whole list; parseMemberList clears first, so the result replaces the rows rather
     * than adding to them.
     */
    void refreshMembers() {
        loadMemberList();
    }

    void loadMemberList() {
        showLoading(true, false);

        String url = ApiConfig.BASE_URL + "/mall/index.php/mallvip/studio_member_list";

        GameApp.getHttpClient(getActivity())
                .request(
                        url,
                        null,
                        null,
                        true,
                        new UserLookupCallback(this));
    }

    /**
     * members is cleared before parsing, so a non-ok status leaves an empty list that
     * showMemberList pushes to an existing adapter. A JSONException after the clear leaves an
     * empty or partial list and skips showMemberList.
     */
    void parseMemberList(String json) {
        try {
            members.clear();

            JSONObject root = new JSONObject(json);
            if (AppUtils.isStatusOk(root, null)) {
                JSONArray itemAry = root.getJSONArray("items");
                int count = itemAry.length();
                for(int i=0; i<count; i++) {
                    JSONObject itemObj = itemAry.getJSONObject(i);
                    StudioMember member = new StudioMember();
                    member.uuid = com.telralor.game.util.JsonUtils.getString(itemObj, "uuid");
                    member.userId = com.telralor.game.util.JsonUtils.getString(itemObj, "userid");
                    member.studioUuid = com.telralor.game.util.JsonUtils.getString(itemObj, "studio_uuid");
                    member.nickname = com.telralor.game.util.JsonUtils.getString(itemObj, "nickname");
                    member.studioName = com.telralor.game.util.JsonUtils.getString(itemObj, "studio_name");
                    member.webname = com.telralor.game.util.JsonUtils.getString(itemObj, "webname");
                    member.state = JsonUtils.getInt(itemObj, "state");

                    members.add(member);
                }
            }

            showMemberList();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are disabled for ListView clicks; the only action is the per-row button set up in
     * bindItem.
     */
    class MemberAdapter extends BaseAdapter {
        final StudioMageFgt studioFgt = StudioMageFgt.this;
        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int index) {
            return null;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public boolean isEnabled(int index) {
            return false;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = createItemView();
            }

            bindItem(view, index);
            return view;
        }

        private View createItemView() {
            LayoutInflater lif = LayoutInflater.from(getActivity());
            return lif.inflate(R.layout.studio_member_listitem, null);
        }

        private void bindItem(View view, int index) {
            StudioMember member = members.get(index);
            TextView webname = (TextView) view.findViewById(R.id.member_webname);
            // The view with id member_webname shows the nickname; webname is parsed but not
            // displayed here.
            webname.setText(member.nickname);

            TextView userId = (TextView) view.findViewById(R.id.member_userid);
            userId.setText(member.getDisplayUserId());

            // Rows are recycled, so both branches set background, text, colour and listener. A
            // reused row therefore never keeps the kick listener of a different member.
            Button button = (Button) view.findViewById(R.id.delete_studio_member_btn);
            // state 1: the member has not confirmed yet
            if (member.state == 1) {
                button.setBackground(null);
                button.setText("待确认");
                button.setTextColor(getResources().getColor(R.color.apptipcolor));
                button.setOnClickListener(null);
            }
            else {
                button.setBackground(getResources().getDrawable(R.drawable.bt_common_select));
                button.setText("踢出");
                button.setTextColor(getResources().getColor(R.color.white));
                button.setOnClickListener(new KickMemberClickListener(this, member));
            }
        }
    }

    /**
     * If the first response is empty, no adapter is made, and a later non-empty response creates
     * it then. Once the adapter exists, notifyDataSetChanged also covers a list that became empty.
     * Unlike the other list screens, the height is not adjusted here.
     */
    void showMemberList() {
        if (memberAdapter == null) {
            if (members.size() > 0) {
                ListView listView = (ListView) rootView.findViewById(R.id.studio_member_list);
                listView.setFocusable(false);
                memberAdapter = new StudioMageFgt.MemberAdapter();
                listView.setAdapter(memberAdapter);
            }
        }
        else {
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only an empty string is rejected; whitespace passes as a name. The callback receives the
     * name and the EditText so it can update the field after the request.
     */
    void updateStudioName() {
        EditText v = (EditText) rootView.findViewById(R.id.studio_name);
        String studioName = v.getText().toString();
        if (studioName.isEmpty()) {
            ToastUtil.show(getActivity(), "请输入正确的工作室名称");
        }
        else {
            showLoading(true, false);

            String url = ApiConfig.BASE_URL + "/mall/index.php/mallvip/update_studio_name";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("studio_name", studioName));

            GameApp.getHttpClient(getActivity())
                    .request(
                            url,
                            params,
                            true,
                            new SetStudioNameCallback(this, studioName, v));
        }
    }

    /**
     * Posts the given user id as the userid form field. InviteResultCallback, given this fragment,
     * handles the response, including ending the loading state begun here.
     */
    void joinStudio(String userId) {
        showLoading(true, false);

        String url = ApiConfig.BASE_URL + "/mall/index.php/mallvip/join_studio";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", userId));

        GameApp.getHttpClient(getActivity())
                .request(
                        url,
                        params,
                        true,
                        new InviteResultCallback(this));
    }

}
