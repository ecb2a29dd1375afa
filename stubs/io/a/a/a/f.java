package io.a.a.a;

import android.content.Context;

/**
 * Stand-in for the obfuscated crash-reporting start f.a(context, kit) called at AppStartListener
 * (Fabric.with(context, Crashlytics)); no registry serves the SDK. It reports nothing.
 */
public class f {

    public static void a(Context context, com.a.a.a_2 kit) {
    }
}
