/*
 * Stand-in for Fabric Crashlytics (not served by any registry): crash reporting is a remote
 * service, so this only keeps the user data that the app hands it.
 */
package com.crashlytics.android;

public class Crashlytics {
    static String userIdentifier, userEmail, userName;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }

    public static void setUserName(String name) {
        userName = name;
    }
}
