/*
 * Exposes the BDConvert conversion-tracking SDK to a uni-app script layer. Each
 * UniJSMethod-annotated method reports a result map with a numeric code and message through the
 * callback it is given. init must succeed first: it builds a BDConvertConfig from optional script
 * arguments, starts the SDK and sets the static sInited flag, which every track method checks
 * before sending anything. Track methods turn their arguments into an org.json property object,
 * replacing null strings with empty ones and yuan amounts with integer cents, and pass it to
 * ConvertReportHelper. setCustomOAID stores a value in static state, and the OAID callback
 * registered during init reads that value whenever the SDK asks for it.
 */
package com.example.bdconvert;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UniApp Android 插件：对接巨量引擎 BDConvert SDK
 */
public class BDConvertModule extends UniModule {

    private static final String TAG = "BDConvertModule";

    /** 是否已初始化（全局只初始化一次） */
    private static volatile boolean sInited = false;

    /** 自定义 OAID（若宿主自己取到 OAID，可通过 setCustomOAID 传进来） */
    private static volatile String sCustomOaid = null;

    /**
     * Converts the fastjson object that the uni-app bridge delivers into the org.json type that
     * the SDK helper takes, by serialising it to a JSON string and parsing that string back; for
     * example {"amount":10.5} comes out as an org.json object with the same key and value. A null
     * input gives an empty object, so the caller still reports the event, only without properties.
     */
    private JSONObject convertToOrgJson(com.alibaba.fastjson.JSONObject json) {
        if (json == null) {
            return new JSONObject();
        }
        try {
            // fastjson 对象经字符串转换为 org.json 对象
            return new JSONObject(json.toJSONString());
        } catch (JSONException e) {
            // A parse failure is swallowed here, so trackEventV3 still returns code 0 even though
            // the custom properties were dropped.
            return new JSONObject();
        }
    }

