/*
 * Holds the callback interfaces that the login and account code uses to report to the UI.
 * AccountLoadCallback receives LoginManager's account rows, each a map keyed by its item
 * constants. onSuccess follows a load, onEnd follows a save, and onStart follows a delete.
 * LoginResultCallback receives code 1 with user info on success; otherwise it receives an error
 * code and message with null user info.
 */
package com.telralor.game.e.login;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;

import com.telralor.game.core.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class UiCallbacks {
    public interface AccountLoadCallback {
        void onStart();

        void onSuccess(ArrayList<HashMap<String, Object>> arrayList);

        void onEnd();
    }

    public interface AccountListCallback {
        void onStart();

        void onLoaded(ArrayList<HashMap<String, Object>> arrayList);

        void onEnd();
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap, int i);
    }

    public interface CountCallback {
        void onResult(int count);
    }

    public interface ImageLoadCallback {
        void onImageLoaded(String url, String userInfo, View target, Bitmap bmp);
    }

    public interface LoginResultCallback {
        void onLoginResult(int code, @Nullable UserInfo userInfo, @Nullable String msg);
    }

    public interface ProgressCallback {
        void onProgress(int progress);
    }

    public interface SimpleCallback {
        void onDone();
    }
}
