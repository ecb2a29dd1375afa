package com.a.a;

/**
 * Stand-in for the obfuscated crash-reporting kit (Crashlytics) handed to io.a.a.a.f.a at
 * AppStartListener; no registry serves the SDK.
 */
public class a_2 {
}
