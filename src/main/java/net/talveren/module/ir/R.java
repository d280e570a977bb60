package net.talveren.module.ir;

/**
 * Look!  We've got an R!
 * 
 * Normally, an android module can rely on the application's R for
 * resources.  However, when building the Gree.net module in stand
 * alone mode, the application doesn't exist.  This includes no R file.
 * 
 * Since Android will not allow you to redefine an R file that conflicts
 * with an R file in the module, it is a conundrum on how to define strings
 * to be used in stand alone mode when part of a stand alone app.
 * 
 * The solution... make the string parameters dynamic. (e.g. do
 * not use R.).
 * 
 * We do, however, provide a default R file, so that the Android manifest
 * does not have to be different when in stand alone mode versus using
 * the library version of the module.  This R file is not real, but
 * rather a stub to keep the linker happy.
 */
public final class R {
    public static final class string {
      public final static int done = 2131296291;
      public final static int title_activity_trial_pay = 2131296292;

      public final static int trialpay_integration_url = 2131296282;
      public final static int adcoony_adc_app_id = 2131296284;
      public final static int adcolony_video_zone_id1 = 2131296285;
      public final static int aarki_placement_id = 2131296287;
      public final static int aarki_app_id = 2131296286;
      public final static int aarki_client_security_key = 2131296288;
      public final static int sponsorpay_app_id = 2131296289;
      public final static int sponsorpay_security_token = 2131296290;
      public final static int flurry_api_key = 2131296283;
    }

    public static final class layout {
      public final static int activity_trial_pay = 2130903047;
    }

    public static final class id {
      public final static int top = 2131755035;
      public final static int trialpay_done_button = 2131755069;
      public final static int trialpay_webview = 2131755070;
    }

    public static final class color {
        public final static int trialpay_background = 2131230743;
    }

    public static final class array {
        public final static int offer_videos = 2131427329;
        public final static int offer_walls = 2131427328;
    }
}