    /**
     * 在 UI 线程初始化 BDConvert SDK
     *
     * 典型用法：
     *
     * bdConvertPlugin.init(
     *   {
     *     enableLog: true,
     *     enableOAID: true,
     *     enableIPFetch: true,
     *     playSessionEnable: true,
     *     autoSendLaunchEvent: false,
     *     customAndroidID: ''
     *   },
     *   (res) => console.log('initRes', res)
     * );
     */
    @UniJSMethod(uiThread = true)
    public void init(com.alibaba.fastjson.JSONObject argsJson, UniJSCallback callback) {
        // The result map is filled per outcome: 0 when the SDK is started or was already started,
        // -1 without an Activity, -2 when anything throws. The callback may be null, so every path
        // checks it before invoking, and the other methods of this module use the same result
        // shape.
        Map<String, Object> ret = new HashMap<>();
        try {
            Activity activity = getActivitySafely();
            // The Activity check comes before the sInited check, so a repeated call made where no
            // Activity is available reports -1 even though the SDK is already running.
            if (activity == null) {
                ret.put("code", -1);
                ret.put("msg", "Activity is null (init must run on uiThread)");
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }

            // sInited is static, so this guard applies across every instance of the module in the
            // process. It is set only after BDConvert init returns, so an init that throws leaves
            // it false and a later call can try again.
            if (sInited) {
                // 防止重复初始化，直接返回成功
                ret.put("code", 0);
                ret.put("msg", "already inited");
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }

            // 组装 BDConvertConfig
            BDConvertConfig config = new BDConvertConfig();
            // 不传 config 就用默认值
            boolean enableLog = false;
            // Defaults apply per key: an absent key keeps the value set here and a present key
            // overrides it. For example, passing only {enableLog: true} still leaves
            // autoSendLaunchEvent true and enableOAID true.
            boolean enableOAID = true;
            boolean enableIPFetch = true;
            boolean playSessionEnable = true;
            boolean autoSendLaunchEvent = true;
            String customAndroidId = "";

            // A null argsJson skips every override and gives the default configuration.
            if (argsJson != null) {
                if (argsJson.containsKey("enableLog")) {
                    enableLog = argsJson.getBooleanValue("enableLog");
                }
                if (argsJson.containsKey("enableOAID")) {
                    enableOAID = argsJson.getBooleanValue("enableOAID");
                }
                if (argsJson.containsKey("enableIPFetch")) {
                    enableIPFetch = argsJson.getBooleanValue("enableIPFetch");
                }
                if (argsJson.containsKey("playSessionEnable")) {
                    playSessionEnable = argsJson.getBooleanValue("playSessionEnable");
                }
                if (argsJson.containsKey("autoSendLaunchEvent")) {
                    autoSendLaunchEvent = argsJson.getBooleanValue("autoSendLaunchEvent");
                }
                if (argsJson.containsKey("customAndroidID")) {
                    customAndroidId = argsJson.getString("customAndroidID");
                    // getString can return null for a key that is present with a null value;
                    // resetting it to empty makes the length check below treat it as not supplied.
                    if (customAndroidId == null) customAndroidId = "";
                }
            }

            config.setAutoSendLaunchEvent(autoSendLaunchEvent);
            config.setEnableLog(enableLog);

            config.setPlaySessionEnable(playSessionEnable);

            config.setEnableOAID(enableOAID);
            config.setEnableIPFetch(enableIPFetch);

            // Only a non-empty ID installs a callback; an empty string leaves the config without a
            // custom Android ID. The value is copied into a local that is never reassigned because
            // a Java lambda can only capture effectively final variables, and customAndroidId is
            // reassigned above.
            if (customAndroidId != null && customAndroidId.length() > 0) {
                String finalCustomAndroidId = customAndroidId;
                config.setCustomAndroidIDCallback(() -> finalCustomAndroidId);
            }

            // 可选：如果你在宿主侧自己拿过 OAID，可以通过 setCustomOaidCallback 传给 SDK
            // 用一个 lambda 兜底，实际内容由 setCustomOAID(...) 动态刷新
            if (enableOAID) {
                // The OAID callback is registered only when enableOAID is true, so values given to
                // setCustomOAID reach the SDK only if init ran with OAID enabled. An exception
                // from registering is swallowed, so init still goes on to start the SDK.
                try {
                    config.setCustomOaidCallback(() -> {
                        // The lambda reads the volatile static field on every invocation instead
                        // of capturing a value, so an OAID stored by setCustomOAID after init is
                        // returned by later invocations; while none is stored, it returns null.
                        if (sCustomOaid != null && sCustomOaid.length() > 0) {
                            return sCustomOaid;
                        }
                        return null;
                    });
                } catch (Exception e) {
                    // ignore
                }
            }

            // 生命周期回调（空实现）
            config.setLifecycleCallback(new BDConvertLifecycleCallback() {
                // Every lifecycle method is empty, so SDK notices are dropped. The code returned
                // to script reflects only whether BDConvert init threw, not whether the SDK later
                // reported onInitFailure or a failed event send.
                @Override
                public void onInitSuccess() {
                }

                @Override
                public void onInitFailure(int errorCode, Throwable throwable) {
                }

                @Override
                public void onEventSendSuccess(String eventName, String reflectEventId) {
                }

                @Override
                public void onEventSendFailure(String eventName, int errorCode, String msg, Throwable throwable) {
                }

                @Override
                public void onOtherError(int errorCode, Throwable throwable) {
                }
            });

            // init 用 ApplicationContext，传 Activity 作为上下文
            Context appContext = activity.getApplicationContext();
            // The application context goes in as the first argument and the Activity just obtained
            // from getActivitySafely as the third.
            BDConvert.INSTANCE.init(appContext, config, activity);

            // The flag is set only after init returned without throwing; every track method reads
            // it before sending.
            sInited = true;
            ret.put("code", 0);
            ret.put("msg", "ok");
            if (callback != null) {
                callback.invoke(ret);
            }
        } catch (Throwable e) {
            // Any Throwable, including Errors, ends up here as code -2; String.valueOf turns a
            // null message into the text "null" instead of putting null into the map.
            ret.put("code", -2);
            ret.put("msg", String.valueOf(e.getMessage()));
            if (callback != null) {
                callback.invoke(ret);
            }
        }
    }

