/*
 * Static introduction page whose only button opens the guild union HTML page under
 * ApiConfig.BASE_URL through AppUtils.openUrl. Unlike the sibling screens it keeps no view fields
 * and sets its title directly in onRefresh, which createView calls itself with REFRESH_SHOWN so
 * the title appears as soon as the view is built.
 */
package com.telralor.game.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.AppUtils;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

/** "公会联盟": the guild union introduction, with a link to its page. */
public class GuildUnionFgt extends FragmentRoot {
    private static final Logger LOGGER = Logger.getLogger(GuildUnionFgt.class);

    public GuildUnionFgt() {
        super(LOGGER);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.guild_union_fgt, container, false);
        rootView.findViewById(R.id.guild_union_more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GuildUnionFgt.this is needed because a bare this inside the anonymous listener
                // is the listener, not the fragment.
                AppUtils.openUrl(getActivity(), GuildUnionFgt.this, String.format("%s/app_html/guild_union.html", ApiConfig.BASE_URL));
            }
        });
        onRefresh(REFRESH_SHOWN);
        return rootView;
    }

    @Override
    public void onRefresh(int reason) {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("公会联盟");
    }
}
