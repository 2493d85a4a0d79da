/*
 * Sends a login request with a card number, password and type, then stores the ssid from a
 * successful reply in shared preferences. Later requests pick up that ssid through HttpUtilNew.
 */
package com.synerel.housekeeper.csml.utils;

import android.content.Context;

import com.synerel.housekeeper.csml.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.csml.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.csml.utils.okhttp.RequestParams;
import com.synerel.housekeeper.csml.utils.okhttp.UrlConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpInfo {

    /**
     * 登录过期（result 97）后用已保存的卡号密码重新登录，保存新的 ssid（页面关闭后也保存）
     */
    public static void tosumbitData(final Context context, int type, String cardno, String cardpwd) {
        // Fields go out in the order added, followed by any saved ssid. For example c1, p1 and
        // type 2 with "old" saved send cardno=c1&cardpwd=p1&type=2&ssid=old.
        RequestParams params = new RequestParams();
        params.addBodyParameter("cardno", cardno);
        params.addBodyParameter("cardpwd", cardpwd);
        params.addBodyParameter("type", String.valueOf(type));
        // The application context is passed so that HttpUtilNew's destroyed-page check never
        // matches and the reply is always handled. The toasts below still use the caller's
        // context.
        HttpUtilNew.send(context.getApplicationContext(), UrlConfigManager.getURLData(context, "login"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception error, String msg) {
                ToastUtil.showShort(context, "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Result 0 replaces the saved ssid. Any other result leaves it alone and shows
                    // the server's msg, e.g. result 1 with "卡号或密码错误".
                    if (object.optInt("result") == 0) {
                        PreferencesUtils.putString(context, "ssid", object.getString("ssid"));
                    } else {
                        ToastUtil.showShort(context, object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
