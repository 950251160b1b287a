/*
 * Builds the screen where a user creates, edits or deletes a bounty; the bid field picks the mode,
 * with null meaning a new bounty and non-null meaning an existing one loaded into the form. Helper
 * listener objects built with this fragment route text changes, button clicks and picture loading
 * back into its package-private methods. Publishing collects the form into a BidRequest, validates
 * it, attaches the selected picture path and sends add or change. Results come back through the
 * BidListener callbacks and the upload callbacks. Callers must set bidItem and taskFragment, and
 * bid when editing, before the view is created.
 */
package com.telralor.game.ui.main.bid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.e.bidding.BidRequest;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.data.role.CharacterRegistry;
import com.telralor.game.e.seller.PicList;
import com.telralor.game.e.seller.UploadTask;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.ConfirmDialog;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.main.snapshot.PictureSelectFragment;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

public class BidPublishFragment extends FragmentRoot implements BidRequest.BidListener, UploadTask.PicUploadListener {

    View rootView;

    TextView contentHint;
    EditDelCtrl bidContent;
    Button publishButton;
    Button deleteButton;

    ImageView addPicButton;

    ImageView delPicButton;

    LoadingImageView picView;

    BidTaskFragment taskFragment;

    PicList uploader;

    /**
     * Holds the layout's original hint text, read once in findViews and reused as a format string,
     * so each update starts from the same template rather than from the last rendered text.
     */
    String hintFormat = "";

    /**
     * Null puts the screen in publish mode; a non-null bid switches the title, button labels and
     * delete button to edit mode.
     */
    OrderTradeTypes.BidInfo bid = null;
    ProductItem bidItem;
    /**
     * Holds at most one picture path, matching the one-picture limit passed to the selector; null
     * means no picture is attached.
     */
    String[] picPaths;

    /**
     * Set by any failed file operation and read in onFinished, where it suppresses the automatic
     * back navigation.
     */
    boolean uploadFailed = false;

    public void setBidItem(ProductItem item) {
        bidItem = item;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: findViews must run before bindListeners and updateViews, which use the
        // found views and the captured hint format.
        this.rootView = inflater.inflate(R.layout.bid_publish_view, null);

        initTitleBar();
        findViews();
        bindListeners();
        updateViews();

        return this.rootView;
    }

