/*
 * Registration form for a model match: it fills the phone field from the current user, counts down
 * the explanation characters left, lets the user pick one picture and submits the entry.
 * createView must run first, since bindViews fills the view fields that bindListeners and the
 * other methods read. Picking a picture goes out as an activity request and comes back in
 * onActivityResult, which stores the path in picPaths. On submit the form values and picPaths go
 * into a MatchRequest whose UploadCallback may set uploadFailed, which SubmitCallback reads to
 * decide whether to leave the page.
 */
package com.telralor.game.ui.main.ModelMatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.e.bidding.MatchRequest;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.e.seller.PicList;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.main.snapshot.PictureSelectFragment;
import com.telralor.game.wow.R;

public class JoinModelMatchFgt extends FragmentRoot {

	private ProductItem matchInfo;
	
	public JoinModelMatchFgt(ProductItem item) {
		this.matchInfo = item;
	}
	
	@Override
	public void onRefresh(int state) {
		refreshTitle();
	}
	
	private void refreshTitle() {
		TitleBar bar = new TitleBar(this.getActivity());
		
		bar.show();
		bar.showBackButton(false);
		bar.setTitle("报名" + matchInfo.title);
	}
	
	private View rootView = null;
    
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.join_model_match_fgt, null);
    	refreshTitle();
    	
        // bindViews must come before bindListeners, because updateCountHint reads explainHint and
        // explainHintText, which bindViews assigns.
        bindViews();
        bindListeners();
        
        return rootView;
    }
    
    EditDelCtrl joinExplainCtrl;
    TextView explainHint;
    /**
     * The hint as loaded from the layout, kept as the format pattern for updateCountHint because
     * the view's own text is overwritten on each update.
     */
    String explainHintText;
    ImageView picAddView;
    ImageView picDelView;
    LoadingImageView picView;
    
    private void bindViews() {
    	UserInfo userInfo = GameApp.getUserManager(this.getActivity()).getUserInfo();
    	
    	EditText editText = (EditText)rootView.findViewById(R.id.user_phone);
    	editText.setText(userInfo.getPhone());
    	
        joinExplainCtrl = (EditDelCtrl)rootView.findViewById(R.id.join_match_explain);
        explainHint = (TextView)rootView.findViewById(R.id.explain_hint);
        explainHintText = explainHint.getText().toString();

        picAddView = (ImageView)rootView.findViewById(R.id.pic_add);
    	picDelView = (ImageView)rootView.findViewById(R.id.pic_del);
        picView = (LoadingImageView)rootView.findViewById(R.id.pic_view);
        
        // Only the add button is set visible here; the delete button and preview keep their layout
        // visibility until a picture is set or cleared.
        picAddView.setVisibility(View.VISIBLE);
    }
    
    private void bindListeners() {
        joinExplainCtrl.setTextChangeListener(new ExplainTextWatcher(this));
        updateCountHint(0);
        
    	picAddView.setOnClickListener(new PicAddClickListener(this));
    	picDelView.setOnClickListener(new PicDelClickListener(this));
        
    	Button submitBtn = (Button)rootView.findViewById(R.id.join_model_btn);
    	submitBtn.setOnClickListener(new SubmitClickListener(this));
        
    }
    
    final void submit() {        
    	UserInfo userInfo = GameApp.getUserManager(null).getUserInfo();
    	
    	// Only a signed-in, non-temporary account may register; otherwise a toast explains the
    	// refusal and no request is built.
    	if (userInfo != null && !userInfo.isTemporary) {
    		MatchRequest request = new MatchRequest(this.getActivity());
    		MatchRequest.MatchData matchData = new MatchRequest.MatchData();
    		
    		TextView tv = (TextView)rootView.findViewById(R.id.role_name);
    		matchData.roleName = tv.getText().toString();
    		
    		tv = (TextView)rootView.findViewById(R.id.user_phone);
    		matchData.phone = tv.getText().toString();
    		
    		tv = (TextView)rootView.findViewById(R.id.user_qq);
    		matchData.qq = tv.getText().toString();
    		
    		EditDelCtrl edit = (EditDelCtrl)rootView.findViewById(R.id.join_match_explain);
    		matchData.explain = edit.getText().toString();
    		
    		matchData.game = matchInfo.gameName;
    		matchData.category = matchInfo.category;
    		
    		if (validateInput(matchData)) {
    			request.addTask(uploadInfo);
    			
    			request.addFiles(picPaths);
        		
    			request.setTaskListener(new UploadCallback(this));	
    			
        		request.setMatchData(matchData);
        		request.setListener(new SubmitCallback(this));
        		
        		request.submit();
    		}
    	} else {
    		ToastUtil.show(this.getActivity(), "您当前账号为临时帐号，不能报名参赛!");
    	}
    }
    
    /**
     * Checks role name, then phone, then picture count, shows a toast for the first failure and
     * returns false; QQ and explanation are not checked. Example: an empty role name with no
     * picture shows only the role-name message.
     */
    private boolean validateInput(MatchRequest.MatchData matachData) {
    	int NEED_PIC_COUNT = 1;
    	
    	if (matachData.roleName.equals("")) {
    		ToastUtil.show(this.getActivity(), "角色名不能为空！");
    	} else if (matachData.phone.equals("")) {
    		ToastUtil.show(this.getActivity(), "联系电话不能为空！");
    	} else if (picPaths == null || picPaths.length < NEED_PIC_COUNT) {
    		ToastUtil.show(this.getActivity(), "还没有选择角色图片！");
    	} else {
    		return true;
    	}
 
    	return false;
    }
    
    /**
     * Opens the picture selector limited to one picture; the request code here must match the one
     * checked in onActivityResult.
     */
    final void pickPicture() { 
            Intent intent = CommonFragmentActivity.newIntent(getActivity(), PictureSelectFragment.class.getName());
            intent.putExtra("SelectPicLimitKey", 1);
            startActivityForResult(intent, 0x1001);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            
            if (requestCode == 0x1001 && resultCode == Activity.RESULT_OK) {
                    String picUrl = data.getStringExtra("SelectPicKey");
                    setPicture(picUrl);
            }
    }

    /**
     * Null until a picture is chosen and set back to null by clearPicture; when set it holds
     * exactly one path.
     */
    String[] picPaths;
    
    /**
     * Null or empty paths are ignored; a new pick overwrites slot 0, so a second choice replaces
     * the first rather than adding to it.
     */
    private void setPicture(String path) {
        if (path != null && path.length() > 0) {
        	if (picPaths == null) {
        		picPaths = new String[1]; 
        	}
        	picPaths[0] = path;
            updatePicVisibility(true);
            
            this.picView.loadImage(path, false);
        }
    }
    
    final void clearPicture() {
        // With picPaths null again, validateInput rejects submission until another picture is
        // picked.
        this.picPaths = null;
        updatePicVisibility(false);
    }
    
    /**
     * Shows either the add button alone or the delete button with the preview: true hides add and
     * shows the other two, false does the reverse.
     */
    private void updatePicVisibility(boolean bHas) {
        if (bHas) {
        	this.picAddView.setVisibility(View.GONE);
        	this.picDelView.setVisibility(View.VISIBLE);
            
        	this.picView.setVisibility(View.VISIBLE);
        } else {
        	this.picAddView.setVisibility(View.VISIBLE);
        	this.picDelView.setVisibility(View.GONE);
            
        	this.picView.setVisibility(View.GONE);
        }
    }
    
    // Shows how many of the 100 explain characters are left
    void updateCountHint(int count) {
    	int maxCount = 100;
    	
    	// Example: 30 characters give 70; 120 characters would give -20, which is clamped to 0.
    	int showCount = maxCount - count;
    	if (showCount < 0) { 
    		showCount = 0;
    	}
    	String hint = String.format(explainHintText, showCount);
    	explainHint.setText(hint);
    }
    
    /**
     * Set by UploadCallback when any picture operation fails; SubmitCallback.onFinished keeps the
     * page open while it is true.
     */
    boolean uploadFailed = false;
    PicList uploadInfo;
}
