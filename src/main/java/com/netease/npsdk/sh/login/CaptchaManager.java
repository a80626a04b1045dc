/*
 * Shows a captcha dialog for login or registration and reports the outcome through a Callback. A
 * lazily created singleton offers two entry points that differ only in the business ID they pass
 * to showCaptcha. showCaptcha builds a listener, picks the dialog language from the app locale,
 * configures the shared Captcha instance and starts validation. Results arrive later on the
 * listener, never as a return value.
 */
package com.netease.npsdk.sh.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.netease.npsdk.utils.LanguageUtil;

import java.util.Locale;

public class CaptchaManager {
    /**
     * 登录验证码业务ID
     */
    public static final String BID_LOGIN_OVERSEA = "YOUR_LOGIN_CAPTCHA_ID";
    /**
     * 注册验证码业务ID
     */
    public static final String BID_REGISTER_OVERSEA = "YOUR_REGISTER_CAPTCHA_ID";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a half-built instance.
     */
    private static volatile CaptchaManager instance;

    public static CaptchaManager getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (CaptchaManager.class) {
                if (instance == null) {
                    instance = new CaptchaManager();
                }
            }
        }
        return instance;
    }

    private CaptchaManager() {
    }

    /**
     * 注册验证码
     *
     * @param context  Context
     * @param callback Callback
     */
    public void showRegisterCaptcha(Context context, final Callback callback) {
        showCaptcha(context, BID_REGISTER_OVERSEA, callback);
    }

    /**
     * 登录验证码
     *
     * @param context  Context
     * @param callback Callback
     */
    public void showLoginCaptcha(Context context, Callback callback) {
        showCaptcha(context, BID_LOGIN_OVERSEA, callback);
    }


    /**
     * Nothing is returned; the callback is invoked later from the listener. A call can also end
     * with no callback at all, as the onValidate branch below shows.
     */
    public void showCaptcha(Context context, final String captchaId, final Callback callback) {
        CaptchaListener captchaListener = new CaptchaListener() {
            @Override
            public void onValidate(final String result, final String validate, final String message) {
                // A null or empty validate token counts as failure. It is only logged, and the
                // callback gets neither onSuccess nor onFailure, so only a later close event can
                // still reach the caller.
                if (!TextUtils.isEmpty(validate)) {
                    Log.e("Captcha", "验证成功:result:\n" + result + " validate:" + validate + "\nmsg:" + message);
                    // Passing captchaId back lets one Callback tell a login check from a
                    // registration check.
                    callback.onSuccess(captchaId, validate);
                } else {
                    Log.e("Captcha", "验证失败");
                }

            }

            @Override
            public void onError(final int errorCode, final String message) {
                Log.e("Captcha", "验证出错，错误码:" + errorCode + " 错误信息:" + message);
                callback.onFailure(message);
            }


            @Override
            public void onClose(Captcha.CloseType closeType) {
                // Only a user dismissal reaches the callback. The automatic close after a passed
                // check is just logged, since success is reported through onValidate.
                if (closeType == Captcha.CloseType.USER_CLOSE) {
                    Log.e("Captcha", "用户关闭验证码");
                    callback.onClose();
                } else if (closeType == Captcha.CloseType.VERIFY_SUCCESS_CLOSE) {
                    Log.e("Captcha", "校验通过，流程自动关闭");
                }
            }

            @Override
            public void onReady() {
            }
        };

        Locale locale = LanguageUtil.getLanguage(context);
        CaptchaConfiguration.LangType langType;
        // Both comparisons ignore case. zh with country CN gives simplified Chinese. Any other zh
        // locale, e.g. zh_TW, zh_HK or zh with no country, gives traditional. Every other language
        // falls back to English.
        if ("zh".equalsIgnoreCase(locale.getLanguage())) {
            if ("CN".equalsIgnoreCase(locale.getCountry())) {
                langType = CaptchaConfiguration.LangType.LANG_ZH_CN;
            } else {
                langType = CaptchaConfiguration.LangType.LANG_ZH_TW;
            }
        } else {
            langType = CaptchaConfiguration.LangType.LANG_EN;
        }

        CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                .captchaId(captchaId) // 验证码业务ID
                .mode(CaptchaConfiguration.ModeType.MODE_CAPTCHA) // 验证码样式
                .languageType(langType)
                .touchOutsideDisappear(false) //点击外部是否消失
                .listener(captchaListener)
                .build(context);

        // validate() must follow init so that the dialog uses the configuration just built.
        Captcha captcha = Captcha.getInstance().init(configuration);
        captcha.validate();
    }

    /**
     * Implemented by the caller: onSuccess carries the validate token, onFailure the listener's
     * error message, and onClose signals that the user cancelled.
     */
    public interface Callback {
        void onSuccess(String captchaId, String validate);

        void onFailure(String message);

        void onClose();
    }

}
