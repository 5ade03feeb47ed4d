package com.example.bdconvert;

import android.app.Activity;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.bytedance.ads.convert.BDConvert;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the uni-app runtime's part for one app page and makes the calls that the page's JS
 * would make, under Robolectric as Android's host. Run it with {@code mvn -q test -Dtest=HostExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The device's own ANDROID_ID, which Robolectric leaves unset.
        Settings.Secure.putString(page.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        BDConvertModule module = new BDConvertModule();
        module.mUniSDKInstance = new UniSDKInstance(page);

        module.init(JSON.parseObject("{enableLog: true, enableOAID: true, enableIPFetch: true,"
                + " playSessionEnable: true, autoSendLaunchEvent: false, customAndroidID: ''}"), answer("init"));
        module.setCustomOAID("1a2b3c4d-5e6f-7081-92a3-b4c5d6e7f809", answer("setCustomOAID"));
        module.sendLaunchEvent(answer("sendLaunchEvent"));
        module.trackEventV3("purchase", JSON.parseObject("{order_id: 'order-1001', amount: 10.5, currency: 'CNY'}"),
                answer("trackEventV3"));
        module.trackPurchase("gem-60", "60 Gems", "virtual", 1, "Acme", "CNY", 6.0, true, answer("trackPurchase"));
        module.getAndroidId(answer("getAndroidId"));

        System.out.println("What the SDK stand-in kept:");
        for (BDConvert.Report report : BDConvert.REPORTS) {
            System.out.println("  " + report);
        }
    }

    private static UniJSCallback answer(String method) {
        return data -> System.out.println(method + " -> " + data);
    }
}
