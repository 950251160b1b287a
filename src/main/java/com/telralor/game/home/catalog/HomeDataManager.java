/*
 * Keeps the app's shop catalog in one shared instance: the home list of games, each game's parsed
 * product data, and the resource zips that go with them. start() reads home.json from the cache,
 * or downloads it through HomeJsonDownloadCallback, and reports to a single UpdateListener. load()
 * serves a game's data from memory, from cached files, or by starting a GameLoader whose
 * ZipDownloadCallback parses the files and calls applyGameData. applyGameData either checks the
 * game's resource zip, whose ResourceZipCallback notifies later, or notifies the waiting
 * LoadCallbacks at once.
 */
package com.telralor.game.home.catalog;

import android.content.Context;
import android.support.annotation.Nullable;

import com.telralor.game.GameApp;
import com.telralor.game.GlobalPrefs;
import com.telralor.game.chongnengbase.FileUtils;
import com.telralor.game.core.FileDownloader;
import com.telralor.game.core.GameLoader;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.ui.main.ResourceUtil;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDataManager {

    /**
     * These are the load modes recorded per version in loadModes. MODE_INIT is set when start()
     * loads configs from the cached home list, and MODE_CACHED after a download or a cache hit in
     * loadGame. MODE_REFRESH is what getLoadMode reports for a version with no entry.
     */
    public static final int MODE_INIT = 0;
    public static final int MODE_CACHED = 1;
    public static final int MODE_REFRESH = 2;

    /**
     * Path segment used in every home, data and config URL built below.
     */
    public static final String VERSION = "v102";

    public interface UpdateListener {
        void onHomeLoaded(boolean ret);
        boolean isActive();
    }

    public interface LoadCallback {
        void onGameLoaded(String game_ver, boolean ret);
        boolean isActive();
    }

    static final Logger LOG = Logger.getLogger(HomeDataManager.class);
    private static final String UPDATE_FLAG_KEY = "GameDataUpdateFlag";

    /**
     * Games from the first tab of home.json that GameApp.isFlavor accepts, rebuilt on each parse;
     * lookups by version scan this list.
     */
    private ArrayList<ShopConfig> games = new ArrayList<ShopConfig>();
    /**
     * Parsed product data by version; an entry exists only after a successful loadGameConfig.
     */
    private HashMap<String, ShopConfigLoader> gameConfigs = new HashMap<String, ShopConfigLoader>();
    private HashMap<String, Integer> loadModes = new HashMap<String, Integer>();

    private boolean firstLoad = true;
    HashMap<String, GameLoader> loaders;
    /**
     * LoadCallbacks waiting on any version. notifyListeners passes the result of the version being
     * reported to all of them and then empties the list, so each callback is called at most once.
     */
    private ArrayList<LoadCallback> listeners;
    private static HomeDataManager instance = null;

    /**
     * Resource zip location and version of the home list, set by parseHomeJson and passed to
     * checkHomeZip after home.json is downloaded.
     */
    String zipUrl = "";
    String zipVer = "";

    private HomeDataManager() {

    }

    public static HomeDataManager getInstance() {
        if (instance == null) {
            instance = new HomeDataManager();
        }

        return instance;
    }

    /**
     * Download attempts left per version, counted down by decrementRetry. Entries are never
     * removed, so the budget lasts as long as this instance.
     */
    private HashMap<String, Integer> retryCounts = new HashMap<String, Integer>();


    /**
     * Returns false on a JSON error. In MODE_INIT it also returns false when the file's ver
     * compares below 1.03, which makes start() fall back to downloading. For example ver "1.02" is
     * rejected, while an empty ver skips the check.
     */
    public boolean parseHomeJson(String Josnstr, int load_mode) {
        boolean bReValue = true;

        try {
            JSONObject jsonMsg = new JSONObject(Josnstr);

            String ver = JsonUtils.getString(jsonMsg, "ver");

            if (load_mode == MODE_INIT && ver.length() > 0) {
                if (AppUtils.compareVersion(ver, "1.03") < 0) { // 如果版本号小于 1.03
                    return false;
                }
            }

            zipVer = JsonUtils.getString(jsonMsg, "zip_ver");
            zipUrl = JsonUtils.getString(jsonMsg, "zip_url");

            // Only the tab at index 0 is read, and only its gamelists; the switch skips later
            // tabs.
            JSONArray tabs = (JSONArray) jsonMsg.get("tabs");

            int len = tabs.length();
            for (int i = 0; i < len; i++) {
                JSONObject tab = (JSONObject) tabs.get(i);

                switch (i) {
                    case 0:
                        JSONArray gamelists = (JSONArray) tab.get("gamelists");
                        parseGameLists(gamelists);
                        break;
                    default:
                        break;
                }
            }

            // 解析公告配置
            Object objNotice = jsonMsg.opt("activity");
            // The optional activity object goes to PlatformNotice; without it no notice parsing
            // happens.
            if (objNotice != null) {
                PlatformNotice.getInstance().parsePages((JSONObject) objNotice);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            bReValue = false;
        }

        return bReValue;
    }

    private void parseGameLists(JSONArray list) throws JSONException {
        // The list is emptied before the loop, so a JSON error part way through leaves only the
        // games read so far.
        games.clear();
        int count = list.length();
        for (int i = 0; i < count; i++) {
            JSONObject obj = (JSONObject) list.get(i);

            String ver = JsonUtils.getString(obj, "code");
            // Entries whose code GameApp.isFlavor rejects are left out of the list entirely.
            if (!GameApp.isFlavor(ver))
                continue;

            // Each kept entry takes title as label, image as file name, code as version and gtuan
            // as extra.
            ShopConfig config = new ShopConfig();
            config.label = JsonUtils.getString(obj, "title");
            config.setFileName(JsonUtils.getString(obj, "image"));
            config.version = ver;
            config.extra = JsonUtils.getString(obj, "gtuan");
            // A game whose data is already loaded is not loaded again: its new entry takes the saved settings.
            config.loadFile(getGameConfigPath(ver));
            games.add(config);
        }
    }

    public int getGameCount() {
        return games.size();
    }

    public ShopConfig getGame(int position) {
        return games.get(position);
    }

    public ShopConfig findGame(String version) {
        // A null or empty version matches nothing; otherwise the first game with an equal version
        // wins.
        if (version == null || version.length() == 0)
            return null;

        int count = games.size();
        for (int i = 0; i < count; i++) {
            ShopConfig game = games.get(i);
            if (game.getVersion().equals(version))
                return game;
        }

        return null;
    }

    /**
     * The caller must pass an array at least getGameCount() long. ArrayList.toArray fills a large
     * enough array in place, but returns a new one, ignored here, when the array is too short.
     */
    public void copyGames(ShopConfig[] arr) {
        games.toArray(arr);
    }

    public String getGameName(String ver) {
        ShopConfig sc = findGame(ver);
        return sc == null ? "" : sc.label;
    }

    public ShopConfigLoader getGameConfig(String version) {
        return gameConfigs.get(version);
    }

    /**
     * Versions that were never loaded report MODE_REFRESH.
     */
    public int getLoadMode(String version) {
        Integer mode = loadModes.get(version);
        return mode == null ? MODE_REFRESH : mode.intValue();
    }

    public ProductItem getProduct(String version, String id) {
        ShopConfigLoader loader = gameConfigs.get(version);
        return loader != null ? loader.getEntry(id) : null;
    }

    /**
     * Preferences key marking that a version's files were downloaded and parsed; for example
     * version "abc" gives "AuctionData_abc". ZipDownloadCallback writes "1" under it and loadGame
     * checks it.
     */
    public String getAuctionDataKey(String version) {
        return String.format("AuctionData_%s", version);
    }

    public void load(String version, LoadCallback listener) {
        loadGame(version, true, listener);
    }

    /**
     * Tries three sources in order: data already in memory from a download, the cached files while
     * the preferences key is still valid, and finally a new download. Each path ends in
     * applyGameData or in waiting for a download that is already running.
     */
    private void loadGame(String version, boolean needDownload, @Nullable LoadCallback listener) {
        if (listener != null) {
            addListener(listener);
        }

        // 首先判断是否已下载到本地，然后需判断是否是最新的
        String key = getAuctionDataKey(version);
        // Only MODE_CACHED counts as current; data loaded by start() in MODE_INIT falls through to
        // the checks below and is reread from the files.
        Integer mode = loadModes.get(version);
        boolean isNew = (mode == null ? false : mode == MODE_CACHED);

        // 已是最新的，直接返回成功
        if (isNew && getGameConfig(version) != null) {
            applyGameData(version, true);
            return;
        }

        // 本地已有下载，先加载，加载成功则直接处理
        String data = GlobalPrefs.getIfValid(key);
        if (data != null) {
            boolean downloadSuccess = loadGameConfig(version, MODE_CACHED);
            if (downloadSuccess) {
                applyGameData(version, downloadSuccess);
                return;
            }
        }

        // 如果不需下载，这里则返回时，通知状态为false
        if (!needDownload) {
            applyGameData(version, false);
        } else {
            GameLoader loader = getLoader(version, false);
            // 如果已在下载中， 则等待下载完成，否则，开始下载或者重新下载，重新下载则设置重试次数
            if (loader == null || listener == null) {
                if (decrementRetry(version) > 0) {
                    loader = getLoader(version, true);
                    loader.start();
                } else {
                    applyGameData(version, false);
                }
            }
        }
    }

    /**
     * Returns the attempts left after this one. The first call stores and returns 4, and later
     * calls return 3, 2, 1, 0, then -1 without storing anything below 0. So loadGame starts at
     * most four downloads per version.
     */
    private int decrementRetry(String version) {
        Integer count = retryCounts.get(version);
        int next;
        if (count == null) {
            next = 4;
            retryCounts.put(version, next);
        } else {
            next = count.intValue() - 1;
            if (next >= 0) {
                retryCounts.put(version, next);
            }
        }

        return next;
    }

    /**
     * Returns false when the version is not in the home list or ShopConfigLoader.loadFile reports
     * failure. The old entry is removed first, so after a failure gameConfigs has no entry for
     * this version, while loadModes keeps its previous mode.
     */
    boolean loadGameConfig(String version, int mode) {
        ShopConfig config = findGame(version);
        if (config == null) {
            return false;
        }

        gameConfigs.remove(version);

        // The game's settings are reread from its config file first, because the new
        // ShopConfigLoader is given this config together with the data path.
        config.loadFile(getGameConfigPath(version));

        ShopConfigLoader gameConfig = new ShopConfigLoader(version);
        boolean ret = gameConfig.loadFile(config, getGamePath(version));
        if (ret) {
            gameConfigs.put(version, gameConfig);
            loadModes.put(version, mode);
        }

        return ret;
    }

    private void addListener(LoadCallback e) {
        if (listeners == null) {
            listeners = new ArrayList<LoadCallback>();
        }

        listeners.add(e);
    }

    /**
     * A successful MODE_CACHED load continues to the resource zip check, which notifies the
     * listeners itself. Failures and loads in other modes notify right away.
     */
    void applyGameData(String version, boolean ret) {

        if (ret && getLoadMode(version) == MODE_CACHED) {
            ShopConfig config = findGame(version);
            checkResourceZip(config.getVersion(), config.getZipUrl(), config.getZipVer());
        } else {
            notifyListeners(version, ret);
        }
    }

    /**
     * Inactive callbacks get no call but are still removed by the clear at the end.
     */
    void notifyListeners(String version, boolean ret) {

        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            LoadCallback e = listeners.get(i);
            if (!e.isActive())
                continue;
            e.onGameLoaded(version, ret);
        }

        listeners.clear();
    }

    /**
     * With allowNew false this only looks up a running download. A new loader fetches the data
     * file and the config file into the cache paths that loadGameConfig reads. It stays in the map
     * until ZipDownloadCallback removes it.
     */
    GameLoader getLoader(String version, boolean allowNew) {
        if (loaders == null) {
            loaders = new HashMap<String, GameLoader>();
        }

        GameLoader loader = loaders.get(version);
        if (loader == null && allowNew) {
            loader = new GameLoader();
            loader.addFile(getGameUrl(version), getGamePath(version));
            loader.addFile(getGameConfigUrl(version), getGameConfigPath(version));
            loader.setCallback(new ZipDownloadCallback(this, version));
            loaders.put(version, loader);
        }

        return loader;
    }

    UpdateListener listener = null;
    /**
     * Non-null while home.json is downloading, so repeated start() calls do not start a second
     * download; HomeJsonDownloadCallback sets it back to null.
     */
    FileDownloader downloader = null;

    private String getHomeUrl() {
        return String
                .format("%s/home/%s/home.json", ApiConfig.BASE_URL, VERSION);
    }

    private String getHomeCachePath() {
        return FileUtils.getCachePath("/home/") + "home.json";
    }

    /**
     * Replaces any earlier listener; only the latest one hears onHomeLoaded.
     */
    public void start(UpdateListener listener) {
        this.listener = listener;

        // 首先检测文件是否已下载，检查后，需要先遍历加载缓存数据，之后再判断是否需要更新数据
        String flag = GlobalPrefs.getIfValid(UPDATE_FLAG_KEY);
        // The flag is "1" only after a downloaded home.json parsed successfully. With the flag
        // set, the list comes from memory or the cached file, and each game's config is loaded
        // once per instance in MODE_INIT. No download happens on this path.
        if (flag != null && flag.equals("1")) {
            if (games.size() > 0 || loadFromCache(true, MODE_INIT)) {
                if (firstLoad) {
                    firstLoad = false;

                    int count = games.size();
                    for (int i = 0; i < count; i++) {
                        loadGameConfig(games.get(i).getVersion(), MODE_INIT);
                    }
                }

                notifyHomeReady(true);
                return;
            }
        }

        // Reached when the flag is missing or not "1", or the cached file is rejected; the result
        // arrives in HomeJsonDownloadCallback.
        if (downloader == null) {
            downloader = new FileDownloader();
            downloader.setUrl(getHomeUrl());
            downloader.setPath(getHomeCachePath());
            downloader.setCallback(new HomeJsonDownloadCallback(this));
            downloader.start();
        }
    }

    /**
     * start() must have run first, since it sets the listener used here.
     */
    void notifyHomeReady(boolean flag) {
        if (listener.isActive()) {
            listener.onHomeLoaded(flag);
        }
    }

    /**
     * A false ret returns false without reading, so HomeJsonDownloadCallback can pass its download
     * result straight in. The whole file is read into one buffer sized by available(), decoded as
     * UTF-8 and parsed; a missing or unreadable file gives false.
     */
    boolean loadFromCache(boolean ret, int mode) {
        if (!ret) {
            return false;
        }

        ret = false;
        try {

            // 读取首次拷贝的主页文件
            String filePath = getHomeCachePath();
            InputStream fis = new FileInputStream(new File(filePath));
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            fis.close();
            // 组装成文本
            String Josnstr = new String(buffer, "UTF-8");
            // 解析文本

            ret = parseHomeJson(Josnstr, mode);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * An empty url means there is no zip, so the home is ready at once. Otherwise the zip is
     * downloaded when the stored url differs or is missing. For the same url it is also downloaded
     * when no version is stored, ver is empty, or ver is newer; for example stored 1.0 and ver 1.1
     * trigger a download. ResourceZipCallback writes the stored values under the "home" keys.
     */
    public void checkHomeZip(String url, String ver) {
        if (url.equals("")) {
            notifyHomeReady(true);
        } else {
            String curVersion = GlobalPrefs.getIfValid("home_zip_ver");
            String oldUrl = GlobalPrefs.getIfValid("home_zip_url");

            boolean isNew = false;
            if (oldUrl == null || !oldUrl.equals(url)) {
                isNew = true;
            }

            if (!isNew) {
                if (curVersion == null || ver.length() == 0
                        || AppUtils.compareVersion(ver, curVersion) > 0) {
                    isNew = true;
                }
            }

            if (!isNew) {
                notifyHomeReady(true);
            } else {
                downloadZip("home", url, ver);
            }
        }
    }

    /**
     * Same url test as checkHomeZip, using the keys <version>_zip_ver and <version>_zip_url, and
     * for an unchanged url it compares ver with the stored version only. Every path ends in
     * notifyListeners, either now or from ResourceZipCallback.
     */
    public void checkResourceZip(String version, String url, String ver) {
        if (url.equals("")) {
            notifyListeners(version, true);
        } else {
            String k1 = version + "_zip_ver";
            String k2 = version + "_zip_url";

            String curVersion = GlobalPrefs.getIfValid(k1);
            String oldUrl = GlobalPrefs.getIfValid(k2);

            boolean isNew = false;
            if (oldUrl == null || !oldUrl.equals(url)) {
                isNew = true;
            }

            if (!isNew) {
                if (AppUtils.compareVersion(ver, curVersion) > 0) {
                    isNew = true;
                }
            }

            if (!isNew) {
                notifyListeners(version, true);
            } else {
                downloadZip(version, url, ver);
            }
        }
    }

    /**
     * The zip is saved as res.zip inside the version's resource folder, which is also where
     * ResourceZipCallback extracts it; the home zip uses "home" as its version.
     */
    private void downloadZip(String version, String url, String ver) {
        FileDownloader downloader = new FileDownloader();
        downloader.setUrl(url);

        String path = getResourcePath(version);
        String pathSaved = path + "res.zip";

        downloader.setPath(pathSaved);
        downloader.setCallback(new ResourceZipCallback(this, pathSaved, path,
                version, ver, url));
        downloader.start();
    }

    /**
     * Called by ResourceZipCallback when the home zip is done.
     */
    final void onHomeReady() {
        notifyHomeReady(true);
    }

    private static String getGameConfigUrl(String version) {
        return String.format("%s/home/%s/%s_cfg.json", ApiConfig.BASE_URL, VERSION, version);
    }

    /**
     * Cache file names are <version>.json for data and <version>_cfg.json for settings, both in
     * the cache /home/ folder next to home.json. The URLs above follow the same pattern under
     * VERSION.
     */
    private static String getGameConfigPath(String version) {
        String path = FileUtils.getCachePath("/home/") + version;
        path += "_cfg.json";
        return path;
    }

    private static String getResourcePath(String version) {
        return FileUtils.getCachePath("/resource/" + version + "/");
    }

    private static String getGameUrl(String version) {
        return String.format("%s/home/%s/%s.json", ApiConfig.BASE_URL, VERSION, version);
    }

    private static String getGamePath(String version) {
        String path = FileUtils.getCachePath("/home/") + version;
        path += ".json";
        return path;
    }

    public static int getDrawableId(Context context, String name) {
        return ResourceUtil.getResourceId(context, "drawable", name);
    }

    /**
     * Path of a file extracted from the version's resource zip; the file may not exist yet.
     */
    public static String getResourceFile(String version, String name) {
        String path = getResourcePath(version);
        return path + name;
    }
}
