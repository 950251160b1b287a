/*
 * Loads the discover tab's activities from the mall server into one shared instance and keeps them
 * for the views to read. load sends a GET request. On success, parse replaces the title picture,
 * its height and the commands, and the caller's onLoaded runs whether or not the request
 * succeeded. The caller's isValid, passed through the response listener's isActive, decides
 * whether the answer is still wanted. Readers call getCount and getCommand after onLoaded, because
 * a load replaces the list in place.
 */
package com.telralor.game.logic.act;

import android.content.res.Resources;

import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.data.ResponseListener;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The platform activities of the discover tab: a title picture and the list of activities,
 * loaded from the mall server.
 */
public class ActManager {
    public interface ActManagerListener {
        boolean isValid();

        void onLoaded();
    }

    private static ActManager instance;

    private final ArrayList<ActCommand> commands = new ArrayList<ActCommand>();
    private String titleImage = "";
    private int titleHeight;

    /**
     * Makes the one shared instance on first use; synchronized so two threads can't each make one.
     */
    public static synchronized ActManager getInstance() {
        if (instance == null) {
            instance = new ActManager();
        }
        return instance;
    }

    /** Reloads the activities; the listener is told when the answer (or a failure) arrives. */
    public void load(final ActManagerListener listener) {
        HttpRequest request = new HttpRequest(ApiConfig.BASE_URL + "/mall/index.php/act/get_act_list", true, HttpRequest.METHOD_GET);
        request.setListener(new ResponseListener() {
            @Override
            public boolean isActive() {
                return listener.isValid();
            }

            @Override
            public void onResponse(Object sender, String body, boolean ok) {
                if (ok) {
                    parse(body);
                }
                // Called after a failure too, so the caller can stop waiting; the list then keeps
                // whatever an earlier load left.
                listener.onLoaded();
            }
        });
        request.send();
    }

    void parse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // A bad status returns before anything is cleared, so the earlier list and title stay.
            if (!AppUtils.isStatusOk(json, body)) {
                return;
            }
            commands.clear();
            titleImage = JsonUtils.getStringOr(json, "title_image", "");
            float density = Resources.getSystem().getDisplayMetrics().density;
            // title_height is scaled by the system screen density to pixels, rounded: 100 at
            // density 2.0 gives 200, and a missing key gives 0.
            titleHeight = Math.round(JsonUtils.getIntOr(json, "title_height", 0) * density);
            // getJSONArray throws when items is missing; the catch then leaves an empty list,
            // while the title fields already set here stay.
            JSONArray items = json.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject obj = items.getJSONObject(i);
                ActCommand command = new ActCommand();
                command.cmd = JsonUtils.getStringOr(obj, "cmd", "");
                command.imageUrl = JsonUtils.getStringOr(obj, "image_url", "");
                commands.add(command);
            }
        } catch (JSONException e) {
            commands.clear();
        }
    }

    public int getCount() {
        return commands.size();
    }

    public ActCommand getCommand(int index) {
        return commands.get(index);
    }

    /** The height of the title picture in pixels. */
    public int getTitleHeight() {
        return titleHeight;
    }

    public String getTitleImage() {
        return titleImage;
    }
}
