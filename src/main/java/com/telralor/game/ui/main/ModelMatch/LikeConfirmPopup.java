/*
 * Confirmation dialog shown before liking a match entry. Each show call inflates a new full-screen
 * PopupWindow with the entry's first picture and explanation and centres it on the given view. The
 * like and cancel buttons both dismiss it and then call the matching ConfirmListener method; the
 * back key only dismisses it.
 */
package com.telralor.game.ui.main.ModelMatch;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.game.e.seller.PicList;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.wow.R;

public class LikeConfirmPopup {
	public ModelMatchFgt.ModelMatchItem item;
	private Context context;
	private Button likeButton, cancelButton;

	/**
	 * Called after the popup closes: onConfirm from the like button, onCancel from the cancel
	 * button.
	 */
	public interface ConfirmListener {
		void onConfirm();
                void onCancel();
	}
	
	/**
	 * Package-visible so the button listeners can reach it; it may be null, which those listeners
	 * check.
	 */
	ConfirmListener listener;
	
	public LikeConfirmPopup(Context context, ModelMatchFgt.ModelMatchItem item, ConfirmListener listener) {
		this.context = context;
		this.listener = listener;
		this.item = item;
	}

	public void show(View parentView) {
        createPopup().showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

    private PopupWindow createPopup() {
        LayoutInflater inflater = LayoutInflater.from(context);        
        View popupView = inflater.inflate(R.layout.mm_join_user_popwnd, null, false);
        
        // The last argument makes the window focusable so it can take key input such as back.
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        
        popupView.setOnKeyListener(new DismissKeyListener(this, popup));
        
        LoadingImageView picView = (LoadingImageView)popupView.findViewById(R.id.model_pic_view);
        PicList.Pic pic = item.getPic(0);
        // An entry without pictures leaves the image view empty.
        if (pic != null) {
        	picView.loadImage(pic.picUrl, true);
        } 
        
        TextView explain = (TextView)popupView.findViewById(R.id.mm_explain);
        explain.setText(item.explain);
        
        likeButton = (Button)popupView.findViewById(R.id.mm_like_btn);
        cancelButton = (Button)popupView.findViewById(R.id.mm_cancel_btn);
        
        // The root view has to be able to hold focus for its key listener to receive the back key.
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        
        likeButton.setOnClickListener(new LikeClickListener(this, popup));
        cancelButton.setOnClickListener(new CancelClickListener(this, popup));
        
        return popup;
    }
}
