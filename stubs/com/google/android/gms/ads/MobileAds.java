/*
 * Stand-in for the Google Mobile Ads service, which no registry here serves. Ads are not part of
 * this build: initialising does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
