// Stand-in for the uni-app runtime, which no registry here serves: only what the plug-in uses.
package io.dcloud.feature.uniapp.common;

import android.content.Context;

/** The page that a module serves, made with the page's Context. */
public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