    @Override
    public void onRefresh(int NewPageIndex) {
        initTitleBar();
    }

    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        if (bid == null) {
            titleBar.setTitle("发布悬赏");
        } else {
            titleBar.setTitle("我的悬赏");
        }
        titleBar.show();
        titleBar.showBackButton(false);
    }

    private void findViews() {
        bidContent = (EditDelCtrl) rootView.findViewById(R.id.bid_content);
        contentHint = (TextView) rootView.findViewById(R.id.content_hint);
        hintFormat = contentHint.getText().toString();
        publishButton = (Button) rootView.findViewById(R.id.publish_bid_btn);
        deleteButton = (Button) rootView.findViewById(R.id.del_bid_btn);

        addPicButton = (ImageView) rootView.findViewById(R.id.pic_add);
        delPicButton = (ImageView) rootView.findViewById(R.id.pic_del);
        picView = (LoadingImageView) rootView.findViewById(R.id.pic_view);

        addPicButton.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        this.bidContent.setTextChangeListener(new BidContentWatcher(this));
        // Fills the hint with the full 100-character allowance before the user types anything.
        updateHint(0);

        // One listener serves both buttons; onButtonClick tells them apart by comparing the
        // clicked view.
        BidPublishPriceClickListener listener = new BidPublishPriceClickListener(this);
        this.publishButton.setOnClickListener(listener);
        this.deleteButton.setOnClickListener(listener);

        this.addPicButton.setOnClickListener(new BidPublishSubmitClickListener(this));
        this.delPicButton.setOnClickListener(new BidPublishCancelClickListener(this));
    }

    private void updateViews() {
        if (this.bid == null) {
            this.publishButton.setText("发布");
            this.deleteButton.setVisibility(View.GONE);
        } else {
            this.publishButton.setText("修改");
            this.deleteButton.setVisibility(View.VISIBLE);
            // Once any quote exists, both buttons are disabled, and the title, price and content
            // fields below are disabled too, so a quoted bid stays read-only.
            if (bid.getQuoteCount() > 0) {
                publishButton.setEnabled(false);
                deleteButton.setEnabled(false);
            }

            boolean enable = (bid.getQuoteCount() == 0);
            BidRequest.BidData data = new BidRequest.BidData();
            TextView text = (TextView) rootView.findViewById(R.id.bid_title);
            text.setText(this.bid.title);
            text.setEnabled(enable);
            text = (TextView) rootView.findViewById(R.id.bid_price);
            text.setText(this.bid.price);
            text.setEnabled(enable);

            this.bidContent.setText(this.bid.content);
            this.bidContent.setEnabled(enable);

            // Fetching pictures for an existing bid shows a loading indicator; the result arrives
            // through BidPublishLoadListener.
            loadBidDetail();
        }
    }

    private void loadBidDetail() {
        showLoading(true, false);

        PicList.requestPics(this.bid.bbno, new BidPublishLoadListener(this));
    }

    void openPicSelector() {
        Intent i = CommonFragmentActivity.newIntent(getActivity(), PictureSelectFragment.class.getName());
        i.putExtra("SelectPicLimitKey", 1);
        // The same request code is checked in onActivityResult to pick out this result.
        startActivityForResult(i, 4097);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results are ignored; an empty or missing path is then dropped by
        // showPicture.
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK) {
            String pic_url = data.getStringExtra("SelectPicKey");
            showPicture(pic_url);
        }
    }

    void showPicture(String path) {
        if (path == null || path.length() == 0) {
            return;
        }

        if (this.picPaths == null) {
            this.picPaths = new String[1];
        }
        this.picPaths[0] = path;
        this.setPicVisible(true);

        this.picView.loadImage(path, false);
    }

    void removePicture() {
        this.picPaths = null;
        this.setPicVisible(false);
    }

    /**
     * Toggles the add button against the delete button and preview, so only one of the two states
     * is shown at a time.
     */
    private void setPicVisible(boolean visible) {
        if (visible) {
            this.addPicButton.setVisibility(View.GONE);
            this.delPicButton.setVisibility(View.VISIBLE);
            this.picView.setVisibility(View.VISIBLE);
        } else {
            this.addPicButton.setVisibility(View.VISIBLE);
            this.delPicButton.setVisibility(View.GONE);
            this.picView.setVisibility(View.GONE);
        }
    }

    void updateHint(int charCount) {
        // Example: 30 characters leave 70; 120 characters would give -20, which is clamped to 0.
        int remain = 100 - charCount;
        if (remain < 0) {
            remain = 0;
        }
        String s = String.format(this.hintFormat, remain);
        contentHint.setText(s);
    }

    void onButtonClick(View view) {
        // 已有报价以后，不再允许修改
        if (this.bid != null && this.bid.getQuoteCount() > 0) {
            return;
        }

        if (view == this.publishButton) {
            publishBid();
        } else if (view == this.deleteButton) {
            confirmDelete();
        }
    }

    private void publishBid() {
        UserInfo userInfo = GameApp.getShopManager(null).getUserInfo();
        // Absent or temporary accounts are stopped before any request is built.
        if (userInfo == null || userInfo.isTemporary) {
            ToastUtil.show(getActivity(), "您当前账号为临时帐号，不能发布商品!");
            return;
        }

        BidRequest request = new BidRequest(getActivity());

        BidRequest.BidData data = new BidRequest.BidData();
        data.title = ((TextView)this.rootView.findViewById(R.id.bid_title)).getText().toString();
        data.unitPrice = ((TextView)this.rootView.findViewById(R.id.bid_price)).getText().toString();
        data.game = this.bidItem.gameName;
        data.category = this.bidItem.category;
        // The buyer's region, server, role and zhenying come from the role registered for this
        // game, not from the form.
        RoleInfo roleInfo = CharacterRegistry.findRole(this.bidItem.gameName);
        data.buyerRegion = roleInfo.region;
        data.buyerServer = roleInfo.server;
        data.buyerRole = roleInfo.roleName;
        data.buyerZhenying = roleInfo.zhenying;
        data.content = bidContent.getText().toString();

        if (!validate(data)) {
            return;
        }

        // The picture path and task listener route file results to onFileResult and onFinished,
        // while the bid listener receives onAdd or onChange.
        request.addTask(this.uploader);
        request.addFiles(this.picPaths);
        request.setTaskListener(this);
        request.setBidData(data);
        request.setListener(this);
        if (this.bid == null) {
            request.add();
        } else {
            request.change(this.bid.bbno);
        }
    }

    private boolean validate(BidRequest.BidData data) {
        boolean valid = true;
        // The do-while(false) lets each failed check break out after one toast, so only the first
        // problem is reported.
        do {
            if (data.title.equals("")) {
                showToast("标题不能为空!");
                valid = false;
                break;
            }

            // Only a parsed value of exactly 0 is rejected here.
            if (NumberUtils.parseInt(data.unitPrice) == 0) {
                showToast("悬赏价格不能为<1元");
                valid = false;
                break;
            }

        } while(false);

        return valid;
    }

    private void showToast(String s) {
        ToastUtil.show(getActivity(), s);
    }

    private void confirmDelete() {
        new ConfirmDialog(getActivity(),
                "确定要删除？",
                new BidPublishPanelListener(this)).show(rootView);
    }

    /**
     * Only game and category are set on the data and no files are passed; the task list is cleared
     * right away, without waiting for onCancel.
     */
    void deleteBid() {
        BidRequest request = new BidRequest(getActivity());

        BidRequest.BidData data = new BidRequest.BidData();
        data.game = this.bidItem.gameName;
        data.category = this.bidItem.category;

        request.setBidData(data);
        request.setListener(this);

        request.addTask(this.uploader);
        request.addFiles(null);
        request.setTaskListener(this);

        request.cancel(this.bid.bbno);

        this.taskFragment.clearCurrentLoaded(true);
    }

    @Override
    public boolean isAttached() {
        return isActive();
    }

    public void setTaskFragment(BidTaskFragment fragment) {
        this.taskFragment = fragment;
    }

    public void setBid(OrderTradeTypes.BidInfo bid) {
        this.bid = bid;
    }

    @Override
    public void onAdd(boolean success, String msg) {
        if (!success) {
            showToast("悬赏发布失败了");
        } else {
            showToast("悬赏发布成功!");
            // On success the task fragment switches to tab 0 and reloads; leaving this screen is
            // left to onFinished.
            this.taskFragment.switchTab(0);
            this.taskFragment.clearCurrentLoaded(true);
        }
    }

    @Override
    public void onChange(boolean success, String msg) {
        if (!success) {
            showToast("悬赏修改失败了");
        } else {
            showToast("悬赏修改成功!");
            this.taskFragment.clearCurrentLoaded(true);
        }
    }

    @Override
    public void onCancel(boolean success, String msg) {
        if (!success) {
            showToast("删除失败了");
        } else {
            showToast("删除成功!");
            this.taskFragment.clearCurrentLoaded(true);
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public boolean onFileResult(int typ, String path, int index, boolean success, String errMsg) {
        if (!success) {
            uploadFailed = true;
            String s = String.format("图像%s%s失败了", path, (typ == UploadTask.OP_UPLOAD) ? "上传" : "删除");
            showToast(s);
        }
        return false;
    }

    @Override
    public void onFinished() {
        // Goes back only when no file operation has failed.
        if (!uploadFailed) {
            this.getActivity().onBackPressed();
        }
    }

    @Override
    public void onReady() {

    }
}
