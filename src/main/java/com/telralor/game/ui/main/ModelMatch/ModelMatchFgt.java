/*
 * Match page listing registered entries in a pull-to-refresh grid, with likes per entry and a
 * button that opens registration. setDataSource must run before createView, because the title,
 * every list request and every like request read matchInfo. createView sends the first list
 * request; ModelListCallback passes the reply to parseList, which appends entries to items, loads
 * liked ids into likedUuids and calls refreshGrid, whose first call builds the pull helper and
 * adapter. Later pulls go through ModelPullGridRefresher to loadPage. The adapter reads items
 * directly, and its likeItem adds to likedUuids and to an entry's count.
 */
package com.telralor.game.ui.main.ModelMatch;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.auction.GameDataSetter;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.e.seller.PicList;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.component.GridPullHelper;
import com.telralor.game.ui.component.PullRefreshHelper.RefreshMode;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshGridView;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelMatchFgt extends FragmentRoot implements GameDataSetter {
    @Override
    public Object queryInterface(String strInterfaceName) {
        // Only the IGameDataSetter name returns this fragment; any other name gets null.
        if (strInterfaceName.equals("IGameDataSetter")) {
                return this;
        }
        
        return null;
    }

    
    ProductItem matchInfo;
    /**
     * Empty until setDataSource sets it to the match title; it is shown as the page title.
     */
    private String matchKey = "";
    public void setMatchKey(String key) {
    	this.matchKey = key; 
    }
    
    @Override
    public void setDataSource(ProductItem item) {
    	matchInfo = item;
    	setMatchKey(matchInfo.title);
    }
    
    @Override
    public boolean loadData(String pageName) {
    	// Reports success without loading anything; the list is requested from createView instead.
    	return true;
    }
    
	@Override
	public void onRefresh(int state) {
		refreshTitle();
	}
	
	private void refreshTitle() {
		TitleBar bar = new TitleBar(this.getActivity());
		
		bar.show();
		bar.showBackButton(false);
		bar.setTitle(matchKey);
	}
    
	private View rootView = null;
	
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.model_match_fgt, null);
            refreshTitle();
            
            loadFirstPage();
            bindJoinButton();
            
            return rootView;
    }
    
    /**
     * Asks for the first 100 entries starting at index 0.
     */
    private void loadFirstPage() {
    	loadList(0, 100);
    }
    
    private void bindJoinButton() {
    	ImageView picBtnView = (ImageView)rootView.findViewById(R.id.join_image);
    	picBtnView.setOnClickListener(new JoinClickListener(this));
    }
    
    GridView gridView;
    ModelMatchAdapter adapter;
    /**
     * Ids of entries the user has liked, loaded from the list reply and extended by likeItem; its
     * size caps likes at three.
     */
    ArrayList<String> likedUuids = new ArrayList<String>();
    
    /**
     * One registered entry as read from the list reply; parse fills it and the adapter and popup
     * read it.
     */
    class ModelMatchItem {
        public String uuid;						// 玩家参赛标识ID
        public String game;						// 游戏名
        public String category;
        public String roleName;                 // 角色名
        public String phone;                    // 电话
        public String qq;                       // QQ
        public String explain;                  // 说明
        public int likeCount;					// 点赞次数
        
        public String createDate;				// 创建日期

        private Vector<PicList.Pic> pics;                      // 玩家家截图列表
        
        public PicList.Pic getPic(int index) {
                // Returns null for an index past the end or when the reply had no pictures, so
                // callers must check.
                if (pics != null && pics.size() > index) {
                        return this.pics.get(index);
                }
                
                return null;
        }
        
        public boolean parse(Context context, JSONObject jsonObj) {
            this.uuid = JsonUtils.getString(jsonObj, "uuid");
            this.game = JsonUtils.getString(jsonObj, "game");
            this.category = JsonUtils.getString(jsonObj, "category");
            this.roleName = JsonUtils.getString(jsonObj, "role_name");
            this.phone = JsonUtils.getString(jsonObj, "phone");
            this.qq = JsonUtils.getString(jsonObj, "qq");
            this.explain = JsonUtils.getString(jsonObj, "explain");
            this.likeCount = JsonUtils.getInt(jsonObj, "like_number");
            
            this.createDate = JsonUtils.getString(jsonObj, "createdate");
            
            try {
                // A missing pics key leaves pics null; a present one is read as an array of which
                // at most the first 9 pictures are kept, e.g. 12 in the reply give 9.
                Object picsObj = jsonObj.opt("pics");
                if (picsObj != null) {
                    this.pics = new Vector<PicList.Pic>();
                    JSONArray picArray = (JSONArray)picsObj;
                    int count = picArray.length();
                    
                    if (count > 9) {
                        count = 9;
                    }
                    
                    for (int i = 0; i < count; i++) {
                        JSONObject picObj = (JSONObject)picArray.get(i);
                        PicList.Pic pic = new PicList.Pic();
                        // Missing picture ids or URLs become empty strings instead of null.
                        pic.picId = JsonUtils.getStringOr(picObj, "pic_id", "");	
                        pic.picUrl = JsonUtils.getStringOr(picObj, "pic_url", ""); 
                        this.pics.add(pic);
                    }
                }

            } catch (JSONException e) {
                    // A JSON error stops adding pictures but keeps those already added and the
                    // fields read above; parse still returns true.
                    e.printStackTrace();
            }
            
            return true;
        }
    }
    
    /**
     * Grid adapter over the fragment's items list; it also runs the like flow, from confirmation
     * popup to request.
     */
    public class ModelMatchAdapter extends BaseAdapter {
        final ModelMatchFgt fragment = ModelMatchFgt.this;

        @Override
        public Object getItem(int arg0) {
            return getItemAt(arg0);
        }
        
        @Override
        public int getCount() {
            return items.size();
        }
        
        public ModelMatchItem getItemAt(int i) {
            // Positions at or past the end give null instead of throwing; getView paints such a
            // cell white.
            if (i >= items.size()) {
                return null;
            }
            
            return items.get(i);
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the id, so ids shift when entries are added before it.
            return arg0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewGroup container;
            // Reuses the recycled cell when the grid passes one and inflates a new cell only
            // otherwise.
            if (view == null) {
                container = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.join_model_match_user_gridview_item, null);
                               
            } else {
                container = (ViewGroup) view;
            }
            
            ModelMatchFgt.ModelMatchItem item = getItemAt(position);
            if (item == null) {
                container.setBackgroundColor(Color.WHITE);
            } else {
            	bindItem(container, item);
            }
             
            return container;
        }
        
        /**
         * Rebinds every view in the cell, including click listeners, since a recycled cell still
         * holds the previous entry's data and listeners.
         */
        private void bindItem(ViewGroup container, ModelMatchFgt.ModelMatchItem item) {
        	
            LoadingImageView picView = (LoadingImageView)container.findViewById(R.id.model_pic_view);
            PicList.Pic pic = item.getPic(0);
            // Without a picture the image is cleared so a recycled cell shows no old image.
            if (pic != null) {
            	picView.loadImage(pic.picUrl, true);
            } else {
            	picView.setImageDrawable(null);
            }
            
            TextView likeTv = (TextView)container.findViewById(R.id.like_number_tv);
            likeTv.setText(String.format("赞(%d)", item.likeCount));
            // The picture and the like button each get a listener holding this adapter, the entry
            // and the like-count view.
            picView.setOnClickListener(new ModelMatchPrimaryClickListener(this, item, likeTv));
            
            Button likeBtn = (Button)container.findViewById(R.id.like_user_btn);
            likeBtn.setOnClickListener(new ModelMatchSecondaryClickListener(this, item, likeTv));
 
            TextView tv = (TextView)container.findViewById(R.id.role_name);
            tv.setText(item.roleName);
        }
        
        /**
         * Shows a new confirmation popup centred on the page root; its ConfirmListener is a
         * ModelMatchDialogCallback built with the same entry and count view.
         */
        void showLikeConfirm(ModelMatchFgt.ModelMatchItem item, final TextView likeTv) {
        	new LikeConfirmPopup(ModelMatchFgt.this.getActivity(), item, 
        			new ModelMatchDialogCallback(this, item, likeTv)).show(rootView);
        }
        
        /**
         * Sends a like only while the user has fewer than three likes and has not liked this
         * entry; either rule failing shows a toast and sends nothing. The loop checks each liked
         * id for a duplicate while joining them into a bracketed list.
         */
        void likeItem(ModelMatchFgt.ModelMatchItem item, final TextView likeTv) {
        	UserInfo userInfo = GameApp.getUserManager(ModelMatchFgt.this.getActivity()).getUserInfo();
        	
        	int count = ModelMatchFgt.this.likedUuids.size();
        	if(count < 3)
            {
            String likeuuid = "[";
        	for(int i=0;i<count;i++)
        	{
        		if(item.uuid.equals(ModelMatchFgt.this.likedUuids.get(i)))
        		{
        			ToastUtil.show(ModelMatchFgt.this.getActivity(), "您已经赞过该角色了！");
        			return;
        		}
        		if(i == 0)
            	{
            		likeuuid = likeuuid + ModelMatchFgt.this.likedUuids.get(i);
            	}else{
            		likeuuid = likeuuid + "," + ModelMatchFgt.this.likedUuids.get(i);
            	}
        	}
        	// The id and count are updated before the request is sent, so a second tap on the same
        	// entry is rejected even before a reply arrives.
        	ModelMatchFgt.this.likedUuids.add(item.uuid);
        	item.likeCount++;
        	
        	// Example: liked ids a and b with entry c build [a,b, then [a,b, and finally [a,b,c];
        	// with no earlier likes the text stays [ and becomes [c].
        	if(likeuuid.length() > 1)
        	{
        		likeuuid = likeuuid + ",";
        	}
            
            likeuuid = likeuuid + item.uuid + "]";
        	
            String strUrl = ApiConfig.BASE_URL + "/mall/index.php/Modelmatch/like_join_user";

            List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
            
            paramList.add(new BasicNameValuePair("like_uuid_all", likeuuid));
            paramList.add(new BasicNameValuePair("like_uuid", item.uuid));
            paramList.add(new BasicNameValuePair("game", matchInfo.gameName));
            paramList.add(new BasicNameValuePair("category", matchInfo.category));
            // This is the size after adding the entry, e.g. 3 in the example above.
            paramList.add(new BasicNameValuePair("like_count", String.valueOf(ModelMatchFgt.this.likedUuids.size())));
            GameApp.getHttpClient(ModelMatchFgt.this.getActivity()).request(strUrl, paramList, true, new ModelMatchLikeCallback(this, item, likeTv));	
            }else{
            	ToastUtil.show(ModelMatchFgt.this.getActivity(), "您已经赞了3个角色了，不能再赞了！");
            }
        }
    };
    
    /**
     * Null until the first refreshGrid call creates it; refreshGrid uses its null state to tell
     * whether the grid is set up yet.
     */
    GridPullHelper pullHelper = null;
    /**
     * Entries in reply order; parseList only appends to it.
     */
    ArrayList<ModelMatchItem> items = new ArrayList<ModelMatchFgt.ModelMatchItem>();

    void loadList(int iStart, int iNum) {
        showLoading(true, false);

            String strUrl = ApiConfig.BASE_URL + "/mall/index.php/Modelmatch/get_all_model_match_list";
            // 传参数start，number
            List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
            paramList.add(new BasicNameValuePair("start", String.valueOf(iStart)));
            paramList.add(new BasicNameValuePair("number", String.valueOf(iNum)));
            paramList.add(new BasicNameValuePair("game", matchInfo.gameName));
            paramList.add(new BasicNameValuePair("category", matchInfo.category));
            
            GameApp.getHttpClient(getActivity()).request(strUrl, paramList, true, new ModelListCallback(this));

    }
    
    void parseList(String strJson) {
    	try {
    		JSONObject jsonObj = new JSONObject(strJson);
    		
    		String dlgErr = null;
    		// Entries and liked ids are read only when the status check passes, but refreshGrid
    		// runs in both cases, so a failed status still sets up an empty grid on first load.
    		if (AppUtils.isStatusOk(jsonObj, dlgErr)){
    			JSONArray productJsonArray = jsonObj.getJSONArray("items");
    			
    			for (int i = 0, size = productJsonArray.length(); i < size; i++) {
                    JSONObject subObj = productJsonArray.getJSONObject(i);
                    
                    ModelMatchFgt.ModelMatchItem item = new ModelMatchItem();
                    item.parse(getActivity(), subObj);
                    
                    items.add(item);
                }
    			
    			//获取点赞数据
    			JSONArray likeinfoJsonArray = jsonObj.optJSONArray("likeInfo");
    			// Only the first likeInfo element is used; its like_uuid is parsed as JSON array
    			// text, and each element is appended to likedUuids when like_count is above zero.
    			if(likeinfoJsonArray != null && likeinfoJsonArray.length() > 0)
    			{
    				JSONObject likeinfoJsonObj = likeinfoJsonArray.getJSONObject(0);
    				String likeuuid = JsonUtils.getString(likeinfoJsonObj, "like_uuid");
    				int count = JsonUtils.getInt(likeinfoJsonObj, "like_count");
    				if(count > 0)
    				{
    					JSONArray array = new JSONArray(likeuuid);
    					for(int i=0;i<array.length();i++)
    					{
    						likedUuids.add(array.get(i).toString());
    					}
    				}
    			}
    		}
    		refreshGrid();
    	} catch (JSONException e) {
    		// A parse error skips refreshGrid, so this reply does not set up or refresh the grid.
    		e.printStackTrace();
    	}		    
    }
    
    void refreshGrid() {
        if (items.size() <= 0) {
        }
        
        // The first call attaches a new adapter to the pull grid; later calls only notify it,
        // since the adapter reads items directly.
        if (pullHelper == null) {
            PullToRefreshGridView pullGrid = (PullToRefreshGridView)rootView.findViewById(R.id.model_item_pull_grid);
            pullHelper = new ModelPullGridRefresher(this, pullGrid);
            pullHelper.setStartIndex(0);
            gridView = pullHelper.getGridView();
            adapter = new ModelMatchAdapter();
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * For a pull, RefreshMode.Up starts at index 0 and any other mode continues after the loaded
     * entries, e.g. 100 loaded entries give start 100; each request asks for 100 entries and hands
     * the reply, with the mode, to ModelMatchCallback.
     */
    void loadPage(RefreshMode mode) {
        String strUrl = ApiConfig.BASE_URL + "/mall/index.php/Modelmatch/get_all_model_match_list";
        int iNum = 100;
        int iSize = items.size();
        int iStart = 0;
        if (mode != RefreshMode.Up) {
            iStart = iSize;
        }
        
        List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
        paramList.add(new BasicNameValuePair("start", String.valueOf(iStart)));
        paramList.add(new BasicNameValuePair("number", String.valueOf(iNum)));
        paramList.add(new BasicNameValuePair("game", matchInfo.gameName));
        paramList.add(new BasicNameValuePair("category", matchInfo.category));
        
        GameApp.getHttpClient(getActivity()).request(strUrl, paramList, false, new ModelMatchCallback(this, mode));
    }
}
