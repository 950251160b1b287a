/*
 * Lets a user write a message about one order and posts it to the server's send_msg endpoint. mode
 * picks the direction: 1 sends from buyer to seller, with the logged-in user's nickname in the
 * theme; any other value sends from seller to buyer, with the order's seller name. createView
 * attaches a length watcher to the input and a SubmitMsgListener to the send button. sendMessage
 * reads the text, refuses short input and posts the request, and SendMsgCallback receives the
 * reply.
 */
package com.telralor.game.ui.user.player;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Silences the lint check on fragments whose only constructor takes arguments, as this one's does.
 */
@SuppressLint("ValidFragment")
public class SendMsgFgt extends FragmentRoot {
	View rootView;
	int mode; // 1-买家给卖家发消息
	OrderInfo orderInfo;

	public SendMsgFgt(int sendmsg_mode, OrderInfo order_item) {
		mode = sendmsg_mode;
		orderInfo = order_item;
	}

	@Override
	public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.send_msg_fgt, container, false);

		initToolbar();
		initInputs();

		return rootView;
	}

	/**
	 * Only the title bar is rebuilt; the typed text is left as it is.
	 */
	@Override
	public void onRefresh(int selectItem) {
		initToolbar();
	}

	void initToolbar() {
		TitleBar titBar = new TitleBar(getActivity());
		titBar.show();
		if (mode == 1) {
			titBar.setTitle("给卖家留言");
		} else {
			titBar.setTitle("给买家留言");
		}
		titBar.showRightButton(false);
	}

	private void initInputs() {
		EditText contentInfo = (EditText) rootView.findViewById(R.id.msg_content_info);
		TextView inputTip = (TextView) rootView.findViewById(R.id.input_tip);
		contentInfo.addTextChangedListener(new ContentLengthWatcher(this, contentInfo, inputTip));

		Button submit = (Button) rootView.findViewById(R.id.send_msg_btn);
		submit.setOnClickListener(new SubmitMsgListener(this));
	}

	void sendMessage() {
		EditText contentInfo = (EditText) rootView.findViewById(R.id.msg_content_info);
		String contentStr = contentInfo.getText().toString();

		// Text of six characters or fewer is refused with a toast and nothing is sent; e.g. 6
		// characters is refused and 7 is posted.
		if (contentStr.length() <= 6) {
			ToastUtil.show(getActivity(), "请认真填写留言信息");
			return;
		}

		showLoading(true, false);

		String url = ApiConfig.BASE_URL + "/mall/index.php/user/send_msg/";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("msg_content", contentStr));
		params.add(new BasicNameValuePair("msg_type", "1"));

		// 留言主题和收发双方UUID
		if (mode == 1) {
			String buyerName = GameApp.getShopManager(getActivity()).getUserInfo().getNickname();
			params.add(new BasicNameValuePair("msg_theme", "买家:" + buyerName));
			params.add(new BasicNameValuePair("receive_uuid", orderInfo.sellerUuid)); // 接收消息对象
			params.add(new BasicNameValuePair("send_uuid", orderInfo.buyerUuid)); // 发送消息对象
		} else {
			params.add(new BasicNameValuePair("msg_theme", "卖家:" + orderInfo.sellerName));
			params.add(new BasicNameValuePair("receive_uuid", orderInfo.buyerUuid)); // 接收消息对象
			params.add(new BasicNameValuePair("send_uuid", orderInfo.sellerUuid)); // 发送消息对象
		}

		params.add(new BasicNameValuePair("orderno", orderInfo.orderNo));
		params.add(new BasicNameValuePair("order_title", orderInfo.title));

		GameApp.getHttpClient(getActivity()).post(url, params, true, new SendMsgCallback(this));
	}
}