    /**
     * 手动发送启动事件
     */
    @UniJSMethod(uiThread = true)
    public void sendLaunchEvent(UniJSCallback callback) {
        // Unlike the track methods, this does not check sInited; it needs only an Activity, whose
        // application context is handed to the SDK. Like init, it is marked to run on the UI
        // thread.
        Map<String, Object> ret = new HashMap<>();
        try {
            Activity activity = getActivitySafely();
            if (activity == null) {
                ret.put("code", -1);
                ret.put("msg", "Activity is null");
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }

            BDConvert.INSTANCE.sendLaunchEvent(activity.getApplicationContext());
            ret.put("code", 0);
            ret.put("msg", "ok");
            if (callback != null) {
                callback.invoke(ret);
            }
        } catch (Throwable e) {
            ret.put("code", -2);
            ret.put("msg", String.valueOf(e.getMessage()));
            if (callback != null) {
                callback.invoke(ret);
            }
        }
    }

    /**
     * 通用事件上报 V3
     *
     * 例：
     * bdConvertPlugin.trackEventV3(
     *   'purchase',
     *   { order_id: 'xxx', amount: 10.5, currency: 'CNY' },
     *   cb
     * );
     */
    @UniJSMethod(uiThread = false)
    public void trackEventV3(String eventName, com.alibaba.fastjson.JSONObject params, UniJSCallback callback) {
        // Checks run in order, so a call with an empty event name made before init reports -10
        // rather than -11. Params may be null and then go out as an empty properties object; the
        // method is marked to run off the UI thread.
        Map<String, Object> ret = new HashMap<>();
        try {
            if (!sInited) {
                ret.put("code", -10);
                ret.put("msg", "SDK not inited");
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }

            if (eventName == null || eventName.length() == 0) {
                ret.put("code", -11);
                ret.put("msg", "eventName is empty");
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }

            JSONObject props = convertToOrgJson(params);
            ConvertReportHelper.onEventV3(eventName, props);

            ret.put("code", 0);
            ret.put("msg", "ok");
            if (callback != null) {
                callback.invoke(ret);
            }
        } catch (Throwable e) {
            ret.put("code", -2);
            ret.put("msg", String.valueOf(e.getMessage()));
            if (callback != null) {
                callback.invoke(ret);
            }
        }
    }

    /**
     * 注册完成事件
     *
     * 同时上报 V3 的 active_register 事件与注册事件。
     */
    @UniJSMethod(uiThread = false)
    public void trackRegister(boolean isSuccess, UniJSCallback callback) {
        // Makes two SDK calls in order: a V3 event named active_register whose properties repeat
        // that name under event_type and origin_event, then a register event with the fixed method
        // "account" and the given success flag. If the second call throws, the first has already
        // been sent and the script still sees -2.
        Map<String, Object> ret = new HashMap<>();
        try {
            if (!sInited) {
                ret.put("code", -10);
                ret.put("msg", "SDK not inited");
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }

            // 直接构造 V3 参数
            JSONObject params = new JSONObject();
            // JSONObject.put declares JSONException, which is caught and ignored here, so a
            // failure would send the event with whichever properties had already been set.
            try {
                params.put("event_type", "active_register");
                params.put("origin_event", "active_register");
            } catch (JSONException e) {
                // ignore
            }
            ConvertReportHelper.onEventV3("active_register", params);

            ConvertReportHelper.onEventRegister("account", isSuccess);

            ret.put("code", 0);
            ret.put("msg", "ok");
            if (callback != null) {
                callback.invoke(ret);
            }
        } catch (Throwable e) {
            ret.put("code", -2);
            ret.put("msg", String.valueOf(e.getMessage()));
            if (callback != null) {
                callback.invoke(ret);
            }
        }
    }

