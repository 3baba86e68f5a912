// Stand-in for the Facebook Audience Network's AdSize: only the 320x50 banner.
package com.facebook.ads;

public enum AdSize {
    BANNER_320_50
}
