/*
 * Loads the lucky-draw activity from the mall and keeps it in one shared instance: whether it is
 * closed or expired, and the list of draws by game. load() sends a GET, parse() fills the fields
 * on the main thread, and the caller's LuckyDrawListener then hears whether this worked.
 * loadResources() is a separate step for each game: it downloads the game's zip of pictures into
 * the cache folder, unpacks it there and deletes the zip. When a later load fails, the list and
 * load state keep their last successful values.
 */
package com.telralor.game.core.model;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.FileUtils;
import com.telralor.game.core.FileDownloader;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.ZipUtils;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.data.ResponseListener;
import com.telralor.game.logic.act.luckydraw.LuckyDrawListener;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The lucky-draw activity: whether it is open, and one draw per game with the picture pack that
 * its page shows (unpacked into getResourceDir()).
 */
public class LuckyDrawManager {
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADED = 1;

    /** One game's draw; resourceUrl is its picture pack, "" when it needs none. */
    public static class LuckyDrawTask {
        public String gameCode = "";
        public String resourceUrl = "";
    }

    private static LuckyDrawManager instance;

    /**
     * Moves to STATE_LOADED only after a full successful parse and never goes back.
     */
    private int loadState = STATE_NONE;
    private boolean closed;
    private boolean expired;
    /**
     * Replaced whole on each successful parse, so a list a caller already holds is not changed
     * under it.
     */
    private ArrayList<LuckyDrawTask> prizeList;

    public static synchronized LuckyDrawManager getInstance() {
        if (instance == null) {
            instance = new LuckyDrawManager();
        }
        return instance;
    }

    /** The folder of the unpacked pictures, ending in a separator; "" without storage. */
    public static String getResourceDir() {
        // A null from FileUtils.getCachePath is turned into "".
        String dir = FileUtils.getCachePath("/luckydraw/");
        return dir == null ? "" : dir;
    }

    /** A game that this build of the app does not sell is left out of the draw. */
    public static boolean isExcluded(LuckyDrawTask task) {
        // With no flavor, every game stays in. With a flavor, only the game whose code matches it
        // stays.
        return !GameApp.hasNoFlavor() && !GameApp.isFlavor(task.gameCode);
    }

    /** STATE_LOADED once the activity is loaded. */
    public int getLoadState() {
        return loadState;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isExpired() {
        return expired;
    }

    /** The draws by game; null before the activity is loaded. */
    public ArrayList<LuckyDrawTask> getPrizeList() {
        return prizeList;
    }

    public void load(final LuckyDrawListener listener) {
        HttpRequest request = new HttpRequest(ApiConfig.BASE_URL + "/mall/index.php/Prize/get_lucky_draw_info", true, HttpRequest.METHOD_GET);
        request.setListener(new ResponseListener() {
            @Override
            public boolean isActive() {
                // Always true, so the answer is always delivered; whether the caller still wants
                // it is decided by listener.isValid() below.
                return true;
            }

            @Override
            public void onResponse(Object sender, String body, boolean ok) {
                // parse runs only after a transport success, and its result decides what the
                // caller hears.
                ok = ok && parse(body);
                if (listener.isValid()) {
                    listener.onResult(ok);
                }
            }
        });
        request.send();
    }

    boolean parse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (!AppUtils.isStatusOk(json, body)) {
                return false;
            }
            // closed and expired are set before the items are read, so a bad "items" can leave
            // them updated while the list and load state stay as they were.
            closed = JsonUtils.getIntOr(json, "closed", 0) == 1;
            expired = JsonUtils.getIntOr(json, "expired", 0) == 1;
            ArrayList<LuckyDrawTask> tasks = new ArrayList<LuckyDrawTask>();
            // A missing "items" array makes the whole parse fail.
            JSONArray items = json.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject obj = items.getJSONObject(i);
                LuckyDrawTask task = new LuckyDrawTask();
                task.gameCode = JsonUtils.getStringOr(obj, "game", "");
                task.resourceUrl = JsonUtils.getStringOr(obj, "resource_url", "");
                tasks.add(task);
            }
            prizeList = tasks;
            loadState = STATE_LOADED;
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Downloads the game's picture pack and unpacks it into getResourceDir(). */
    public void loadResources(LuckyDrawTask task, final LuckyDrawListener listener) {
        final String dir = getResourceDir();
        // The zip is named after the game code and sits in the same folder it is unpacked into.
        // All games share that folder, so a later pack overwrites files with the same names.
        final File zip = new File(dir + task.gameCode + ".zip");
        FileDownloader downloader = new FileDownloader();
        downloader.setUrl(task.resourceUrl);
        downloader.setPath(zip.getPath());
        downloader.setCallback(new FileDownloader.DownloadCallback() {
            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public void onDownloadFinished(Object sender, boolean ok, String error) {
                if (ok) {
                    // The zip is deleted after unpacking whether or not extraction succeeded. A
                    // failed download skips both steps.
                    ok = ZipUtils.extract(zip, dir);
                    zip.delete();
                }
                // The listener is checked only here, after the work is done, so the files are
                // unpacked even when nobody is waiting.
                if (listener.isValid()) {
                    listener.onResult(ok);
                }
            }
        });
        downloader.start();
    }
}
