// Stand-in for the umeng analytics SDK's start-up switch: no-op.
package com.umeng.a;

public class a_2 {

    public static void a(boolean enabled) {
    }
}
