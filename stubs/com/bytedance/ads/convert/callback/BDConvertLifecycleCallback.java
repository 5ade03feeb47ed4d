// Stand-in for the ad-conversion SDK's lifecycle callback (an ad service that no registry here
// serves): the five methods that the plug-in overrides.
package com.bytedance.ads.convert.callback;

public interface BDConvertLifecycleCallback {
    void onInitSuccess();

    void onInitFailure(int errorCode, Throwable throwable);

    void onEventSendSuccess(String eventName, String reflectEventId);

    void onEventSendFailure(String eventName, int errorCode, String msg, Throwable throwable);

    void onOtherError(int errorCode, Throwable throwable);
}