    /**
     * 登录完成事件
     *
     * @param loginMethod 登录方式(如 "wechat"、"phone")
     * @param isSuccess   是否登录成功
     */
    @UniJSMethod(uiThread = false)
    public void trackLogin(String loginMethod, boolean isSuccess, UniJSCallback callback) {
        // A null loginMethod is sent as an empty string; the success flag passes through
        // unchanged.
        Map<String, Object> ret = new HashMap<>();
        try {
            if (!sInited) {
                ret.put("code", -10);
                ret.put("msg", "SDK not inited");
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }

            if (loginMethod == null) loginMethod = "";
            ConvertReportHelper.INSTANCE.onLoginEvent(loginMethod, isSuccess);

            ret.put("code", 0);
            ret.put("msg", "ok");
            if (callback != null) {
                callback.invoke(ret);
            }
        } catch (Throwable e) {
            ret.put("code", -2);
            ret.put("msg", String.valueOf(e.getMessage()));
            if (callback != null) {
                callback.invoke(ret);
            }
        }
    }

    /**
     * 购买完成事件
     *
     * @param contentId   商品 ID
     * @param contentName 商品名称
     * @param contentType 商品类型
     * @param goodsCount  商品数量
     * @param brand       品牌
     * @param currency    币种，默认 "CNY"
     * @param amount      金额（单位：元，可能带分），内部会 *100 压成“分”
     * @param isSuccess   是否购买成功
     */
    @UniJSMethod(uiThread = false)
    public void trackPurchase(String contentId,
                              String contentName,
                              String contentType,
                              int goodsCount,
                              String brand,
                              String currency,
                              double amount,
                              boolean isSuccess,
                              UniJSCallback callback) {
        // Null text fields become empty strings and a null currency becomes "CNY"; goodsCount is
        // passed through without a range check, so zero or negative counts reach the SDK
        // unchanged.
        Map<String, Object> ret = new HashMap<>();
        try {
            if (!sInited) {
                ret.put("code", -10);
                ret.put("msg", "SDK not inited");
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }

            if (contentId == null) contentId = "";
            if (contentName == null) contentName = "";
            if (contentType == null) contentType = "";
            if (brand == null) brand = "";
            if (currency == null) currency = "CNY";

            // 这里约定：amount 传入的是“元”，内部转成“分”
            int amountCents = (int) Math.round(amount * 100d);

            // isSuccess comes before amountCents, which is the last argument, so the order must
            // match the helper's signature. Amount conversion example: 10.5 yuan times 100 gives
            // 1050.0, which rounds to 1050 cents. Math.round returns a long and the int cast keeps
            // it exact only up to 2147483647 cents; a NaN amount rounds to 0.
            ConvertReportHelper.onEventPurchase(contentId,
                    contentName,
                    contentType,
                    goodsCount,
                    brand,
                    currency,
                    isSuccess,
                    amountCents);

            ret.put("code", 0);
            ret.put("msg", "ok");
            if (callback != null) {
                callback.invoke(ret);
            }
        } catch (Throwable e) {
            ret.put("code", -2);
            ret.put("msg", String.valueOf(e.getMessage()));
            if (callback != null) {
                callback.invoke(ret);
            }
        }
    }

    /**
     * 激活事件（手动补发）
     */
    @UniJSMethod(uiThread = false)
    public void trackActive(UniJSCallback callback) {
        // Re-sends an active event through the V3 path with origin_event and event_type both set
        // to "active". Nothing here guards against repeated calls, so each call sends another
        // event.
        Map<String, Object> ret = new HashMap<>();
        try {
            if (!sInited) {
                ret.put("code", -10);
                ret.put("msg", "SDK not inited");
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }

            JSONObject params = new JSONObject();
            try {
                params.put("origin_event", "active");
                params.put("event_type", "active");
            } catch (JSONException e) {
                // ignore
            }

            ConvertReportHelper.onEventV3("active", params);

            ret.put("code", 0);
            ret.put("msg", "ok");
            if (callback != null) {
                callback.invoke(ret);
            }
        } catch (Throwable e) {
            ret.put("code", -2);
            ret.put("msg", String.valueOf(e.getMessage()));
            if (callback != null) {
                callback.invoke(ret);
            }
        }
    }

