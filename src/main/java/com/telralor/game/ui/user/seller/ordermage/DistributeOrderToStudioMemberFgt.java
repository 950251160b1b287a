/*
 * Screen for assigning an order to a member of the seller's studio. createView inflates the
 * layout, shows the title bar and requests the member list. StudioMemberListCallback passes the
 * response to parseMembers, which keeps members in state 2 and calls showMembers to fill in the
 * order info and an autocomplete of 'nickname   id' entries. A button click runs distributeOrder,
 * which takes the text after the last space, matches it to a member's userId and posts the order
 * number with that member's uuid. DistributeResultCallback then reports the outcome.
 */
package com.telralor.game.ui.user.seller.ordermage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.SuperAutoComplete;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.player.OrderInfo;
import com.telralor.game.ui.user.seller.saleensure.StudioMageFgt.StudioMember;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ValidFragment lint is suppressed because the order arrives through a constructor argument.
 */
@SuppressLint("ValidFragment")
public class DistributeOrderToStudioMemberFgt extends FragmentRoot {

	/**
	 * parseMembers refills members, and both the suggestions and the lookup in distributeOrder
	 * read it. memberInput stays null until showMembers finds at least one member.
	 */
	ArrayList<StudioMember> members = new ArrayList<>();
	OrderInfo order;
	View view;
	SuperAutoComplete memberInput;
	
	public DistributeOrderToStudioMemberFgt(OrderInfo order) {
		this.order = order;
	}
	
	@Override
	public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.distribute_order_to_studiomember_fgt, container, false);
		
		setupTitleBar();
		loadMembers();
		return view;
	}
	
	void showMembers() {
		((TextView)view.findViewById(R.id.order_no)).setText(order.orderNo);
		TextView deal = (TextView)view.findViewById(R.id.order_deal_personal);
		// A null or empty dealNickname shows the not-yet-assigned text instead of a name.
		if(order.dealNickname == null || order.dealNickname.isEmpty()) {
			deal.setText("还未分派");
		} else {
			deal.setText(order.dealNickname);			
		}
		
		int size = members.size();
		// With no members only a toast is shown. The button gets no listener, so tapping
		// distribute does nothing.
		if(size <= 0) {
			ToastUtil.show(getActivity(), "工作室中没有员工，请先添加！");
		} else {
			String[] names = new String[size];
			for(int i=0; i<size; i++){
				StudioMember member = members.get(i);
				// Each entry is the nickname, three spaces, then the display id, e.g. 'nick
				// 1001'. distributeOrder reads the id after the last space, so a match needs
				// getDisplayUserId to give the same text as userId.
				names[i] = member.nickname + "   " + member.getDisplayUserId();
			}
			
			memberInput = (SuperAutoComplete)view.findViewById(R.id.studio_member_accid);
			memberInput.setShowAllListAlways(true);
			memberInput.setSuggestions(names, null);
			// Preselects the first member so the field does not start empty.
			memberInput.setText(names[0]);
			
			// The watcher is added after setText, so filling in the first member does not trigger
			// it.
			memberInput.addTextChangedListener(new MemberInputWatcher(this));
			
			Button distributeBtn = (Button)view.findViewById(R.id.distribute_btn);
			distributeBtn.setOnClickListener(new DistributeClickListener(this));
		}
	}

	void loadMembers() {
		showLoading(true, false);
		String url = ApiConfig.BASE_URL + "/mall/index.php/mallvip/studio_member_list";
		// The response goes to StudioMemberListCallback, which calls parseMembers only while this
		// fragment is active.
		GameApp.getHttpClient(getActivity()).request(url, null, null, true, new StudioMemberListCallback(this));

	}
	
	void parseMembers(String response) {
		try {
			// Cleared first, so a second response replaces the list instead of adding to it.
			members.clear();
			JSONObject rootJson = new JSONObject(response);
			// If the status is not ok the list stays empty, and showMembers still runs and shows
			// the no-member toast.
			if (AppUtils.isStatusOk(rootJson, null))
			{
				JSONArray userItems = rootJson.getJSONArray("items");
				for (int i=0, count=userItems.length(); i<count; i++)
				{
					JSONObject item = userItems.getJSONObject(i);	
					//只保留 state 为 2 的员工
					if (JsonUtils.getInt(item, "state") == 2) {
						StudioMember member = new StudioMember();
						member.uuid = JsonUtils.getString(item, "uuid");
						member.userId = JsonUtils.getString(item, "userid");
						member.studioUuid = JsonUtils.getString(item, "studio_uuid");
						member.nickname = JsonUtils.getString(item, "nickname");
						member.studioName = JsonUtils.getString(item, "studio_name");
						member.webname = JsonUtils.getString(item, "webname");		
						
						members.add(member);
					}						
				}
			}
			// A JSONException skips showMembers, so the order info and member input are left
			// unbound.
			showMembers();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	void setupTitleBar() {
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.show();
		titleBar.setTitle("分派给工作室员工");
		titleBar.showRightButton(false);
	}

	@Override
	public void onRefresh(int requestCode) {
		// Only rebuilds the title bar; the members are not reloaded.
		setupTitleBar();
	}
	
	void distributeOrder() {
		String memberInfo = memberInput.getText().toString();
		// For 'nick   1001', lastIndexOf finds the last space and substring gives '1001'. Text
		// with no space gives -1, so the whole string is used.
		int pos = memberInfo.lastIndexOf(' ');
		memberInfo = memberInfo.substring(pos + 1);
		StudioMember temp = null;
		int size = members.size();
		for (int i=0; i<size; i++) {
			StudioMember candidate = members.get(i);
			if (candidate.userId.equals(memberInfo)) {
				temp = candidate;
				break;
			}
		}
		
		// If no userId matches, nothing is sent and no message is shown.
		if (temp != null) {
			showLoading(true, false);
			String apiUrl = ApiConfig.BASE_URL + "/mall/index.php/studioMage/distribute_order" ;	
			
			List nameValuePair = new ArrayList<BasicNameValuePair>();
			nameValuePair.add(new BasicNameValuePair("orderno", order.orderNo));
			// The member's uuid is sent, not the id typed in the field.
			nameValuePair.add(new BasicNameValuePair("memberuuid", temp.uuid));
			GameApp.getHttpClient(getActivity()).request(apiUrl, nameValuePair,  true, new DistributeResultCallback(this));			
		}
	}
}
