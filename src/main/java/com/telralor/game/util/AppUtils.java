/*
 * Static helpers shared across screens. They format hour and second counts as Chinese duration
 * text, and open the pay, role-creation, browser, dialer and SMS screens from an activity or
 * fragment. They also read the status and msg fields of server JSON, hash text, size a ListView to
 * its rows, convert between dp and px, and compare dotted version strings. The screen launchers
 * prefer the fragment when one is given, so results return to that fragment's onActivityResult.
 */
package com.telralor.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.chongnengbase.HashUtil;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.pay.PayInfo;
import com.telralor.game.ui.pay.PayGoodsActivity;
import com.telralor.game.ui.user.player.CreateRoleFragment;

import org.json.JSONException;
import org.json.JSONObject;
import com.telralor.game.ui.buy.BuyGoodsBaseFragment;

public class AppUtils {
    public static int BASE_REQUEST_CODE = 10100;
    public static int DEFAULT_LIMIT = 100;

    /**
     * 将持续时间累加格式化
     *
     * @param hours
     * @return
     */
    public static String formatDuration(int hours) {
        // Splits hours into whole weeks, then whole days, then leftover hours, leaving out zero
        // parts. Example: 200 gives 1 week (168), which leaves 32; that gives 1 day and 8 hours,
        // so the text is "1周1天8小时". Zero or negative input gives an empty string.
        final int perWeek = 24 * 7;
        int weeks = hours / perWeek;
        if (weeks > 0) {
            hours -= perWeek * weeks;
        }
        int days = hours / 24;
        if (days > 0) {
            hours -= 24 * days;
        }
        String text = "";
        if (weeks > 0) {
            text += String.format("%d周", weeks);
        }
        if (days > 0) {
            text += String.format("%d天", days);
        }
        if (hours > 0) {
            text += String.format("%d小时", hours);
        }
        return text;
    }

    /**
     * 将数量按单位大小转换为数量描述
     *
     * @param count
     * @param strUnit
     * @param strUnitSize
     * @return
     */
    public static String formatUnitValue(int count, String strUnit, String strUnitSize) {
        String text = "";
        int lUnitSize = 0;
        // A zero count gives empty text before the unit is looked at.
        if (count == 0) {
            return text;
        }

        // Hour, day and week units all pass count to formatDuration as hours. Other units show
        // count divided by the parsed unit size, then the duration in brackets. Example: count 48,
        // size "24" and unit U give "2U(2天)". A size that parses to 0 shows count undivided.
        // strUnit must not be null, since equals is called on it.
        if (strUnit.equals("小时") || strUnit.equals("天") || strUnit.equals("周")) {
            text = AppUtils.formatDuration(count);
        } else {
            lUnitSize = NumberUtils.parseInt(strUnitSize);
            text = String.format("%d%s(%s)", lUnitSize != 0 ? count / lUnitSize : count, strUnit, AppUtils.formatDuration(count));
        }
        return text;
    }

    /**
     * 将秒累加的时间格式化为时分
     *
     * @param seconds 秒
     * @return 时分描述
     */
    public static String formatHoursMinutes(int seconds) {
        final int perHour = 60 * 60;
        // Minutes are the total minutes less the whole hours, and leftover seconds are dropped.
        // Example: 3725 gives 1 hour and 62 - 60 = 2 minutes, so "1小时2分". Anything under 60
        // seconds gives empty text.
        int hours = seconds / perHour;
        int mins = (seconds / 60) - hours * 60;

        String text = "";
        if (hours > 0) {
            text += String.format("%d小时", hours);
        }

        if (mins > 0) {
            text += String.format("%d分", mins);
        }
        return text;
    }

    /**
     * 打开充值Activity
     *
     * @param activity
     * @param fragment
     * @param payInfo
     */
    public static void openPayPage(Activity activity, Fragment fragment, PayInfo payInfo) {
        // The intent is built from activity, so activity is required even when a fragment is
        // given. The PayInfo travels as a Serializable extra under PAYDATAKEY, and the result
        // comes back with request code 260.
        Intent intent = new Intent(activity, PayGoodsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PAYDATAKEY", payInfo);
        intent.putExtras(bundle);
        if (fragment != null) {
            fragment.startActivityForResult(intent, 260);
        } else {
            activity.startActivityForResult(intent, 260);
        }
    }

    public static void openCreateRole(Activity activity, Fragment fragment, String gameTag, boolean needCallBack) {
        // The game tag extra is added only when it is non-empty. The result returns with
        // BuyGoodsBaseFragment.REQUEST_CREATE_ROLE, to the fragment when one is given.
        Intent intent = CommonFragmentActivity.newIntent(activity, CreateRoleFragment.class.getName());
        if (gameTag != null && !gameTag.isEmpty()) {
            intent.putExtra("auction_GameTag", gameTag);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, BuyGoodsBaseFragment.REQUEST_CREATE_ROLE);
        } else {
            activity.startActivityForResult(intent, BuyGoodsBaseFragment.REQUEST_CREATE_ROLE);
        }
    }