    /**
     * 加购物车事件
     */
    @UniJSMethod(uiThread = false)
    public void trackAddToCart(String goodsId,
                               String goodsName,
                               String goodsType,
                               int goodsNum,
                               double amount,
                               UniJSCallback callback) {
        // The amount is sent as integer cents under the key amount; for example 19.99 yuan times
        // 100 gives 1998.9999999999998 as a double, and rounding brings it to 1999. goodsNum is
        // passed unvalidated, and null strings become empty so each key is present.
        Map<String, Object> ret = new HashMap<>();
        try {
            if (!sInited) {
                ret.put("code", -10);
                ret.put("msg", "SDK not inited");
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }

            // 这里统一：amount 以“元”为单位，转为整数分
            final int amountCents = (int) Math.round(amount * 100d);

            JSONObject params = new JSONObject();
            try {
                params.put("goods_id", goodsId == null ? "" : goodsId);
                params.put("goods_name", goodsName == null ? "" : goodsName);
                params.put("goods_type", goodsType == null ? "" : goodsType);
                params.put("goods_num", goodsNum);
                params.put("amount", amountCents);
            } catch (JSONException e) {
                // ignore
            }

            ConvertReportHelper.onEventV3("add_to_cart", params);

            ret.put("code", 0);
            ret.put("msg", "ok");
            if (callback != null) {
                callback.invoke(ret);
            }
        } catch (Throwable e) {
            ret.put("code", -2);
            ret.put("msg", String.valueOf(e.getMessage()));
            if (callback != null) {
                callback.invoke(ret);
            }
        }
    }

    /**
     * 查看内容事件
     */
    @UniJSMethod(uiThread = false)
    public void trackViewContent(String contentId,
                                 String contentName,
                                 String contentType,
                                 UniJSCallback callback) {
        // Each null field is replaced by an empty string, so all three content keys appear in the
        // payload even when the script passes null.
        Map<String, Object> ret = new HashMap<>();
        try {
            if (!sInited) {
                ret.put("code", -10);
                ret.put("msg", "SDK not inited");
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }

            JSONObject params = new JSONObject();
            try {
                params.put("content_id", contentId == null ? "" : contentId);
                params.put("content_name", contentName == null ? "" : contentName);
                params.put("content_type", contentType == null ? "" : contentType);
            } catch (JSONException e) {
                // ignore
            }

            ConvertReportHelper.onEventV3("view_content", params);

            ret.put("code", 0);
            ret.put("msg", "ok");
            if (callback != null) {
                callback.invoke(ret);
            }
        } catch (Throwable e) {
            ret.put("code", -2);
            ret.put("msg", String.valueOf(e.getMessage()));
            if (callback != null) {
                callback.invoke(ret);
            }
        }
    }

    /**
     * 完单事件
     * amount 单位：元
     */
    @UniJSMethod(uiThread = false)
    public void trackCompleteOrder(String orderId,
                                   double amount,
                                   String currency,
                                   UniJSCallback callback) {
        // Here the currency travels inside the V3 properties rather than as a dedicated SDK
        // argument as in trackPurchase; a null currency falls back to "CNY" just as it does there.
        Map<String, Object> ret = new HashMap<>();
        try {
            if (!sInited) {
                ret.put("code", -10);
                ret.put("msg", "SDK not inited");
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }

            // Same yuan-to-cents rounding: 0.015 * 100 comes out as exactly 1.5 as a double, so it
            // rounds half up to 2.
            int amountCents = (int) Math.round(amount * 100d);

            JSONObject params = new JSONObject();
            try {
                params.put("order_id", orderId == null ? "" : orderId);
                params.put("amount", amountCents);
                params.put("currency", currency == null ? "CNY" : currency);
            } catch (JSONException e) {
                // ignore
            }

            ConvertReportHelper.onEventV3("complete_order", params);

            ret.put("code", 0);
            ret.put("msg", "ok");
            if (callback != null) {
                callback.invoke(ret);
            }
        } catch (Throwable e) {
            ret.put("code", -2);
            ret.put("msg", String.valueOf(e.getMessage()));
            if (callback != null) {
                callback.invoke(ret);
            }
        }
    }

