/*
 * Fragment for composing a post with text and up to nine pictures. The pictures sit in a fixed
 * grid of nine slots: slots below selectedCount hold chosen pictures, the slot at selectedCount is
 * the add button while there is room, and the rest are invisible. Pictures picked through
 * PictureSelectFragment are appended by addPicture, and removePicture keeps the chosen pictures
 * packed at the front by moving picture views between slots. publishContent checks the text
 * length, gathers the picture URIs and hands both to ShareHappyPublisher.
 */
package com.telralor.game.ui.faxian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.main.snapshot.PictureSelectFragment;
import com.telralor.game.ui.user.seller.sellgoods.EditSelectPictureFragment.ViewHolder;
import com.telralor.game.wow.R;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class PublishHappyFgt extends FragmentRoot {

    private static final Logger logger = Logger.getLogger(PublishHappyFgt.class);

    public PublishHappyFgt() {
        super(logger);
    }

    View rootView = null;

    /**
     * Number of chosen pictures, which are kept in slots 0 to selectedCount - 1.
     */
    int selectedCount = 0;
    /**
     * Reads the static array, which is initialized when the class loads, before any instance
     * field, so this value is 9 even though the array is declared further down.
     */
    int maxPictureCount = pictureViewIds.length;

    /**
     * Holders are cached by slot index. removePicture swaps the picView inside a holder, so the
     * cache, not the layout, records which view each slot currently shows.
     */
    HashMap<Integer, ViewHolder> pictureHolders = new HashMap<Integer, ViewHolder>();

    View.OnClickListener pictureClickListener = new PicClickListener(this);

    private static int[] pictureViewIds = {R.id.view_0, R.id.view_1, R.id.view_2,
            R.id.view_3, R.id.view_4, R.id.view_5, R.id.view_6, R.id.view_7, R.id.view_8};

    private static final int REQUEST_CODE_PICK_PICTURE = 0x1020;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.publish_happy_fgt, container, false);
        setupTitleBar();
        initPictureViews();
        return rootView;
    }

    @Override
    public void onRefresh(int iCode) {
        // The title bar is rebuilt on every refresh.
        setupTitleBar();
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();

        titleBar.setTitle("随便秀");
        titleBar.showRightButton(false);
    }

    private void initPictureViews() {
        EditText contentEdit = (EditText)rootView.findViewById(R.id.share_content_et);
        TextView  tipView = (TextView)rootView.findViewById(R.id.content_input_tip);
        contentEdit.addTextChangedListener(new PublishTextWatcher(this, contentEdit, tipView));

        for (int i = 0; i < pictureViewIds.length; i++) {
            ViewHolder holder = getPictureHolder(i);
            // With selectedCount 0, only slot 0 stays visible, as the add button; the slots after
            // it stay hidden until pictures are added.
            if (i > selectedCount || i >= maxPictureCount) {
                holder.itemView.setVisibility(View.INVISIBLE);
            }
            holder.picView.attach(this, false);
            holder.picView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Slots from selectedCount onward show the add image.
            if (i >= selectedCount) {
                holder.picView.setImageResource(R.drawable.pictures_add);
            }
            // Tags carry the slot index for the shared click listeners. Picture tags are rewritten
            // when removePicture moves views, while delete button tags stay with their slot.
            holder.picView.setTag(Integer.valueOf(i));
            holder.picView.setOnClickListener(pictureClickListener);
            holder.deleteView.setTag(Integer.valueOf(i));
            holder.deleteView.setOnClickListener(pictureDeleteListener);
        }
        Button publishBtn = (Button)rootView.findViewById(R.id.publish_btn);
        publishBtn.setOnClickListener(new PublishButtonListener(this));
    }

    /**
     * Looks up a slot's views on first use and caches them; rootView must already be inflated.
     */
    ViewHolder getPictureHolder(int index) {
        ViewHolder holder = pictureHolders.get(index);
        if (holder == null) {
            View itemView = rootView.findViewById(pictureViewIds[index]);
            View contentView = itemView.findViewById(R.id.pic_view_content);
            holder = new ViewHolder();
            holder.itemView = itemView;
            holder.contentLayout = (LinearLayout)contentView;
            holder.picView = (LoadingImageView) itemView.findViewById(R.id.pic_view);
            holder.deleteView = (ImageView)itemView.findViewById(R.id.pic_del);
            pictureHolders.put(index, holder);
        }
        return holder;
    }

    // 打开挑选图对话框
    final void openPicturePicker() {
        Intent intent = CommonFragmentActivity.newIntent(getActivity(), PictureSelectFragment.class.getName());
        // The picker gets only the remaining room; for example, 3 chosen of 9 allows 6 more.
        int restPicCount = maxPictureCount - selectedCount;
        intent.putExtra("SelectPicLimitKey", restPicCount);
        startActivityForResult(intent, REQUEST_CODE_PICK_PICTURE);
    }

    final void showPicturePreview(int index) {
        String[] images = collectPictureUris();
        if (images != null) {
            LoadingImageView.showImages(this, java.util.Arrays.asList(images), index, false);
        }
    }

    private String[] collectPictureUris() {
        if (selectedCount == 0) {
            return null;
        }

        String[] ret = new String[selectedCount];
        for (int i = 0; i < selectedCount; i++) {
            LoadingImageView picView = getPictureHolder(i).picView;
            ret[i] = picView.getUri();
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_PICTURE && resultCode == Activity.RESULT_OK) {
            // The picker returns its selection as a single string of URIs separated by semicolons.
            String pics = data.getStringExtra("SelectPicKey");
            String[] picArray = pics.split(";");
            if (picArray != null) {
                for (int i = 0; i < picArray.length; i++) {
                    // Index -1 appends each URI; addPicture drops duplicates and anything beyond
                    // the limit.
                    addPicture(-1, picArray[i]);
                }
            }
        }
    }

    /**
     * Replaces the picture in slot index when index is below selectedCount; otherwise appends at
     * selectedCount.
     */
    private void addPicture(int index, String uri) {
        boolean bResetAddButton = false;
        // A replacement leaves selectedCount and the add button as they are.
        if (index != -1 && index < selectedCount) {
            // 替换
        } else {
            index = selectedCount;
            // When the grid is full, the picture is dropped silently.
            if (selectedCount + 1 > maxPictureCount) {
                return;
            }
            // 过滤掉重复图片
            for (int i = 0; i < selectedCount; i++) {
                LoadingImageView picView = getPictureHolder(i).picView;
                if (picView.getUri().equals(uri)) {
                    return;
                }
            }
            selectedCount++;
            // The next slot becomes the add button only while there is room. For example, going
            // from 2 to 3 pictures reveals slot 3, but reaching 9 reveals nothing.
            bResetAddButton = selectedCount < maxPictureCount;
        }

        ViewHolder holder = getPictureHolder(index);
        holder.itemView.setVisibility(View.VISIBLE);
        // A placeholder image is shown until loadImage replaces it.
        holder.picView.setImageResource(R.drawable.pictures_no);
        holder.picView.loadImage(uri, false);
        holder.deleteView.setVisibility(View.VISIBLE);

        if (bResetAddButton) {
            // Guards the holder lookup, because pictureViewIds has exactly maxPictureCount slots.
            if (selectedCount < pictureViewIds.length) {
                holder = getPictureHolder(index + 1);
                holder.itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes the picture at index, or the last picture when index is -1, keeping the remaining
     * pictures packed from slot 0.
     */
    final void removePicture(int index) {
        if (selectedCount == 0) {
            return;
        }
        // Removing the last picture only turns its slot back into the add button; no views move.
        if (index == -1 || index == selectedCount - 1) {
            ViewHolder holder = getPictureHolder(selectedCount - 1);
            // 最后一个，只需要变为添加按钮
            holder.picView.setImageResource(R.drawable.pictures_add);
            holder.deleteView.setVisibility(View.INVISIBLE);
        } else if (index < selectedCount) {
            // 需要删除第index个，并做移位
            LoadingImageView picView = getPictureHolder(index).picView;
            picView.setImageResource(R.drawable.pictures_add);
            // Each step moves the picture view from slot i+1 into slot i's layout and updates its
            // tag. For example, removing index 1 of 4 moves the views from slots 2 and 3 into
            // slots 1 and 2.
            for (int i = index; i < selectedCount - 1; i++) {
                ViewHolder curHolder = getPictureHolder(i);
                ViewHolder nextHolder = getPictureHolder(i + 1);
                
                // Both layouts are emptied first, because an Android view can have only one
                // parent, and adding a view that is still attached elsewhere throws.
                curHolder.contentLayout.removeAllViews();
                nextHolder.contentLayout.removeAllViews();
                
                curHolder.contentLayout.addView(nextHolder.picView);
                curHolder.picView = nextHolder.picView;
                curHolder.picView.setTag(Integer.valueOf(i));
            }
            // The removed slot's view, now showing the add image, is reused as the new add button
            // in the last previously occupied slot.
            ViewHolder holder = getPictureHolder(selectedCount - 1);
            holder.contentLayout.addView(picView);
            holder.picView = picView;
            holder.picView.setTag(Integer.valueOf(selectedCount - 1));
            holder.deleteView.setVisibility(View.INVISIBLE);
        }
        // The old add button slot is hidden, because the add button moves back one slot; with a
        // full grid there is no such slot.
        if (selectedCount < maxPictureCount) {
            ViewHolder holder = getPictureHolder(selectedCount);
            holder.itemView.setVisibility(View.INVISIBLE);
        }
        // Decremented last, because the steps above index slots by the old count.
        selectedCount--;
    }

    // 付诸行动，点击发表
    void publishContent() {
        ShareHappyPublisher publisher = new ShareHappyPublisher(getActivity(), new ShareResultListener(this));
        EditText contentEdit = ((EditText)rootView.findViewById(R.id.share_content_et));
        String content = contentEdit.getText().toString();

        // Text shorter than two characters is rejected with a toast, and nothing is sent.
        if (content.length() < 2) {
            ToastUtil.show(getActivity(), "亲，分享内容太短了点吧！！");
            return;
        }
        publisher.setContent(content);
        // Null when no picture has been chosen.
        String[] pics = collectPictureUris();
        publisher.setPics(pics);
        publisher.setUploadListener(new PicUploadCallback(this));
        // The loading indicator is shown before sending starts.
        showLoading(true, false);
        publisher.send();
    }

    /**
     * Created along with the fragment, so it already exists when initPictureViews wires the delete
     * buttons, even though it is declared below that method.
     */
    View.OnClickListener pictureDeleteListener = new PicDeleteListener(this);

    boolean isPublishing = false;
    boolean isLoading = false;

}
