/*
 * Keeps a list of picture paths that grows from two sources, the camera and PictureSelectFragment,
 * and shrinks through a confirm dialog on a thumbnail tap. Both sources return through
 * onActivityResult, which adds paths and redraws the thumbnail strip with showPictures. The upload
 * button hands the whole list to UploadTask in one call. UploadListener collects per-file failures
 * to decide whether to finish the screen or stay open for another try.
 */
package com.telralor.game.ui.main.snapshot;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.e.seller.UploadTask;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.ConfirmDialog;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picture evidence for the order "OrderNoKey": photos taken with the camera or picked from the
 * gallery are uploaded as the order's attachments (category "order", owner the order number). A
 * full upload finishes the screen with RESULT_OK.
 */
public class SnapshotFragment extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(SnapshotFragment.class);
    public static final String EXTRA_ORDER_NO = "OrderNoKey";
    /**
     * Applied to album results as they are added, and passed to the picker as its remaining
     * allowance.
     */
    private static final int MAX_PICTURES = 9;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    /**
     * Camera photos are stored here as copies in the cache directory; album picks are stored as
     * the gallery paths the picker returned.
     */
    private final List<String> pictures = new ArrayList<String>();
    /**
     * Stays empty when the arguments carry no order number; it is still shown and passed to the
     * upload.
     */
    private String orderNo = "";
    /**
     * Set while a camera request is outstanding and cleared when its result comes back, so a
     * camera result without a pending request is ignored.
     */
    private Uri photoUri;
    /**
     * Null until createView runs; onActivityResult and the dialog reach the views through it.
     */
    private View rootView;

    public SnapshotFragment() {
        super(LOG);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.snapshot_fragment, container, false);
        if (getArguments() != null && getArguments().getString(EXTRA_ORDER_NO) != null) {
            orderNo = getArguments().getString(EXTRA_ORDER_NO);
        }
        setupTitleBar();
        ((TextView) rootView.findViewById(R.id.snapshot_order)).setText(getString(R.string.widgetsA_snapshot_order, orderNo));
        rootView.findViewById(R.id.snapshot_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        rootView.findViewById(R.id.snapshot_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = CommonFragmentActivity.newIntent(getActivity(), PictureSelectFragment.class.getName());
                // Passes the number of free slots, so the picker limits selection to what still
                // fits.
                intent.putExtra(PictureSelectFragment.EXTRA_LIMIT, MAX_PICTURES - pictures.size());
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        });
        rootView.findViewById(R.id.snapshot_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        showPictures();
        return rootView;
    }

    @Override
    public void onRefresh(int reason) {
        setupTitleBar();
    }

    private void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle(getString(R.string.widgetsA_snapshot_title));
    }

    /** The camera writes the photo into a new gallery entry, copied to a file when it returns. */
    private void takePhoto() {
        photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            // With no app to handle the capture intent, starting it throws and only this toast is
            // shown.
            ToastUtil.show(getActivity(), getString(R.string.widgetsA_snapshot_no_camera));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture adds nothing, and photoUri is cleared in either case.
        if (requestCode == REQUEST_CAMERA && photoUri != null) {
            String path = resultCode == Activity.RESULT_OK ? copyPhoto(photoUri) : null;
            if (path != null) {
                pictures.add(path);
            }
            photoUri = null;
        } else if (requestCode == REQUEST_ALBUM && resultCode == Activity.RESULT_OK && data != null) {
            String selected = data.getStringExtra(PictureSelectFragment.EXTRA_RESULT);
            // Paths are split on ';'. Empty pieces, paths already listed and anything past the
            // ninth picture are dropped, so holding 7 and receiving "a;b;c" adds a and b only.
            for (String path : selected == null ? new String[0] : selected.split(";")) {
                if (path.length() > 0 && !pictures.contains(path) && pictures.size() < MAX_PICTURES) {
                    pictures.add(path);
                }
            }
        }
        // A result can arrive while rootView is still null. In that case the redraw is left to
        // createView, which calls showPictures itself.
        if (rootView != null) {
            showPictures();
        }
    }

    private String copyPhoto(Uri uri) {
        // Named by the current time in milliseconds inside the app's cache directory, so
        // successive photos get separate files.
        File file = new File(getActivity().getCacheDir(), "snapshot_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
            // A null stream counts as a failed copy, like an IOException.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop; the 8192-byte buffer
            // is only the chunk size.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            LOG.error("copy photo failed", e);
            return null;
        } finally {
            // Closing runs on every path. A close error is only logged and does not change the
            // value already returned.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                LOG.error("close failed", e);
            }
        }
    }

    /**
     * Rebuilds the whole strip from pictures on every call rather than updating single thumbnails.
     */
    private void showPictures() {
        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.snapshot_pictures);
        container.removeAllViews();
        // 100 density-independent pixels: at density 2.0 each thumbnail is 200 pixels square with
        // a 20-pixel gap on its right.
        int size = (int) (100 * getResources().getDisplayMetrics().density);
        for (final String path : pictures) {
            LoadingImageView image = new LoadingImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 10;
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.loadImage(path, false);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRemove(path);
                }
            });
            container.addView(image);
        }
        // Upload stays disabled while nothing is listed.
        rootView.findViewById(R.id.snapshot_upload).setEnabled(!pictures.isEmpty());
    }

    /**
     * The list entry is removed on confirmation whatever the fragment's state, but the strip is
     * redrawn only while isActive() is true.
     */
    private void confirmRemove(final String path) {
        new ConfirmDialog(getActivity(), getString(R.string.widgetsA_snapshot_remove), new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                pictures.remove(path);
                if (isActive()) {
                    showPictures();
                }
            }

            @Override
            public void onCancel() {
            }
        }).show(rootView);
    }

    private void upload() {
        // Guards any call made while the list is empty; a toast explains instead of starting an
        // empty upload.
        if (pictures.isEmpty()) {
            ToastUtil.show(getActivity(), getString(R.string.widgetsA_snapshot_none));
            return;
        }
        UploadTask task = new UploadTask();
        // toArray copies the list, so later edits to pictures do not change this upload.
        task.addFiles(0, pictures.toArray(new String[pictures.size()]));
        // Each upload gets a new listener, so its failure count starts at zero every time.
        task.upload("", "order", orderNo, new UploadListener());
    }

    /** Shows the loading overlay while the pictures go up, then reports the outcome. */
    private class UploadListener implements UploadTask.PicUploadListener {
        /**
         * Counts failed files across the whole upload; only the last failure's message is kept for
         * the toast.
         */
        private int failures;
        private String failureMessage;

        @Override
        public boolean isActive() {
            // Lets UploadTask ask whether the fragment is still active.
            return SnapshotFragment.this.isActive();
        }

        @Override
        public void onReady() {
            showLoading(true, false);
        }

        @Override
        public boolean onFileResult(int op, String file, int index, boolean ok, String msg) {
            // Each file's outcome is returned unchanged to UploadTask.
            if (!ok) {
                failures++;
                failureMessage = msg;
            }
            return ok;
        }

        @Override
        public void onFinish() {
            isActive();
            // Any single failure keeps the screen open with the last error message, so the user
            // can upload again. Only a run with no failures sets RESULT_OK and finishes.
            if (failures == 0) {
                ToastUtil.show(getActivity(), getString(R.string.widgetsA_snapshot_done));
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                ToastUtil.show(getActivity(), getString(R.string.widgetsA_snapshot_failed, failureMessage));
            }
        }
    }
}