    /**
     * 开始支付事件
     * amount 单位：元
     */
    @UniJSMethod(uiThread = false)
    public void trackStartPay(String orderId,
                              double amount,
                              String payChannel,
                              UniJSCallback callback) {
        // The amount is converted as in the other methods; for example 0.1 yuan times 100 gives
        // 10.000000000000002, which rounds to 10 cents. A null payChannel is sent as an empty
        // string, and this event carries no currency key.
        Map<String, Object> ret = new HashMap<>();
        try {
            if (!sInited) {
                ret.put("code", -10);
                ret.put("msg", "SDK not inited");
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }

            int amountCents = (int) Math.round(amount * 100d);

            JSONObject params = new JSONObject();
            try {
                params.put("order_id", orderId == null ? "" : orderId);
                params.put("amount", amountCents);
                params.put("pay_channel", payChannel == null ? "" : payChannel);
            } catch (JSONException e) {
                // ignore
            }

            ConvertReportHelper.onEventV3("start_pay", params);

            ret.put("code", 0);
            ret.put("msg", "ok");
            if (callback != null) {
                callback.invoke(ret);
            }
        } catch (Throwable e) {
            ret.put("code", -2);
            ret.put("msg", String.valueOf(e.getMessage()));
            if (callback != null) {
                callback.invoke(ret);
            }
        }
    }

    /**
     * 提交表单事件
     */
    @UniJSMethod(uiThread = false)
    public void trackSubmitForm(String formId,
                                String formName,
                                UniJSCallback callback) {
        // There are no numeric fields here, so the only non-zero outcomes are the sInited check
        // and exceptions thrown by the SDK call.
        Map<String, Object> ret = new HashMap<>();
        try {
            if (!sInited) {
                ret.put("code", -10);
                ret.put("msg", "SDK not inited");
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }

            JSONObject params = new JSONObject();
            try {
                params.put("form_id", formId == null ? "" : formId);
                params.put("form_name", formName == null ? "" : formName);
            } catch (JSONException e) {
                // ignore
            }

            ConvertReportHelper.onEventV3("submit_form", params);

            ret.put("code", 0);
            ret.put("msg", "ok");
            if (callback != null) {
                callback.invoke(ret);
            }
        } catch (Throwable e) {
            ret.put("code", -2);
            ret.put("msg", String.valueOf(e.getMessage()));
            if (callback != null) {
                callback.invoke(ret);
            }
        }
    }

    /**
     * 阅读图文事件
     *
     * @param readDuration 阅读时长
     */
    @UniJSMethod(uiThread = false)
    public void trackReadArticle(String articleId,
                                 String articleName,
                                 int readDuration,
                                 UniJSCallback callback) {
        // readDuration is passed through as given, with no unit conversion or range check, so zero
        // or negative durations are sent unchanged.
        Map<String, Object> ret = new HashMap<>();
        try {
            if (!sInited) {
                ret.put("code", -10);
                ret.put("msg", "SDK not inited");
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }

            JSONObject params = new JSONObject();
            try {
                params.put("article_id", articleId == null ? "" : articleId);
                params.put("article_name", articleName == null ? "" : articleName);
                params.put("read_duration", readDuration);
            } catch (JSONException e) {
                // ignore
            }

            ConvertReportHelper.onEventV3("read_article", params);

            ret.put("code", 0);
            ret.put("msg", "ok");
            if (callback != null) {
                callback.invoke(ret);
            }
        } catch (Throwable e) {
            ret.put("code", -2);
            ret.put("msg", String.valueOf(e.getMessage()));
            if (callback != null) {
                callback.invoke(ret);
            }
        }
    }

    /**
     * 分享事件
     */
    @UniJSMethod(uiThread = false)
    public void trackShare(String shareType,
                           String contentId,
                           String contentType,
                           UniJSCallback callback) {
        // share_type is sent alongside the content id and type; nulls become empty strings as in
        // the other track methods.
        Map<String, Object> ret = new HashMap<>();
        try {
            if (!sInited) {
                ret.put("code", -10);
                ret.put("msg", "SDK not inited");
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }

            JSONObject params = new JSONObject();
            try {
                params.put("share_type", shareType == null ? "" : shareType);
                params.put("content_id", contentId == null ? "" : contentId);
                params.put("content_type", contentType == null ? "" : contentType);
            } catch (JSONException e) {
                // ignore
            }

            ConvertReportHelper.onEventV3("share", params);

            ret.put("code", 0);
            ret.put("msg", "ok");
            if (callback != null) {
                callback.invoke(ret);
            }
        } catch (Throwable e) {
            ret.put("code", -2);
            ret.put("msg", String.valueOf(e.getMessage()));
            if (callback != null) {
                callback.invoke(ret);
            }
        }
    }

