package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config, which no registry serves here. There is no server to fetch
 * from, so no key ever gets a value, and getString gives "" as the real one does for a key without
 * one.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    /**
     * This works without an initialized FirebaseApp, unlike the real getInstance, which throws.
     */
    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return "";
    }
}
