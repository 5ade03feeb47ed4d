// Stand-in for the ad-conversion SDK's event reporter (an ad service that no registry here
// serves): each call becomes one report that BDConvert keeps.
package com.bytedance.ads.convert.event;

import com.bytedance.ads.convert.BDConvert;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConvertReportHelper {
    public static final ConvertReportHelper INSTANCE = new ConvertReportHelper();

    private ConvertReportHelper() {
    }

    public static void onEventV3(String eventName, JSONObject params) {
        BDConvert.INSTANCE.report(eventName, params);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        BDConvert.INSTANCE.report("register", properties("method", method, "isSuccess", isSuccess));
    }

    public static void onEventPurchase(String contentId, String contentName, String contentType, int goodsCount,
                                       String brand, String currency, boolean isSuccess, int amountCents) {
        BDConvert.INSTANCE.report("purchase", properties("contentId", contentId, "contentName", contentName,
                "contentType", contentType, "goodsCount", goodsCount, "brand", brand, "currency", currency,
                "isSuccess", isSuccess, "amountCents", amountCents));
    }

    public void onLoginEvent(String method, boolean isSuccess) {
        BDConvert.INSTANCE.report("login", properties("method", method, "isSuccess", isSuccess));
    }

    private static JSONObject properties(Object... keysAndValues) {
        JSONObject properties = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                properties.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return properties;
    }
}
