/*
 * Builds the platform activity view: a title image plus a list of activity banners whose data
 * comes from the ActManager singleton. createView inflates the layout and starts an asynchronous
 * load. When data arrives, PlatformActListener calls refreshActView, which either shows an error
 * block or loads the title and attaches an ActItemAdapter. Row taps go through
 * ActItemClickListener to handleCommand, which sends coupon, lucky draw and daily sign commands
 * through login first, then openCommand opens the matching screen. loadImage is shared with the
 * prize dialogs.
 */
package com.telralor.game.ui.faxian;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.GameApp;
import com.telralor.game.logic.act.ActCommand;
import com.telralor.game.logic.act.ActManager;
import com.telralor.game.e.login.LoginManager;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.ui.product_discount.DiscountProductsFragment;
import com.telralor.game.ui.user.UserSignFgt;
import com.telralor.game.wow.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PlatformActPanel {
    FragmentRoot ownerFragment = null;
    View contentView;

    ListView listView;

    /**
     * Must be called before createView, which reads the fragment's activity; every later step also
     * relies on ownerFragment.
     */
    void setFragment(FragmentRoot fragment) {
        this.ownerFragment = fragment;
    }

    public View createView() {
        contentView = LayoutInflater.from(ownerFragment.getActivity()).inflate(R.layout.platform_act_view, null);
        setupViews();
        // The load starts only after contentView exists, because refreshActView, which runs on
        // completion, looks up views inside it.
        loadActData();
        return contentView;
    }

    private void setupViews() {
    }

    private boolean loadActData() {
        // The loading indicator is hidden by PlatformActListener.onLoaded, not here.
        ownerFragment.showLoading(true, false);
        ActManager.getInstance().load(new PlatformActListener(this));
        return true;
    }

    final void refreshActView() {
        ActManager actMgr = ActManager.getInstance();
        // Zero activities counts as failure: the container is hidden, error_info_ll is shown, and
        // nothing else is built.
        boolean bSuc = actMgr.getCount() != 0;
        contentView.findViewById(R.id.platform_act_container).setVisibility(bSuc ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.error_info_ll).setVisibility(bSuc ? View.GONE : View.VISIBLE);
        if (!bSuc) {
            return;
        }

        ImageView titleView = (ImageView)contentView.findViewById(R.id.act_title);
        // The title height comes from the manager rather than from the image, so the header has
        // its size before the image arrives.
        titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actMgr.getTitleHeight()));
        String topImage = actMgr.getTitleImage();
        // The title and the banners use disk caching; the title load has no completion callback.
        loadImage(titleView, topImage, true, null);

        setupListView();
    }

    private void setupListView() {
        listView = (ListView)contentView.findViewById(R.id.item_lv);
        // A new adapter is built on every refresh, so itemHeight measurement starts over from
        // zero.
        ActItemAdapter adapter = new ActItemAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * List adapter over ActManager's commands. itemHeight starts at zero and is set once by
     * ActItemImageCallback from the first banner that loads; rows bound after that get the fixed
     * height with FIT_XY scaling, so all banners share one height.
     */
    class ActItemAdapter extends BaseAdapter {
        // Enclosing panel, reached by the item callbacks
        final PlatformActPanel panel = PlatformActPanel.this;
        int itemHeight = 0;
        int itemCount = 0;

        public ActItemAdapter() {
            // The row count is a snapshot taken when the adapter is built; a later change in the
            // manager's count shows only after refreshActView builds a new adapter.
            itemCount = ActManager.getInstance().getCount();
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        public ActCommand getCommand(int index) {
            return ActManager.getInstance().getCommand(index);
        }

        @Override
        public Object getItem(int position) {
            return getCommand(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private void bindItemView(View convertView, int position) {
            ActCommand command = getCommand(position);
            ImageView imageView = (ImageView)convertView.findViewById(R.id.item_image);
            // Until a banner has been measured, the image keeps the size defined by its layout.
            if (itemHeight != 0) {
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // Each bind starts a load with its own callback, so every banner load, not only the
            // first, hides the waiting hint.
            loadImage(imageView, command.imageUrl, true, new ActItemImageCallback(this, imageView));

            // The position is written to the tag on every bind, because recycled rows change
            // position and the one shared listener reads the position back from the tag.
            convertView.setTag(Integer.valueOf(position));
            convertView.setOnClickListener(getClickListener());
        }

        private View.OnClickListener itemClickListener = null;

        /**
         * Created lazily once and reused for every row.
         */
        private View.OnClickListener getClickListener() {
            if (itemClickListener == null) {
                itemClickListener = new ActItemClickListener(this);
            }
            return itemClickListener;
        }

        private View inflateItemView(int position) {
            return LayoutInflater.from(ownerFragment.getActivity()).inflate(
                    R.layout.platform_act_view_oneitem, null);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflateItemView(position);
            }
            bindItemView(convertView, position);
            return convertView;
        }
    }


    /**
     * Callback for loads made through loadImage. Loader results arrive posted to the UI thread,
     * while an empty URI reports failure synchronously inside loadImage.
     */
    public interface ImageLoadCallback {
        public void onImageLoaded(View view, boolean bSuccess);
    }

    public static void loadImage(ImageView imageView, String uri, ImageLoadCallback callback) {
        loadImage(imageView, uri, false, callback);
    }

    public static void loadImage(ImageView imageView, String uri, boolean cacheOnDisk, ImageLoadCallback callback) {
        // Bitmaps decode as RGB_565, two bytes per pixel with no alpha channel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(cacheOnDisk)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // An empty URI skips the loader and reports failure to the callback at once, so dependent
        // UI such as the waiting hint is still updated.
        if (uri.length() > 0) {
            ImageLoader.getInstance().displayImage(uri, imageView, options, new ImageLoadListener(callback));
        } else {
            if (callback != null) {
                callback.onImageLoaded(imageView, false);
            }
        }
    }

    void handleCommand(ActCommand command) {
        // Only these three commands need a logged-in account. For example, cmd_coupon while logged
        // out goes to login first, while cmd_1rmb opens directly whatever the login state.
        if ((command.cmd.equals("cmd_coupon") || command.cmd.equals("cmd_luck_draw") || command.cmd.equals("cmd_daysign"))
                && (GameApp.getAccountManager(null).getLoginState() != LoginManager.LoginState.LOGIN)) {
            requireLoginThen(command);
        } else {
            openCommand(command);
        }
    }

    private void requireLoginThen(ActCommand command) {
        // The result callback is registered before login starts, so that LoginResultHandler can
        // reopen the command when it sees a logged-in result.
        ownerFragment.setActivityResultCallback(new LoginResultHandler(this, command));
        LoginActivity.startLogin(ownerFragment.getActivity(), ownerFragment);
    }

    final void openCommand(ActCommand command) {

        // A command that matches none of the branches below does nothing.
        if (command.cmd.equals("cmd_coupon")) {
            CommonFragmentActivity.start(ownerFragment.getActivity(), CouponClaimFragment.class.getName());
        } else if (command.cmd.equals("cmd_luck_draw")) {
            CommonFragmentActivity.start(ownerFragment.getActivity(), LuckyDrawManageFrag.class.getName());
        } else if (command.cmd.equals("cmd_1rmb") || command.cmd.equals("cmd_flash_sale")) {
            Intent intent = CommonFragmentActivity.newIntent(ownerFragment.getActivity(), DiscountProductsFragment.class.getName());
            // The discount type is 1 for cmd_1rmb and 2 for cmd_flash_sale.
            if (command.cmd.equals("cmd_1rmb")) {
                intent.putExtra(DiscountProductsFragment.DISCOUNT_TYPE_KEY, 1);
            } else {
                intent.putExtra(DiscountProductsFragment.DISCOUNT_TYPE_KEY, 2);
            }
            // The game key is added only when GameApp.hasNoFlavor() returns false.
            if (!GameApp.hasNoFlavor()) {
                intent.putExtra(DiscountProductsFragment.DISCOUNT_GAME_KEY, "wow");
            }
            ownerFragment.startActivity(intent);
        } else if (command.cmd.equals("cmd_daysign")) {
            CommonFragmentActivity.start(ownerFragment.getActivity(), UserSignFgt.class.getName());
        }
    }
}
