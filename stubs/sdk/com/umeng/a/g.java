// Stand-in for the umeng analytics SDK's agent (page, session and event tracking): no-op, nothing is sent.
package com.umeng.a;

import android.content.Context;

import java.util.Map;

public class g {

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void a(String page) {
    }

    public static void b(String page) {
    }

    public static void e(Context context) {
    }

    public static void a(Context context, String event, Map<String, String> values) {
    }
}