    /**
     * 便捷工具：获取 AndroidID（如果你需要用于 customAndroidID 配置）
     *
     * 使用示例：
     * bdConvertPlugin.getAndroidId((id) => console.log('androidId', id.androidId));
     */
    @UniJSMethod(uiThread = false)
    public void getAndroidId(UniJSCallback callback) {
        // Works without init and without an Activity, because any Context from the instance is
        // enough. On success the map carries code 0 and androidId but no msg key, unlike the other
        // methods. Settings.Secure.getString may return null, which then becomes the androidId
        // value; the result can be fed back into init as customAndroidID.
        Map<String, Object> ret = new HashMap<>();
        try {
            Context context = getContextSafely();
            if (context == null) {
                ret.put("code", -1);
                ret.put("msg", "Context is null");
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );
            ret.put("code", 0);
            ret.put("androidId", androidId);
            if (callback != null) {
                callback.invoke(ret);
            }
        } catch (Throwable e) {
            ret.put("code", -2);
            ret.put("msg", String.valueOf(e.getMessage()));
            if (callback != null) {
                callback.invoke(ret);
            }
        }
    }

    /**
     * 设置自定义 OAID
     *
     * 设置后，SDK 通过 OAID 回调取得此值
     *
     * @param oaid 自定义 OAID 值，不能为空
     * @param callback 返回是否设置成功
     */
    @UniJSMethod(uiThread = false)
    public void setCustomOAID(String oaid, UniJSCallback callback) {
        // Needs no init: the value is stored in static state either way, and sdkInited in the
        // reply tells the script whether the SDK was already running. For example, "abc123" has
        // only six characters and gets -12. A repeated call overwrites the previous value.
        Map<String, Object> ret = new HashMap<>();
        try {
            if (oaid == null || oaid.length() == 0) {
                ret.put("code", -11);
                ret.put("msg", "OAID is empty");
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }

            // OAID 格式校验：至少 10 位，且不是全 0
            if (oaid.length() < 10 || oaid.equals("00000000-0000-0000-0000-000000000000")) {
                ret.put("code", -12);
                ret.put("msg", "Invalid OAID format");
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }

            // The volatile write makes the new value visible to the OAID lambda from init on
            // whatever thread the SDK invokes it.
            sCustomOaid = oaid;
            ret.put("code", 0);
            ret.put("msg", "OAID set successfully");
            ret.put("oaid", oaid);
            ret.put("sdkInited", sInited);

            if (callback != null) {
                callback.invoke(ret);
            }
        } catch (Throwable e) {
            ret.put("code", -2);
            ret.put("msg", String.valueOf(e.getMessage()));
            if (callback != null) {
                callback.invoke(ret);
            }
        }
    }

    /**
     * 安全获取当前 Activity，取不到时返回 null
     */
    private Activity getActivitySafely() {
        // mUniSDKInstance is inherited from UniModule. Its context is returned only when it is an
        // Activity; a non-Activity context, a null instance or any Throwable from getContext all
        // yield null.
        try {
            Context ctx = mUniSDKInstance != null ? mUniSDKInstance.getContext() : null;
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
        } catch (Throwable e) {
            // ignore
        }
        return null;
    }

    /**
     * Uses the same lookup as getActivitySafely but returns a Context of any type, which is why
     * getAndroidId can succeed where init and sendLaunchEvent would report -1.
     */
    private Context getContextSafely() {
        Context ctx = null;
        try {
            if (mUniSDKInstance != null) {
                ctx = mUniSDKInstance.getContext();
            }
        } catch (Throwable e) {
            // ignore
        }
        return ctx;
    }
}
