// Stand-in for the uni-app runtime, which no registry here serves: only what the plug-in uses.
package io.dcloud.feature.uniapp.common;

/** Base of a native module; the runtime sets its instance before calling it. */
public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
