/*
 * Builds a page for creating a new taocan from a title and a content text. init must run before
 * submit, because it creates the TaocanList helper and stores the callback, and createView must
 * run too, because submit reads the inflated views. submit requires both texts to be non-empty,
 * shows a loading state and asks the helper to add the taocan. The helper answers through
 * onTaocanAdded, which hides the loading state and either shows an error toast or reports the game
 * and category to the callback and navigates back.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.listing.TaocanList;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.wow.R;

public class TaocanEditView implements TaocanList.Listener, SelectEditTaocanViewPageFgt.TaocanPage {
	
	View view;
	FragmentRoot root;
	private TaocanList helper;
	EditText titleInput;
	ListView listView;
	
	SelectEditTaocanViewPageFgt.OnTaocanChosenListener callback;
	
	@Override
	public View createView(FragmentRoot root, LayoutInflater inflater) {
		this.root = root;
		
		view = inflater.inflate(R.layout.custom_taocan_eidt, null, false);
		
		bindTitleInput();
		bindListeners();
		
		return view;
	}
	
	@Override
	public void onShow() {
		
	}
	
	@Override
	public void onHide() {
		
	}
	
	@Override
	public void init(String category,
			String game,
			SelectEditTaocanViewPageFgt.OnTaocanChosenListener callback) {
		// The helper is created only once, so later init calls keep the first category and game
		// but still replace the callback.
		if (helper == null) {
			helper = new TaocanList();
			helper.setCategoryAndGame(category, game);
			helper.setListener(this);
		}
		this.callback = callback;
	}
	
	private void bindTitleInput() {
		titleInput = (EditText) view.findViewById(R.id.taocan_title);
	}
	
	private void bindListeners() {
		TextView hintCtrl = (TextView) view.findViewById(R.id.input_tip);
		EditText inputCtrl = (EditText) view.findViewById(R.id.taocan_detail);
		// RemainCharWatcher receives this page, the content field and the hint label; what it
		// writes into the hint is decided there.
		inputCtrl.addTextChangedListener(new RemainCharWatcher(this, inputCtrl, hintCtrl));
		
		Button button = (Button) view.findViewById(R.id.create_taocan_title_btn);
		button.setOnClickListener(new ActionClickListener(this));
	}
	
	final void submit() {
		String title = titleInput.getText().toString();
		if (title.length() == 0) {
            ToastUtil.show(root.getActivity(), "请填写套餐标题!");
            return;
		}

		EditText contentCtrl = (EditText) view.findViewById(R.id.taocan_detail);
		String content = contentCtrl.getText().toString(); 
		if (content.length() == 0) {
			ToastUtil.show(root.getActivity(), "请填写套餐内容!");
			return;
		}
		
		// The loading state is cleared only in onTaocanAdded, so the helper must call back for it
		// to go away.
		root.showLoading(true, false);
		helper.addTaocan(title, content);
	}

	@Override
	public boolean isActive() {
		return root.isActive();
	}
	
	@Override
	public void onListLoaded(boolean succ, String message) {
		
	}
	
	@Override
	public void onTaocanAdded(boolean succ, String game, String categroy, String message) {
		root.showLoading(false, false);

		if (succ == false) {
			// An empty message from the helper is replaced with a generic failure text, so the
			// toast is never blank.
			if (message.length() == 0) {
				message = "创建失败!";
			}
            ToastUtil.show(root.getActivity(), message);
            return;
		}
		
		callback.onTaocanChosen(game, categroy);
		root.getActivity().onBackPressed();
	}


}
