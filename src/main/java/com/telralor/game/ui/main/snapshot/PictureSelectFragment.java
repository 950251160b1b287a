/*
 * Queries the media store for image file paths once, when the view is built, and shows them in a
 * grid. Taps toggle paths in the selected list, bounded by limit, and every toggle repaints the
 * grid highlights and the done button's count. The done button hands the selection to the calling
 * activity and finishes it. It is disabled while nothing is selected.
 */
package com.telralor.game.ui.main.snapshot;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to "SelectPicLimitKey" pictures of the device's gallery. "完成" returns RESULT_OK with the
 * chosen paths joined by ';' in "SelectPicKey".
 */
public class PictureSelectFragment extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(PictureSelectFragment.class);
    public static final String EXTRA_LIMIT = "SelectPicLimitKey";
    public static final String EXTRA_RESULT = "SelectPicKey";

    /**
     * Gallery paths in query order; grid positions index straight into this list.
     */
    private final List<String> pictures = new ArrayList<String>();
    /**
     * Chosen paths in the order they were tapped, which is also their order in the result.
     */
    private final List<String> selected = new ArrayList<String>();
    private int limit = 1;
    private Button doneButton;
    private BaseAdapter adapter;

    public PictureSelectFragment() {
        super(LOG);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.picture_select_fragment, container, false);
        if (getArguments() != null) {
            // Values below 1 are raised to 1. SnapshotFragment passes nine minus its current
            // count, so with nine pictures already held this still allows one pick, which
            // SnapshotFragment then drops because its list is full.
            limit = Math.max(1, getArguments().getInt(EXTRA_LIMIT, 1));
        }
        setupTitleBar();
        // Loaded before the adapter is attached and before the emptiness check below, since both
        // read the list.
        loadPictures();

        GridView grid = (GridView) rootView.findViewById(R.id.picture_grid);
        adapter = new PictureAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(pictures.get(position));
            }
        });
        // The list is not reloaded later, so the choice between grid and empty view holds for the
        // life of the view.
        boolean empty = pictures.isEmpty();
        grid.setVisibility(empty ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.picture_empty).setVisibility(empty ? View.VISIBLE : View.GONE);

        doneButton = (Button) rootView.findViewById(R.id.picture_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelection();
            }
        });
        // Shows the initial count of zero with the button disabled.
        updateDoneButton();
        return rootView;
    }

    @Override
    public void onRefresh(int reason) {
        // A refresh only redraws the shared title bar; the picture list and selection are kept.
        setupTitleBar();
    }

    private void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle(getString(R.string.widgetsA_picture_title));
    }

    /** The gallery's pictures, newest first. */
    private void loadPictures() {
        pictures.clear();
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, and rows with a null or empty path are skipped
        // below.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && path.length() > 0) {
                    pictures.add(path);
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            cursor.close();
        }
    }

    private void toggle(String path) {
        // Deselecting always works, but selecting works only below limit. With limit 3 and three
        // paths chosen, a fourth tap shows the limit toast and changes nothing.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < limit) {
            selected.add(path);
        } else {
            ToastUtil.show(getActivity(), getString(R.string.widgetsA_picture_limit, limit));
        }
        // Redraws every cell so the tapped picture's highlight matches the selection.
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText(getString(R.string.widgetsA_picture_done, selected.size(), limit));
        // Disabled at zero, so this button never returns an empty selection.
        doneButton.setEnabled(!selected.isEmpty());
    }

    private void finishSelection() {
        Intent data = new Intent();
        // Joined in tap order: ["/a.jpg", "/b.jpg"] becomes "/a.jpg;/b.jpg".
        data.putExtra(EXTRA_RESULT, TextUtils.join(";", selected));
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LoadingImageView image = (LoadingImageView) convertView;
            if (image == null) {
                image = new LoadingImageView(parent.getContext());
                // One third of the grid's width, or 200 pixels if the grid has not been measured
                // yet. The size is set only when a cell is created, so a recycled cell keeps its
                // old size.
                int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 200;
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setPadding(6, 6, 6, 6);
            }
            String path = pictures.get(position);
            // Reloads only when a recycled cell shows a different path, so the repaint after each
            // toggle does not reload every picture.
            if (!path.equals(image.getUri())) {
                image.loadImage(path, false);
            }
            // The 6-pixel padding leaves a border where this background shows, marking the
            // selected pictures.
            image.setBackgroundColor(selected.contains(path) ? getResources().getColor(R.color.titlebar_bg) : Color.TRANSPARENT);
            return image;
        }
    }
}
