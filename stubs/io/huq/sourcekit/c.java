package io.huq.sourcekit;

import android.app.Application;

/**
 * Stand-in for the obfuscated Huq location SDK entry (c.a().a(apiKey, application)) called in
 * MainActivity.onCreate; no registry serves the SDK. It records nothing.
 */
public class c {
    private static final c instance = new c();

    public static c a() {
        return instance;
    }

    public void a(String apiKey, Application application) {
    }
}
