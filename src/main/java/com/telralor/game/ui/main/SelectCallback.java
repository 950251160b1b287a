/*
 * Holds the role whose region and server filter a list screen, and mirrors it in the bar. init
 * must be called before the bar works: it sets the game tag and host, picks the starting role and
 * wires the tap. The picker is seeded with the current role and this object as its callback.
 * onSelected then rereads the default role from the shop manager, redraws the bar and asks a
 * DataSetterListener host to reload.
 */
package com.telralor.game.ui.main;

import android.view.View;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.data.setter.DataSetterListener;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.user.player.GameServerSelectFgt;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

/**
 * The role / server bar (R.id.role_server_info) of a list screen: shows the region and server the
 * list is filtered by, and opens GameServerSelectFgt on a tap. The picker calls onSelected when the
 * user confirms, and a host that is a DataSetterListener then reloads its list.
 */
public class SelectCallback implements FragmentRoot.ResultCallback {
    /**
     * Replaced by init's host, so the constructor's fragment matters only until init runs.
     */
    private FragmentRoot fragment;
    private final View barView;
    /**
     * Never null: a null tag given to init becomes "".
     */
    private String gameTag = "";
    private RoleInfo role;
    /**
     * Read only by init, so disableAutoLoad must be called before init.
     */
    private boolean autoLoad = true;

    public SelectCallback(FragmentRoot fragment, View rootView) {
        this.fragment = fragment;
        this.barView = rootView.findViewById(R.id.role_server_info);
    }

    /** The bar then starts with no role (all servers) instead of the user's default role. */
    public void disableAutoLoad() {
        autoLoad = false;
    }

    /** Binds the bar to a game; host is the fragment the picker opens from. */
    public void init(String gameTag, FragmentRoot host) {
        this.gameTag = gameTag != null ? gameTag : "";
        this.fragment = host;
        if (autoLoad) {
            // The result may be null; refresh and openPicker both handle a null role.
            role = GameApp.getShopManager(null).findDefaultRole(this.gameTag, true);
        } else {
            role = new RoleInfo(); // the game, with no server: its lists read the game from here
            role.gameTag = this.gameTag;
        }
        // The bar is optional: a root without R.id.role_server_info gets no listener, and refresh
        // does nothing.
        if (barView != null) {
            barView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPicker();
                }
            });
        }
        refresh();
    }

    public RoleInfo getRoleInfo() {
        return role;
    }

    /** Shows the current region and server in the bar. */
    public void refresh() {
        if (barView == null) {
            return;
        }
        TextView text = (TextView) barView.findViewById(R.id.role_server_text);
        // No server shows the all-servers text, and a server without a region shows just the
        // server. Otherwise the text is "region server": for example, region "A" and server "B"
        // give "A B".
        if (role == null || role.server == null || role.server.length() == 0) {
            text.setText(R.string.widgetsA_role_server_all);
        } else if (role.region == null || role.region.length() == 0) {
            text.setText(role.server);
        } else {
            text.setText(role.region + " " + role.server);
        }
    }

    private void openPicker() {
        // No picker is opened from a missing or inactive host.
        if (fragment == null || !fragment.isActive()) {
            return;
        }
        // A null role is looked up again so the picker gets a selection.
        if (role == null) {
            role = GameApp.getShopManager(null).findDefaultRole(gameTag, true);
        }
        GameServerSelectFgt picker = new GameServerSelectFgt();
        picker.setGameTag(gameTag);
        picker.setSelectedInfo(role);
        picker.setCallback(this);
        FragmentNavigator.addFragment(fragment, picker, FragmentNavigator.ANIM_NONE, false);
    }

    /** The user confirmed a server, or chose a default role: show the game's current role. */
    @Override
    public void onSelected() {
        // The role is fetched anew from the shop manager rather than taken from the picker, so
        // even a bar started by disableAutoLoad now shows the default role.
        role = GameApp.getShopManager(null).findDefaultRole(gameTag, true);
        refresh();
        // Hosts that are not DataSetterListener only get the redrawn bar.
        if (fragment instanceof DataSetterListener) {
            ((DataSetterListener) fragment).onReload();
        }
    }
}
