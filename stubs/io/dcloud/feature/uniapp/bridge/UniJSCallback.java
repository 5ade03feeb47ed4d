// Stand-in for the uni-app runtime, which no registry here serves: only what the plug-in uses.
package io.dcloud.feature.uniapp.bridge;

/** Hands a module's answer back to the JS caller. */
public interface UniJSCallback {
    void invoke(Object data);
}
