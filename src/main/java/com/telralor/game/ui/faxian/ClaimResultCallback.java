/*
 * Handles the server reply to posting a like or a comment on one shared item. On success it builds
 * a ReplyItem from the given user and text and appends it to the item's like list when type is 0,
 * also marking the item liked, or to its comment list for any other type. It then redraws the list
 * through the adapter. Any other result code shows a failure toast, and nothing runs once the root
 * is inactive.
 */
package com.telralor.game.ui.faxian;

import java.util.ArrayList;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.ui.faxian.ShareHappyFgtHelper.ReplyItem;
import com.telralor.game.ui.faxian.ShareHappyFgtHelper.ShareHappyAdapter;
import com.telralor.game.ui.faxian.ShareHappyFgtHelper.ShareItem;

class ClaimResultCallback implements ApiConfig.ApiResultCallback {
	final ShareHappyAdapter owner;
	final int type;
	final UserInfo goods;
	final String text;
	final ShareItem option;
	
	ClaimResultCallback(ShareHappyAdapter owner, int type, UserInfo goods, String text, ShareItem option) {
		this.owner = owner;
		this.type = type;
		this.goods = goods;
		this.text = text;
		this.option = option;
	}
	
	@Override
	public void onResult(int fContentID, String error_msg) {
		// Once the root is inactive, its activity and list may already be gone, so the reply is
		// dropped.
		if ( !owner.helper.root.isActive() ) {
			return;
		}
		// Only code 1 counts as success; 0, -1 or any other value takes the toast branch.
		if ( fContentID != 1 ) {
			ToastUtil.show(owner.helper.root.getActivity(), "失败!");
		} else {
			ReplyItem addedReply = owner.helper.new ReplyItem();
			addedReply.type = type;
			addedReply.replyUuid = goods.getUuid();
			addedReply.replyWebName = goods.getWebName();
			addedReply.replyContent = text;
			// The reply is built here rather than parsed from the server, so it has no date to
			// show.
			addedReply.createDate = "";
			
			if ( type == 0 ) {
				// Either reply list may still be null, so it is created on the first add.
				if ( option.likeReplies == null ) {
					option.likeReplies = new ArrayList<ReplyItem>();
				}
				option.likeReplies.add(addedReply);
				option.liked = true;
			} else {
				if ( option.discussReplies == null ) {
					option.discussReplies = new ArrayList<ReplyItem>();
				}
				option.discussReplies.add(addedReply);
			}
			owner.helper.adapter.notifyDataSetChanged();
		}
	}
}
