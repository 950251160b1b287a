/*
 * Builds and drives the share feed screen hosted by a FragmentRoot. It inflates the header and the
 * pull-to-refresh list, requests pages of shares from the server, and parses each JSON item into a
 * ShareItem with its likes and comments. ShareHappyAdapter then binds these items into rows.
 * setRoot must be called before createView, since every step reads root's activity. Listeners and
 * the adapter set needRefresh before leaving for login, publishing or the head screen, and
 * onResume then reloads the first page and the header; likes and comments are posted through the
 * adapter's sendDiscuss.
 */
package com.telralor.game.ui.faxian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.GameApp;
import com.telralor.game.analytics.Analytics;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.HighlightUtil;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.PullRefreshHelper.RefreshMode;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshBase.Mode;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.ui.main.ResourceUtil;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareHappyFgtHelper {
	private static final String USAGE_KEY = "fanXianUseage";
	/**
	 * Supplies the activity, the loading indicator and the active state used throughout.
	 */
	FragmentRoot root;
	View rootView;
	ShareHappyAdapter adapter;
	/**
	 * Backing list for the adapter; parseShares appends to it and never clears it.
	 */
	ArrayList<ShareItem> shareItems = new ArrayList<ShareItem>();
	/**
	 * Built by the first setupList call; loadPage reads its mode without a null check, so loadPage
	 * needs setupList to have run.
	 */
	PullRefreshHelper refresher = null;
	/**
	 * Set before the user leaves this screen and cleared by onResume once the reload has been
	 * requested.
	 */
	boolean needRefresh = false;
	
	void setRoot(FragmentRoot root) {
		this.root = root;
	}

	public View createView() {
		LayoutInflater inflater = LayoutInflater.from(this.root.getActivity());
		this.rootView = inflater.inflate(R.layout.share_happy_fgt, null);
		
		this.bindViews();
	
		// The first request asks for 100 items starting at index 0, and its response goes to
		// FaXianResultCallback.
		loadShares(0, 100);

		return rootView;
	}

	void bindViews() {
		// Fills the header first, then wires the share entry row and the head image to their
		// listeners.
		refreshUserInfo();

		LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.share_happy_ll);
		ll.setOnClickListener(new ShareEntryListener(this));

		ImageView iv = (ImageView) rootView.findViewById(R.id.personal_head_iv);
		iv.setOnClickListener(new PersonalHeadListener(this));
	}
	
	void refreshUserInfo() {
		TextView nameView = (TextView) rootView.findViewById(R.id.personal_nickname);
		ImageView iv = (ImageView) rootView.findViewById(R.id.personal_head_iv);

		// A logged-in user gets their nickname and a drawable looked up by head name; anyone else
		// gets the not-logged-in label and head_def.
		if (GameApp.getAccountManager(root.getActivity()).isLoggedIn()) {
			UserInfo User = GameApp.getShopManager(root.getActivity()).getUserInfo();
			nameView.setText(User.nickname);
			iv.setImageResource(ResourceUtil.getResourceId(root.getActivity(), "drawable", User.headName));
		} else {
			nameView.setText("未登录");
			iv.setImageResource(ResourceUtil.getResourceId(root.getActivity(), "drawable", "head_def"));
		}
	}
	
	void loadShares(int start, int number) {
		// The loading indicator is shown before the request is posted.
		this.root.showLoading(true, false);

		String url = ApiConfig.BASE_URL + "/mall/index.php/faxian/get_share_happy/";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("start", String.valueOf(start)));
		params.add(new BasicNameValuePair("number", String.valueOf(number)));

		GameApp.getHttpClient(root.getActivity()).post(url, params, false, new FaXianResultCallback(this));
	}
	
	/**
	 * Parses a list response into shareItems. If the status check fails, no items are added but
	 * the list is still set up; a JSONException, such as a missing items array, skips setupList
	 * and is only printed.
	 */
	void parseShares(String result) {
		try {
			JSONObject jsonobject = new JSONObject(result);
			boolean success = AppUtils.isStatusOk(jsonobject, null);
			if (success) {
				JSONArray items = jsonobject.getJSONArray("items");
				int len = items.length();
				for (int index = 0; index < len; ++index) {
					JSONObject item = items.getJSONObject(index);

					ShareItem shareItem = new
					ShareItem();
					// Items are appended in the order the server sends them, after any already
					// loaded.
					shareItem.parseFrom(root.getActivity(), item);
					shareItems.add(shareItem);
				}
			}
			
			this.setupList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	void setupList() {
		// The first call builds the pull-to-refresh wiring and the adapter; later calls only tell
		// the adapter that the data changed.
		if (this.refresher == null) {
			PullToRefreshListView listView = (PullToRefreshListView) this.rootView.findViewById(R.id.joke_item_pull_list);
			this.refresher = new FaXianRefreshListener(this, listView);
			
			// Both pull directions are enabled, the start index is 0, and automatic loading is
			// off.
			refresher.setMode(Mode.BOTH);
			refresher.setStartIndex(0);
			refresher.setAutoLoad(false);
			
			this.adapter = new ShareHappyAdapter();
			refresher.setAdapter(this.adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
		// Usage is logged after every list setup or update, so refresher is set by the time
		// logUsage reads it.
		this.logUsage();
	}
	
	/**
	 * Requests another page of 100. A refresh or an Up pull starts at 0; otherwise the start is
	 * the number of items already loaded, so with 100 loaded, a load-more asks for items 100 to
	 * 199.
	 */
	void loadPage(boolean refresh) {
		String url = ApiConfig.BASE_URL + "/mall/index.php/faxian/get_share_happy/";
		int count = this.shareItems.size();
		int sttpos;

		if (refresh || (this.refresher.getMode() == RefreshMode.Up)) {
			sttpos = 0;
		} else {
			sttpos = count;
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("start", String.valueOf(sttpos)));
		params.add(new BasicNameValuePair("number", String.valueOf(100)));

		// The refresh flag goes to FaXianLoadCallback along with the helper.
		GameApp.getHttpClient(root.getActivity()).post(url, params, false, new FaXianLoadCallback(this, refresh));
	}

	/**
	 * Adapter over shareItems. Rows are recycled, so bindItem sets every sub-view's content,
	 * visibility and listener each time, leaving nothing over from a previous item.
	 */
	class ShareHappyAdapter extends BaseAdapter {
		final ShareHappyFgtHelper helper = ShareHappyFgtHelper.this;
		private ShareHappyAdapter() {
		}

		@Override
		public int getCount() {
			return shareItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		private View newItemView() {
			LayoutInflater inflater = LayoutInflater.from(root.getActivity());
			return inflater.inflate(R.layout.share_happy_listitem, null);
		}

		/**
		 * Rows themselves are not selectable; taps are handled by the views inside each row.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		private void bindItem(View view, int position) {
			final ShareItem item = shareItems.get(position);

			// 头像
			ImageView iv = (ImageView) view.findViewById(R.id.share_head_iv);
			iv.setImageResource(ResourceUtil.getResourceId(root.getActivity(), "drawable", item.headName));

			// 网名
			TextView nameView = (TextView) view.findViewById(R.id.share_webname_tv);
			nameView.setText(item.webName);

			// 分享时间
			TextView tv = (TextView) view.findViewById(R.id.share_time_tv);
			// Under 60 minutes shows minutes, and under 1440 shows whole hours, so 150 minutes
			// shows 2. From 1440 to 2879 minutes shows the yesterday label; anything older shows
			// createDate.
			if (item.shareMinutes < 60) {
				tv.setText(String.format("%d分钟前", item.shareMinutes));
			} else if (item.shareMinutes < 60 * 24) {
				tv.setText(String.format("%d小时前", item.shareMinutes / 60));
			} else {
				int day = item.shareMinutes / 60 / 24;
				if (day == 1) {
					tv.setText("昨天");
				} else {
					tv.setText(item.createDate);
				}
			}
			
			// 分享内容
			TextView contentView = (TextView) view.findViewById(R.id.share_content_tv);
			contentView.setText(item.content);
			
			// 点赞
			ImageView likeView = (ImageView) view.findViewById(R.id.like_iv);
			// An unliked item gets the nnk image and a like listener. A liked one gets nnm and its
			// listener is cleared, which also removes a listener left on a recycled row.
			if (!item.liked) {
				likeView.setImageResource(R.drawable.nnk);
				likeView.setOnClickListener(new OptionClickListener(this, item));
			} else {
				likeView.setImageResource(R.drawable.nnm);
				likeView.setOnClickListener(null);
			}
			
			// 评论文本框
			final EditText discussEt = (EditText) view.findViewById(R.id.discuss_Et);
			// Clears comment text left in the box from the row's previous item.
			discussEt.setText("");
			final Button discussBtn = (Button) view.findViewById(R.id.send_discuss_btn);
			discussBtn.setOnClickListener(new InputSubmitListener(this, discussEt, item));

			ImageView disIv = (ImageView) view.findViewById(R.id.discuss_iv);
			disIv.setOnClickListener(new InputTapListener(this, discussEt));
			
			// 单图片
			LinearLayout onePicLayout = (LinearLayout) view.findViewById(R.id.one_pic_ll);
			LinearLayout multiPicLayout = (LinearLayout) view.findViewById(R.id.multi_pic_ll);
			// Exactly one picture uses the single layout and more than one uses the nine-slot
			// grid; otherwise both are hidden. Both branches also need picUrls, so a count without
			// URLs shows no pictures.
			if (item.picCount == 1 && item.picUrls != null) {
				onePicLayout.setVisibility(View.VISIBLE);
				multiPicLayout.setVisibility(View.GONE);

				LoadingImageView picView = (LoadingImageView) onePicLayout.findViewById(R.id.pic_view);
				picView.loadImage(item.picUrls.get(0), true);
				picView.setScaleType(ScaleType.FIT_CENTER);
				
				picView.setOnClickListener(new ImageReloadListener(this, item));
			} else if (item.picCount > 1 && item.picUrls != null) {
				// 多图片，最多9张图片，多余的隐藏不要
				onePicLayout.setVisibility(View.GONE);
				multiPicLayout.setVisibility(View.VISIBLE);
				// The grid is laid out from the actual number of URLs, not from picCount.
				int imageCount = item.picUrls.size();
				int row3Count = imageCount / 3;
				int col3Count = imageCount % 3;
				
				// Only the first nine URLs are shown. Spare slots in the last partial row stay
				// INVISIBLE to keep it three wide, and the rest are GONE. With 5 pictures,
				// row3Count is 1 and col3Count is 2, so slot 5 is INVISIBLE and slots 6 to 8 are
				// GONE; with 6 pictures, col3Count is 0 and slots 6 to 8 are all GONE.
				for (int index = 0; index < 9; ++index) {
					View itemView = (View) multiPicLayout.findViewById(picViewIds[index]);
					LoadingImageView picView = (LoadingImageView) itemView.findViewById(R.id.pic_view);
					if (index < imageCount) {
						itemView.setVisibility(View.VISIBLE);

						picView.loadImage(item.picUrls.get(index), true);
						picView.setScaleType(ScaleType.FIT_XY);
						picView.setOnClickListener(new ImageIndexReloadListener(this, item, index));
					} else if((col3Count <= 0) || (index >= (row3Count + 1) * 3)) {
						itemView.setVisibility(View.GONE);
					} else {
						itemView.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				onePicLayout.setVisibility(View.GONE);
				multiPicLayout.setVisibility(View.GONE);
			}
			
			// 点赞人
			TextView likePersonView = (TextView) view.findViewById(R.id.like_person_tv);
			// Likers' names are joined with an ideographic comma and followed by a fixed suffix,
			// and the names are highlighted in light blue.
			if (item.likeReplies != null) {
				likePersonView.setVisibility(View.VISIBLE);
				StringBuilder sb = new StringBuilder();
				int replyCount = item.likeReplies.size();
				for (int i=0; i<replyCount; ++i) {
					if (i != 0) {
						sb.append('、');
					}
					
					ReplyItem replyItem = item.likeReplies.get(i);
					sb.append(replyItem.replyWebName);
				}

				HighlightUtil.setHighlightText(likePersonView, sb.toString() + " 觉得很赞", sb.toString(), likePersonView.getResources().getColor(R.color.lightblue));
			} else {
				likePersonView.setVisibility(View.GONE);
			}
			
			// 评论人
			StringBuilder sb;
			TextView discussPersonView = (TextView) view.findViewById(R.id.discuss_person_tv);
			// Each comment appears on its own line as name, colon and text, separated by CRLF.
			if (item.discussReplies != null) {
				discussPersonView.setVisibility(View.VISIBLE);
				sb = new StringBuilder();
				int replyCount = item.discussReplies.size();
				for (int i = 0; i < replyCount; ++i) {
					if (i != 0) {
						sb.append("\r\n");
					}
					
					ReplyItem replyItem = item.discussReplies.get(i);
					sb.append(replyItem.replyWebName + ": " + replyItem.replyContent);
				}

				discussPersonView.setText(sb.toString());
			} else {
				discussPersonView.setVisibility(View.GONE);
			}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no recycled view to reuse.
			if (convertView == null) {
				convertView = newItemView();
			}
			bindItem(convertView, position);
			
			return convertView;
		}
		
		/**
		 * Posts a like or a comment on item, with type following the ReplyItem convention, and
		 * passes the response to ClaimResultCallback with the type, the user, the text and the
		 * item.
		 */
		void sendDiscuss(ShareItem item, int type, String txt) {
			if (GameApp.getAccountManager(root.getActivity()).isLoggedIn()) {
				root.showLoading(true, false);

				String url = ApiConfig.BASE_URL + "/mall/index.php/faxian/discuss_share_happy/";

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("shno", item.shno));
				params.add(new BasicNameValuePair("type", String.valueOf(type)));
				
				UserInfo User = GameApp.getShopManager(root.getActivity()).getUserInfo();
				params.add(new BasicNameValuePair("reply_uuid", User.getUuid()));
				params.add(new BasicNameValuePair("reply_webname", User.getWebName()));
				params.add(new BasicNameValuePair("reply_content", txt));

				GameApp.getHttpClient(root.getActivity()).post(url, params, true, new ClaimResultCallback(this, type, User, txt, item));
			} else {
				// A logged-out user is sent to login, and needRefresh makes the list reload once
				// they come back.
				ToastUtil.show(root.getActivity(), "请先登录");

				LoginActivity.startLogin(root.getActivity(), root);
				needRefresh = true;
			}
		}
	}
	
    /**
     * Non-static inner class, so it must be created from a helper instance; parseFrom reads that
     * helper's root.
     */
    public class ShareItem {
    	public String shno;  // 分享的识别码
    	public String shareUuid = "";  // 分享者uuid
    	public String webName;
    	public String headName = "";
    	public String content = "";  // 分享内容
    	public int picCount = 0;
    	public ArrayList<String> picUrls;
    	public ArrayList<ReplyItem> likeReplies;  // 类型为点赞人员
    	public ArrayList<ReplyItem> discussReplies;  // 类型为留言
    	public int likeCount = 0;  // 点赞数量
    	public int replyCount = 0;  // 回复人数
    	public int shareMinutes = 0;  // 分享距离当前时间的分钟数
    	public String createDate = "";  // 分享日期
    	public boolean liked = false;   // 当前登陆者是否点赞过
    	
    	/**
    	 * Always returns true. An empty webname or head_name falls back to a fixed nickname or to
    	 * head_def, and picture URLs are appended in array order.
    	 */
    	public boolean parseFrom(Context context, JSONObject inobject) {
    		boolean success = true;
    		
    		shno = JsonUtils.getString(inobject, "shno");
    		shareUuid = JsonUtils.getString(inobject, "share_uuid");
    		webName = JsonUtils.getString(inobject, "webname");
    		if (webName.isEmpty()) {
    			webName = "外星人";
    		}
    		headName = JsonUtils.getString(inobject, "head_name");
    		if (headName.isEmpty()) {
    			headName = "head_def";
    		}
    		content = JsonUtils.getString(inobject, "content");
    		picCount = JsonUtils.getInt(inobject, "pic_count");

    		likeCount = JsonUtils.getInt(inobject, "like_count");
    		replyCount = JsonUtils.getInt(inobject, "reply_count");
    		shareMinutes = JsonUtils.getInt(inobject, "shareTime");
    		createDate = JsonUtils.getString(inobject, "createdate");
    		
    		JSONArray ping = JsonUtils.getJSONArray(inobject, "pics");
    		if (ping != null) {
    			int len = ping.length();
    			if (len > 0) {
    				if (picUrls == null) {
    					picUrls = new ArrayList<String>();
    				}
    				
        			for (int index = 0; index < len; ++index) {
        				JSONObject pingp = JsonUtils.getJSONObject(ping, index);
        				String url = JsonUtils.getString(pingp, "pic_url");
        				picUrls.add(url);
        			}
    			}
    		}

    		JSONArray replyArray = JsonUtils.getJSONArray(inobject, "replyarray");
    		if (replyArray != null) {
    			int len = replyArray.length();
    			if (len > 0) {
    				// discussReplies is created as soon as the reply array is non-empty, so it can
    				// be non-null but empty when every reply is a like; bindItem then still shows
    				// the comment view, with no text.
    				if (discussReplies == null) {
    					discussReplies = new ArrayList<ReplyItem>();
    				}
    				
        			for (int index = 0; index < len; ++index) {
        				ReplyItem replyItem = new ReplyItem();
        				
        				JSONObject replyNode = JsonUtils.getJSONObject(replyArray, index);
        				// A non-numeric type string makes Integer.valueOf throw
        				// NumberFormatException, which parseShares does not catch.
        				replyItem.type = Integer.valueOf(JsonUtils.getString(replyNode, "type"));
        				replyItem.replyUuid = JsonUtils.getString(replyNode, "reply_uuid");
        				replyItem.replyWebName = JsonUtils.getString(replyNode, "reply_webname");
        				replyItem.replyContent = JsonUtils.getString(replyNode, "reply_content");
    	    			replyItem.createDate = JsonUtils.getString(replyNode, "createdate");
        				
        				// The current user is fetched for each reply, and a like whose uuid
        				// matches theirs marks the item as liked.
        				UserInfo User = GameApp.getShopManager(root.getActivity()).getUserInfo();
        				if (replyItem.replyUuid.equals(User.getUuid())) {
        					if (replyItem.type == 0) {  // 如果此条数据点赞人是登陆人，
        						liked = true;
        					}
        				}
        				
        				// Type 0 goes to the likers' list and every other type goes to the
        				// comments.
        				if (replyItem.type == 0) {
        					if (likeReplies == null) {
        						likeReplies = new ArrayList<ReplyItem>();
        					}
        					
        					likeReplies.add(replyItem);
        				} else {
        					if (discussReplies == null) {
        						discussReplies = new ArrayList<ReplyItem>();
        					}
        					
        					discussReplies.add(replyItem);
        				}
        			}
    			}
    		}
    		
    		return success;
    	}
    }
    
    public class ReplyItem {
    	public int type;   // 0 点赞，否则为留言
    	public String replyUuid;
    	public String replyWebName;
    	public String replyContent;
    	public String createDate;
    }
    
    /**
     * A logged-out user gets a toast and the login screen instead of the publish screen.
     */
    void onPublishClick() {
    	if (!GameApp.getAccountManager(root.getActivity()).isLoggedIn()) {
            ToastUtil.show(this.root.getActivity(), "请先登录");
    		LoginActivity.startLogin(this.root.getActivity(), root);
    		
    		return;
    	}

		CommonFragmentActivity.start(this.root.getActivity(), PublishHappyFgt.class.getName());
    }
    
    /**
     * Does nothing when root is inactive. Otherwise it sends a usage event saying normal when the
     * refresher's mode is None, and refresh for any other mode.
     */
    private void logUsage() {
    	if (!this.root.isActive()) {
    		return;
    	}

		HashMap<String, String> usageArgs = new HashMap<String, String>();
		if (this.refresher != null && this.refresher.getMode() == RefreshMode.None) {
			usageArgs.put("showShareInfo", "normal");
		} else {
			usageArgs.put("showShareInfo", "refresh");
		}

		Analytics.getTracker().onEvent(this.root.getActivity(), "fanXianUseage", usageArgs);
    }
    
	/**
	 * Reloads the first page only when a listener flagged it, but refreshes the header on every
	 * resume, since login or the head screen may have changed it.
	 */
	public void onResume() {
		
		if (this.needRefresh) {
			loadPage(true);
			this.needRefresh = false;
		}
		
		this.refreshUserInfo();
	}

    /**
     * Grid slot ids listed row by row; bindItem reads indices 0 to 8, so all nine must be present.
     */
    private static int[] picViewIds = {
    	R.id.view_0, R.id.view_1, R.id.view_2,
    	R.id.view_3, R.id.view_4, R.id.view_5,
    	R.id.view_6, R.id.view_7, R.id.view_8,
    };
}
