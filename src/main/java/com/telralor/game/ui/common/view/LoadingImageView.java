/*
 * Displays one picture loaded through Universal Image Loader and, optionally, its position in a
 * list of pictures. loadImage records the current uri and starts or cancels the load, setUris and
 * setShowCountInfo feed the "n/total" label that onDraw paints over the image, and attach stores
 * the fragment that openViewer needs. showImages builds a full-screen dialog holding a ViewPager
 * whose pages are new instances of this view, so the viewer reuses loadImage for each page.
 */
package com.telralor.game.ui.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;

/**
 * An ImageView that loads its picture (a URL or a local path) with Universal Image Loader. It can
 * hold the list of pictures it belongs to, draw "n/total" over itself, and, once attached to a
 * fragment, open the full-screen viewer of that list when tapped.
 */
public class LoadingImageView extends ImageView {
    /**
     * Never null once loadImage has run, because a null argument is stored as "", so onDraw and
     * openViewer can compare it without a null check.
     */
    private String uri = "";
    /**
     * May be null or empty; onDraw then draws no label and openViewer falls back to a one-element
     * list of uri.
     */
    private String[] uris;
    private boolean showCountInfo;
    private Fragment host;
    /**
     * Shared by every onDraw call and configured once in init; both constructors call init so the
     * paint is ready before the first draw.
     */
    private final Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoadingImageView(Context context) {
        super(context);
        init();
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        countPaint.setColor(Color.WHITE);
        countPaint.setShadowLayer(2, 1, 1, Color.BLACK);
        // Scales 14 by the screen density, e.g. a density of 2 gives 28-pixel text.
        countPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        // Right alignment makes the x passed to drawText the right edge of the label, so it stays
        // inside the view whatever the digit count.
        countPaint.setTextAlign(Paint.Align.RIGHT);
    }

    /** Loads the picture; cacheOnDisk keeps a network picture in the disk cache. */
    public void loadImage(String uri, boolean cacheOnDisk) {
        this.uri = uri != null ? uri : "";
        // Redraws even before the load finishes, so the count label follows the new uri at once.
        invalidate();
        if (this.uri.length() > 0) {
            // The same uri string is also what onDraw and openViewer look up in uris, so the list
            // entries must match it exactly.
            ImageLoader.getInstance().displayImage(toImageUri(this.uri), this, buildOptions(cacheOnDisk));
        } else { // no picture: a load still on its way stops, and the last picture goes
            // Cancelling first keeps an older load still in flight from filling a view that should
            // now be empty, as for a recycled list row.
            ImageLoader.getInstance().cancelDisplayTask(this);
            setImageDrawable(null);
        }
    }

    public String getUri() {
        return uri;
    }

    public void setUris(String[] uris) {
        this.uris = uris;
        invalidate();
    }

    public void setShowCountInfo(boolean show) {
        this.showCountInfo = show;
        invalidate();
    }

    /**
     * Remembers the fragment the viewer opens from. With openOnClick a tap opens the viewer on the
     * picture list, unless a click listener was set before.
     */
    public void attach(Fragment fragment, boolean openOnClick) {
        this.host = fragment;
        // An existing listener wins, so a caller's own click handling is not replaced.
        if (openOnClick && !hasOnClickListeners()) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openViewer();
                }
            });
        }
    }

    private void openViewer() {
        // With no list, the viewer still opens on the single current picture.
        String[] list = uris != null && uris.length > 0 ? uris : new String[] {uri};
        // Returns quietly when no fragment was attached or the first entry is null or empty, so
        // the viewer is never opened on a blank picture.
        if (host == null || list[0] == null || list[0].length() == 0) {
            return;
        }
        // indexOf gives -1 when uri is not in the list, and Math.max turns that into 0, so the
        // viewer then starts at the first picture.
        showImages(host, Arrays.asList(list), Math.max(0, Arrays.asList(list).indexOf(uri)), true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showCountInfo && uris != null && uris.length > 0) {
            // Same fallback as openViewer: an unknown uri is shown as the first item, e.g. "1/3".
            int index = Math.max(0, Arrays.asList(uris).indexOf(uri));
            // Pads by half the text size, e.g. 28-pixel text sits 14 pixels in from the right and
            // bottom edges; the y is the text baseline.
            float pad = countPaint.getTextSize() / 2;
            canvas.drawText((index + 1) + "/" + uris.length, getWidth() - pad, getHeight() - pad, countPaint);
        }
    }

    private static String toImageUri(String uri) {
        return uri.startsWith("/") ? "file://" + uri : uri;
    }

    private static DisplayImageOptions buildOptions(boolean cacheOnDisk) {
        // Memory caching is always on; only the disk cache follows the caller's flag.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(cacheOnDisk).build();
    }

    /**
     * Shows the pictures full screen over the fragment's activity, starting at index; swipe to move,
     * tap to close.
     */
    public static void showImages(Fragment fragment, final List<String> pictures, int index, final boolean cacheOnDisk) {
        // No activity means the fragment is detached, and an empty list has nothing to page
        // through, so no dialog is built.
        if (fragment.getActivity() == null || pictures == null || pictures.isEmpty()) {
            return;
        }
        Context context = fragment.getActivity();
        // The dialog is final because each page's click listener closes it.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout frame = new FrameLayout(context);
        ViewPager pager = new ViewPager(context);
        final TextView counter = new TextView(context);
        counter.setTextColor(Color.WHITE);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key: instantiateItem returns the view it added, so this
                // identity check is all the pager needs.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Every page is a fresh view loaded through loadImage, with the caller's
                // cacheOnDisk flag.
                LoadingImageView image = new LoadingImageView(container.getContext());
                image.setScaleType(ScaleType.FIT_CENTER);
                image.loadImage(pictures.get(position), cacheOnDisk);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages the pager drops are removed here; a later swipe back creates and loads
                // them again.
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so page 1 of three reads "2/3".
                counter.setText((position + 1) + "/" + pictures.size());
            }
        });
        // Clamps the start into range: index 7 with three pictures gives 2, shown as "3/3", and -1
        // gives 0.
        int start = Math.min(Math.max(0, index), pictures.size() - 1);
        pager.setCurrentItem(start);
        // Filled directly for the start page, since a start of 0 changes no page and fires no
        // selection event.
        counter.setText((start + 1) + "/" + pictures.size());
        frame.addView(pager);
        FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // A 16-density-independent-pixel gap keeps the counter off the bottom edge.
        counterParams.bottomMargin = (int) (16 * context.getResources().getDisplayMetrics().density);
        frame.addView(counter, counterParams);
        dialog.setContentView(frame);
        dialog.show();
    }
}