    /**
     * 格式化后输出
     *
     * @param format
     * @param args
     */
    public static void logFormat(String format, Object... args) {
        String text = String.format(format, args);
        // Writes to standard output, not to the Android log.
        System.out.println(text);
    }

    /**
     * 判断网络接口返回的结果是否表示成功
     *
     * @return
     */
    public static boolean isStatusOk(@Nullable JSONObject json, String response) {
        boolean isStatusOk = false;
        try {
            // A parsed object is reused as given; the raw response text is parsed only when no
            // object is passed.
            if (json == null) {            	
                json = new JSONObject(response);
            }
            // Only a status of exactly 1 counts as success. The fallback 0 and text that fails to
            // parse both give false.
            int status = JsonUtils.getIntOr(json, "status", 0);
            isStatusOk = (status == 1 ? true : false);
        } catch (JSONException e) {
            isStatusOk = false;
        }
        return isStatusOk;
    }

    /**
     * 请求结果的错误描述
     *
     * @return
     */
    public static String getResponseMessage(@Nullable JSONObject json, String response) {
        String error = "";

        try {
            if (json == null) {
                json = new JSONObject(response);
            }
            // Returns the msg field, or empty text when the response cannot be parsed.
            error = JsonUtils.getStringOr(json, "msg", "");
        } catch (JSONException e) {
        }
        return error;
    }

    public static boolean isValidPhone(String value) {
        // Only the length is checked: any string of 11 or more characters passes, whatever it
        // contains. Null is not accepted.
        if (value.length() < 11) {
            return false;
        }
        return true;
    }


    public static String encryptWithKey(String value) {
        // The doubled percent signs are format escapes. The value is wrapped in a fixed pattern of
        // symbols before HashUtil.digest hashes it.
        final String fmt = "!@#$%%(%s)%%$#@!";
        value = String.format(fmt, value);
        return HashUtil.digest(value);
    }

    public static boolean fixListViewHeight(ListView lv, BaseAdapter adpter) {
        int maxheight = 0;

        // Each row is built fresh, with no recycled view. It is measured with spec 0, which is
        // MeasureSpec.UNSPECIFIED, so it reports its natural height.
        for (int i = 0; i < adpter.getCount(); i++) {
            final int ANY_NUMBER = 0;
            View listItem = adpter.getView(i, null, lv);
            if (listItem != null) {
                listItem.measure(ANY_NUMBER, ANY_NUMBER);
                maxheight += listItem.getMeasuredHeight();
            }
        }

        ViewGroup.LayoutParams params = lv.getLayoutParams();

        // Dividers sit between rows, hence the count minus one. Example: three rows of 100 px with
        // a 2 px divider give 300 + 2*2 = 304. The ListView must already have layout params.
        int height = maxheight + (lv.getDividerHeight() * (lv.getCount() - 1));

        params.height = height;
        lv.setLayoutParams(params);
        return true;
    }

    public static int px2dp(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Divides by the screen density and truncates. At density 3, 300 px gives 100 dp and 10 px
        // gives 3.
        return (int) (pxValue / scale);
    }

    public static int dp2px(Context context, int dpValue) {
        // The float result is truncated toward zero by the cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public static void openUrl(Activity activity, Fragment fragment, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The fragment is used when both are given; when neither is given, nothing is opened.
        if (fragment != null) {
            fragment.startActivity(intent);
        } else if (activity != null) {
            activity.startActivity(intent);
        }
    }


    public static void dial(Context context, String tel) {
        if (tel != null && tel.length() > 0) {
            // ACTION_CALL places the call directly, which needs the CALL_PHONE permission. A null
            // or empty number shows a toast instead.
            context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
        } else {
            ToastUtil.show(context, "电话号码不能为空");
        }
    }


    public static void sendSms(Context context, String tel) {
        if (tel != null && tel.length() > 0) {
            // Opens an SMS compose screen addressed to the number.
            context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel)));
        } else {
            ToastUtil.show(context, "电话号码不能为空");
        }
    }

    public static int compareVersion(String ver1, String ver2) {
        // A null or empty version counts as "0". Versions are split on dots and compared segment
        // by segment as numbers, with missing trailing segments taken as 0. Example: "1.2" against
        // "1.10" compares 2 with 10 and returns -1; "1.0" against "1" returns 0.
        String verA = ver1 == null || ver1.length() == 0 ? "0" : ver1;
        String verB = ver2 == null || ver2.length() == 0 ? "0" : ver2;

        String[] tokensA = verA.split("\\.");
        String[] tokensB = verB.split("\\.");

        int count = Math.max(tokensA.length, tokensB.length);

        for (int i = 0; i < count; ++i) {
            int numA = (i >= tokensA.length ? 0 : NumberUtils.parseInt(tokensA[i]));
            int numB = (i >= tokensB.length ? 0 : NumberUtils.parseInt(tokensB[i]));
            if (numA > numB) {
                return 1;
            } else if (numA < numB) {
                return -1;
            }
        }
        return 0;
    }
}
