/*
 * Manages up to nine picture slots for a listing: slots are addressed by index through lazily
 * cached ViewHolders, the first pictureCount slots hold images, and the slot right after them
 * shows an add placeholder while there is room. setPictures and setMaxPictures have to be called
 * before the view is created, because initViews reads both. Pictures returned from the picker
 * screen in onActivityResult are appended through addPicture, and removePicture closes gaps by
 * moving image views down one slot. notifyCallback and previewPicture read the current paths back
 * from the image views, so the views are the only record of which pictures are selected.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.main.snapshot.PictureSelectFragment;
import com.telralor.game.wow.R;

import java.util.HashMap;

public class EditSelectPictureFragment extends FragmentRoot {

    /**
     * Request code that onActivityResult checks to tell a picker result apart from other results.
     */
    private static final int REQUEST_SELECT_PICTURE = 0x1001;

    /**
     * Slot view ids in display order; the length of this array is the upper bound for maxPictures
     * and the limit of valid getHolder indexes.
     */
    private static int[] pictureViewIds = {
            R.id.view_0, R.id.view_1, R.id.view_2,
            R.id.view_3, R.id.view_4, R.id.view_5,
            R.id.view_6, R.id.view_7, R.id.view_8
    };

    View rootView;

    private String[] picturePaths;
    /**
     * Number of filled slots; slots 0 to pictureCount - 1 hold images and every other slot is
     * empty or hidden.
     */
    int pictureCount = 0;
    /**
     * Defaults to the slot count, nine, until setMaxPictures lowers it.
     */
    int maxPictures = pictureViewIds.length;

    /**
     * Cache of slot views keyed by slot index, filled on demand by getHolder.
     */
    HashMap<Integer, ViewHolder> holders = new HashMap<>();

    public interface SelectCallback {
        public boolean isSelectionEnabled();

        public void onPicturesSelected(String[] paths);
    }

    SelectCallback callback = null;

    /**
     * Keeps the caller's array and takes its length as the count; initViews later loads each entry
     * into the slot with the same index.
     */
    public void setPictures(String[] paths) {
        if (paths != null) {
            this.picturePaths = paths;
            pictureCount = picturePaths.length;
        } else {
            this.picturePaths = null;
            pictureCount = 0;
        }
    }

    public void setMaxPictures(int max) {
        // Values outside 1 to the slot count are ignored, so setMaxPictures(12) leaves the limit
        // at nine.
        if (max <= pictureViewIds.length && max >= 1) {
            maxPictures = max;
        }
    }

    public void setCallback(SelectCallback cb) {
        this.callback = cb;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.publish_edit_picture, null);
        initToolbar();
        initViews();

        return rootView;
    }

    private void initToolbar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("图片编辑");
        titleBar.showBackButton();
        titleBar.showRightButton(false);
    }

    View.OnClickListener addClickListener = new PictureItemClickListener(this);

    View.OnClickListener deleteClickListener = new PictureDeleteListener(this);

    private void initViews() {
        TextView describe = (TextView) rootView.findViewById(R.id.describe);
        String text = describe.getText().toString();
        // The layout's describe text is used as a format string and receives maxPictures as its
        // single argument.
        text = String.format(text, maxPictures);
        describe.setText(text);

        for (int i = 0; i < pictureViewIds.length; ++i) {
            ViewHolder holder = getHolder(i);

            // Slot i stays visible only when i <= pictureCount and i < maxPictures; with 3
            // pictures and a limit of 9, slots 0 to 3 show, and slot 3 carries the add image.
            if (i > pictureCount || i >= maxPictures) {
                holder.itemView.setVisibility(View.INVISIBLE);
            }
            holder.picView.attach(this, false);
            holder.picView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (i >= pictureCount) {
                holder.picView.setImageResource(R.drawable.pictures_add);
            }
            // The slot index is stored as the tag on both the picture and the delete view, and
            // removePicture renumbers the picture tags after it moves views.
            holder.picView.setTag(Integer.valueOf(i));
            holder.picView.setOnClickListener(addClickListener);

            holder.deleteView.setTag(Integer.valueOf(i));
            holder.deleteView.setOnClickListener(deleteClickListener);
        }

        Button doneButton = (Button)rootView.findViewById(R.id.btn_ok);
        doneButton.setOnClickListener(new PictureDoneListener(this));

        // Here each index is below pictureCount, so addPicture only loads the image into that slot
        // and the count stays the same.
        if (picturePaths != null) {
            for (int i = 0; i < pictureCount; ++i) {
                addPicture(i, picturePaths[i]);
            }
        }
    }

    /**
     * Returns the URIs of the filled slots in slot order, or null when there are no pictures.
     */
    private String[] getPicturePaths() {
        String[] paths = null;
        if (pictureCount == 0) {
            paths = null;
        } else {
            paths = new String[pictureCount];
            for (int i = 0; i < pictureCount; ++i) {
                ViewHolder holder = getHolder(i);
                paths[i] = holder.picView.getUri();
            }
        }
        return paths;
    }

    /**
     * Does nothing without a callback or while the callback reports selection as disabled; an
     * empty selection is reported as null, not as an empty array.
     */
    final void notifyCallback() {
        if (callback != null && callback.isSelectionEnabled()) {
            if (pictureCount == 0) {
                callback.onPicturesSelected(null);
            } else {
                String[] paths = getPicturePaths();
                callback.onPicturesSelected(paths);
            }
        }
    }

    @Override
    public void onRefresh(int nResultCode) {
        initToolbar();
    }

    static public class ViewHolder {
        public View itemView;
        public LinearLayout contentLayout;
        public LoadingImageView picView;
        public ImageView deleteView;
    }

    /**
     * Requires rootView to be inflated and i to be within 0 to 8, since the id comes straight from
     * pictureViewIds.
     */
    ViewHolder getHolder(int i) {
        ViewHolder h = holders.get(i);
        if (h == null) {
            View itemView = rootView.findViewById(pictureViewIds[i]);
            View container = itemView.findViewById(R.id.pic_view_content);
            h = new ViewHolder();
            h.itemView = itemView;
            h.contentLayout = (LinearLayout) container;
            h.picView = (LoadingImageView) itemView.findViewById(R.id.pic_view);
            h.deleteView = (ImageView) itemView.findViewById(R.id.pic_del);
            holders.put(i, h);
        }
        return h;
    }

    /**
     * A pos of -1 or pos >= pictureCount appends to the end, and the append is dropped if the grid
     * is full or the URL matches an existing slot; a smaller pos reloads that slot in place and
     * leaves the count unchanged.
     */
    private void addPicture(int pos, String url) {
        boolean shouldAddNew = false;

        if (pos == -1 || pos >= pictureCount) {
            pos = pictureCount;
            if ((pictureCount + 1) > maxPictures) {
                return;
            }
            for (int i = 0; i < pictureCount; ++i) {
                ViewHolder h = getHolder(i);
                if (h.picView.getUri().equals(url))
                    return;
            }
            pictureCount++;
            if (pictureCount < maxPictures) {
                shouldAddNew = true;
            }
        }
        ViewHolder h = getHolder(pos);
        h.itemView.setVisibility(View.VISIBLE);

        // The placeholder drawable shows while loadImage fetches the picture.
        h.picView.setImageResource(R.drawable.pictures_no);
        h.picView.loadImage(url, false);
        h.deleteView.setVisibility(View.VISIBLE);

        // Reveals the next slot as the add slot; after appending a fourth picture with a limit of
        // 9, slot 4 becomes visible.
        if (shouldAddNew && pictureCount < pictureViewIds.length) {
            ViewHolder next = getHolder(pos + 1);
            next.itemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the gap by moving LoadingImageView instances between slot containers rather than
     * reloading URIs, so the surviving pictures keep their loaded images.
     */
    final void removePicture(int pos) {
        if (pictureCount == 0)
            return;

        if (pos == -1 || pos == pictureCount - 1) {
            ViewHolder last = getHolder(pictureCount - 1);
            last.picView.setImageResource(R.drawable.pictures_add);
            last.deleteView.setVisibility(View.INVISIBLE);
        } else if (pos < pictureCount) {
            ViewHolder selected = getHolder(pos);
            LoadingImageView removed = selected.picView;
            removed.setImageResource(R.drawable.pictures_add);
            for (int i = pos; i < pictureCount - 1; ++i) {
                ViewHolder c = getHolder(i);
                ViewHolder n = getHolder(i + 1);
                // Both containers are emptied first because a view can only be added once it has
                // no parent.
                c.contentLayout.removeAllViews();
                n.contentLayout.removeAllViews();
                c.contentLayout.addView(n.picView);
                c.picView = n.picView;
                c.picView.setTag(Integer.valueOf(i));
            }
            ViewHolder last = getHolder(pictureCount - 1);
            last.contentLayout.addView(removed);
            last.picView = removed;
            last.picView.setTag(Integer.valueOf(pictureCount - 1));
            last.deleteView.setVisibility(View.INVISIBLE);
        }

        // Hides the trailing add slot before the count drops, which turns the old last slot into
        // the new add slot; when the grid was full there is no trailing slot to hide.
        if (pictureCount < maxPictures) {
            ViewHolder h = getHolder(pictureCount);
            h.itemView.setVisibility(View.INVISIBLE);
        }
        pictureCount--;
    }

    final void previewPicture(int pos) {
        String[] paths = getPicturePaths();
        if (paths != null) {
            LoadingImageView.showImages(this, java.util.Arrays.asList(paths), pos, false);
        }
    }

    /**
     * The picker is limited to the remaining capacity, so with a limit of 9 and 4 pictures it may
     * return 5.
     */
    final void openPicker() {
        Intent intent = CommonFragmentActivity.newIntent(getActivity(), PictureSelectFragment.class.getName());
        int count = maxPictures - pictureCount;
        intent.putExtra("SelectPicLimitKey", count);
        startActivityForResult(intent, REQUEST_SELECT_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker returns its paths joined with semicolons, and each path goes through
        // addPicture(-1, ...), which drops duplicates and anything past the limit.
        if (requestCode == REQUEST_SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
            String selPic = data.getStringExtra("SelectPicKey");
            String[] paths = selPic.split(";");
            if (paths != null) {
                for (int i = 0; i < paths.length; ++i) {
                    addPicture(-1, paths[i]);
                }
            }
        }
    }
}
