// Stand-in for the ad-conversion SDK (an ad service that no registry here serves). It sends
// nothing anywhere: it keeps each report in REPORTS, so that a run can show what was reported.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.json.JSONObject;

public final class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();

    /** Every report, in order; the start and the tests read and clear it. */
    public static final List<Report> REPORTS = new CopyOnWriteArrayList<>();

    private volatile BDConvertConfig config;

    private BDConvert() {
    }

    public void init(Context context, BDConvertConfig config, Activity activity) {
        this.config = config;
        if (config.isAutoSendLaunchEvent()) {
            sendLaunchEvent(context);
        }
    }

    public void sendLaunchEvent(Context context) {
        report("launch", new JSONObject());
    }

    /** Keeps one report with the ids that the config's callbacks give at this moment. */
    public void report(String eventName, JSONObject properties) {
        BDConvertConfig current = config;
        String oaid = current == null ? null : idFrom(current.getCustomOaidCallback());
        String androidId = current == null ? null : idFrom(current.getCustomAndroidIDCallback());
        REPORTS.add(new Report(eventName, properties, oaid, androidId));
    }

    private static String idFrom(Supplier<String> callback) {
        return callback == null ? null : callback.get();
    }

    /** One event as the SDK was told it. */
    public static final class Report {
        public final String eventName;
        public final JSONObject properties;
        public final String oaid;
        public final String androidId;

        Report(String eventName, JSONObject properties, String oaid, String androidId) {
            this.eventName = eventName;
            this.properties = properties;
            this.oaid = oaid;
            this.androidId = androidId;
        }

        @Override
        public String toString() {
            return eventName + " " + properties + " oaid=" + oaid + " androidId=" + androidId;
        }
    }
}
