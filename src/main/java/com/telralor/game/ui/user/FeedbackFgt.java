/*
 * Feedback form whose text box is watched by FeedbackTextWatcher, given the input and the counter
 * view, while FeedbackSubmitListener is wired to the submit button. submitFeedback trims the text,
 * rejects empty input with a toast, caps it at 140 characters and posts it as the single content
 * parameter to the feedback endpoint, with FeedbackSubmitCallback taking the reply.
 */
package com.telralor.game.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

/** The feedback form: up to 140 characters with a counter. */
public class FeedbackFgt extends FragmentRoot {
    private static final Logger LOGGER = Logger.getLogger(FeedbackFgt.class);

    View rootView;
    EditText input;

    public FeedbackFgt() {
        super(LOGGER);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.feedback_fgt, container, false);
        input = (EditText) rootView.findViewById(R.id.feedback_content_et);
        TextView countView = (TextView) rootView.findViewById(R.id.input_tip);
        input.addTextChangedListener(new FeedbackTextWatcher(this, input, countView));
        rootView.findViewById(R.id.feedback_submit_btn).setOnClickListener(new FeedbackSubmitListener(this));
        setupTitleBar();
        return rootView;
    }

    @Override
    public void onRefresh(int reason) {
        setupTitleBar();
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("意见反馈");
    }

    void submitFeedback() {
        String content = input.getText().toString().trim();
        // Whitespace-only text counts as empty after the trim, so nothing is sent.
        if (content.isEmpty()) {
            ToastUtil.show(getActivity(), "请输入反馈内容");
            return;
        }
        // Cuts the trimmed text to its first 140 chars, so a 150-character entry loses its last
        // 10; the count is in UTF-16 units, so a character outside the BMP counts as two.
        if (content.length() > 140) {
            content = content.substring(0, 140);
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("content", content));
        String url = ApiConfig.BASE_URL + "/mall/index.php/user/feedback";
        GameApp.getHttpClient(getActivity()).post(url, params, false, new FeedbackSubmitCallback(this));
    }
}
