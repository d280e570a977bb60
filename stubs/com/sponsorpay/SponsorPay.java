// Stand-in for the SponsorPay SDK: records the credentials it is started with.
package com.sponsorpay;

import android.app.Activity;

public final class SponsorPay {
    public static String appId, userId, securityToken;

    public static void start(String appId, String userId, String securityToken, Activity activity) {
        SponsorPay.appId = appId;
        SponsorPay.userId = userId;
        SponsorPay.securityToken = securityToken;
    }
}
