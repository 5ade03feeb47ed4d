// Stand-in for the ad-conversion SDK's settings (an ad service that no registry here serves):
// only what the plug-in sets, and what the stand-in reads back.
package com.bytedance.ads.convert.config;

import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;

import java.util.function.Supplier;

/** The settings that BDConvert.init takes; each setter keeps its value. */
public class BDConvertConfig {
    private boolean autoSendLaunchEvent;
    private boolean enableLog;
    private boolean playSessionEnable;
    private boolean enableOAID;
    private boolean enableIPFetch;
    private Supplier<String> customAndroidIDCallback;
    private Supplier<String> customOaidCallback;
    private BDConvertLifecycleCallback lifecycleCallback;

    public void setAutoSendLaunchEvent(boolean autoSendLaunchEvent) {
        this.autoSendLaunchEvent = autoSendLaunchEvent;
    }

    public boolean isAutoSendLaunchEvent() {
        return autoSendLaunchEvent;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public void setPlaySessionEnable(boolean playSessionEnable) {
        this.playSessionEnable = playSessionEnable;
    }

    public void setEnableOAID(boolean enableOAID) {
        this.enableOAID = enableOAID;
    }

    public void setEnableIPFetch(boolean enableIPFetch) {
        this.enableIPFetch = enableIPFetch;
    }

    /** The callback gives the Android ID that each report carries. */
    public void setCustomAndroidIDCallback(Supplier<String> customAndroidIDCallback) {
        this.customAndroidIDCallback = customAndroidIDCallback;
    }

    public Supplier<String> getCustomAndroidIDCallback() {
        return customAndroidIDCallback;
    }

    /** The callback gives the OAID that each report carries. */
    public void setCustomOaidCallback(Supplier<String> customOaidCallback) {
        this.customOaidCallback = customOaidCallback;
    }

    public Supplier<String> getCustomOaidCallback() {
        return customOaidCallback;
    }

    public void setLifecycleCallback(BDConvertLifecycleCallback lifecycleCallback) {
        this.lifecycleCallback = lifecycleCallback;
    }
}
