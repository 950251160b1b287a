/*
 * Integer result code constants, each named after its own value.
 */
package com.telralor.game.e.login;

public class LoginResultCode {

    public static final int CODE_2001 = 2001;
    public static final int CODE_2002 = 2002;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    public static final int CODE_10001 = 10001;
    public static final int CODE_10002 = 10002;
    public static final int CODE_20001 = 20001;
    public static final int CODE_20002 = 20002;

    public static final int CODE_3001 = 3001;

    public static final int CODE_NEG_1 = -1;
}
