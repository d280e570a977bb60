// Stand-in for the SponsorPay SDK: logging switch (recorded only).
package com.sponsorpay.utils;

public final class SponsorPayLogger {
    public static boolean enabled;

    public static void enableLogging(boolean shouldLog) { enabled = shouldLog; }
}
