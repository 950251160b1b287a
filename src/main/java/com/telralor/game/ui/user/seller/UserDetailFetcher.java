/*
 * Looks up a user by uuid. requestUserDetail posts the uuid to the user detail endpoint through
 * the app's HTTP client and hands the reply to a ParsedResultCallback built from the fragment and
 * the caller's callback. parseUserDetail turns a reply body into a UserInfo.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.GameApp;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailFetcher {

    // -------------------------------------------------------------------------
    public interface UserDetailCallback {
        public void onResult(boolean bSuccess, UserInfo userInfo);
    }

    // -------------------------------------------------------------------------
    /*
     *    参数  uuid
     *    功能  输入用户uuid,返回呢称和userid
     */
    public static void requestUserDetail(FragmentRoot froot, String uuid, UserDetailCallback callback) {
        String url = ApiConfig.BASE_URL + "/mall/index.php/user/get_user_detail_info_by_uuid";
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("uuid", uuid));

        // The HTTP client is obtained from the fragment's activity, so the fragment must be
        // attached when the request is made.
        GameApp.getHttpClient(froot.getActivity()).request(url, pairs,true,
                new ParsedResultCallback(froot, callback));
    }

    /**
     * Returns null when the JSON is invalid or its status is not ok; otherwise nickname, userId and
     * phone are filled.
     */
    public static UserInfo parseUserDetail(String content) {
        try{
            // The UserInfo is created before parsing but returned only when the status check
            // passes.
            UserInfo userInfo = new UserInfo();

            JSONObject result = new JSONObject(content);
            if (AppUtils.isStatusOk(result, null)) {
                // All three fields are read from the top level of the reply object, not from a
                // nested object.
                userInfo.nickname = JsonUtils.getString(result, "nickname");
                userInfo.userId = JsonUtils.getString(result, "userid");
                userInfo.phone = JsonUtils.getString(result, "phone");

                return userInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
