// Stand-in for the umeng auto-update SDK's update check: no-op, it never offers an update.
package com.umeng.update;

import android.content.Context;

public class c {

    public static void c(Context context) {
    }
}
