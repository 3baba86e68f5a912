// Stand-in for the AppLovin SDK's AppLovinSdk: initialisation has nothing to set up here.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static void initializeSdk(Context context) {
    }
}
