/*
 * Shows a toast from any thread. The text is always posted to the main looper, with the
 * application context.
 */
package com.telralor.game.chongnengbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.telralor.game.GameApp;

/**
 * Shows a short message; safe from any thread and with a null context.
 */
public class ToastUtil {
    /** Durations from this many milliseconds on use the long toast. */
    private static final int LONG_FROM_MS = 3500;

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, final String text, int durationMs) {
        // The application context keeps the toast from holding on to an activity. A null context
        // falls back to the app instance.
        Context ctx = context == null ? GameApp.getInstance() : context.getApplicationContext();
        if (ctx == null || text == null) {
            return;
        }
        final Context app = ctx;
        // The duration is in ms. Toast.LENGTH_SHORT (0) from the short overload gives a short
        // toast, and 3500 or more gives a long one.
        final int length = durationMs >= LONG_FROM_MS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, length).show();
            }
        };
        // A toast has to be made on a thread with a looper. Calls from other threads are posted to
        // the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
