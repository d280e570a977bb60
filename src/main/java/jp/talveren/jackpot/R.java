package jp.talveren.jackpot;

public final class R {

    public static final class xml {
        public static final int config=0x7f050000;
    }
    public static final class string {
        public static final int CLIENT_NAME=0x7f090042;
        public static final int ELB1_NAME=0x7f090053;
        public static final int ELB1_URL=0x7f090054;
        public static final int ELB5_NAME=0x7f090055;
        public static final int ELB5_URL=0x7f090056;
        public static final int FORCE_AB_OFFERWALL=0x7f09005e;
        public static final int LOCAL_NAME=0x7f090045;
        public static final int LOCAL_SERVER_URL=0x7f090046;
        public static final int PROD_NAME=0x7f090043;
        public static final int PROD_URL=0x7f090044;
        public static final int PROXY_URL=0x7f090057;
        public static final int QA2_NAME=0x7f090049;
        public static final int QA2_URL=0x7f09004a;
        public static final int QA3_NAME=0x7f09004b;
        public static final int QA3_URL=0x7f09004c;
        public static final int QA4_NAME=0x7f09004d;
        public static final int QA4_URL=0x7f09004e;
        public static final int QA6_NAME=0x7f09004f;
        public static final int QA6_URL=0x7f090050;
        public static final int QA7_NAME=0x7f090051;
        public static final int QA7_URL=0x7f090052;
        public static final int ST1_NAME=0x7f090047;
        public static final int ST1_URL=0x7f090048;
        public static final int aarki_app_id=0x7f09001e;
        public static final int aarki_client_security_key=0x7f090020;
        public static final int aarki_placement_id=0x7f09001f;
        public static final int aarki_placement_id_prod=0x7f09006f;
        public static final int aarki_placement_id_qa1=0x7f090061;
        public static final int aarki_placement_id_qa2=0x7f090063;
        public static final int aarki_placement_id_qa3=0x7f090065;
        public static final int aarki_placement_id_qa4=0x7f090067;
        public static final int aarki_placement_id_qa5=0x7f090069;
        public static final int aarki_placement_id_qa6=0x7f09006b;
        public static final int aarki_placement_id_qa7=0x7f09006d;
        public static final int about=0x7f0900d0;
        public static final int account_change=0x7f0900dc;
        public static final int account_link=0x7f0900d8;
        public static final int account_login=0x7f0900da;
        public static final int account_logout=0x7f0900d9;
        public static final int account_restore=0x7f0900db;
        public static final int account_switch_warning_msg=0x7f09011c;
        public static final int account_switch_warning_title=0x7f09011b;
        public static final int account_unlink=0x7f0900d7;
        public static final int adcolony_video_zone_id1=0x7f09001d;
        public static final int adcolony_video_zone_id_prod=0x7f09006e;
        public static final int adcolony_video_zone_id_qa1=0x7f090060;
        public static final int adcolony_video_zone_id_qa2=0x7f090062;
        public static final int adcolony_video_zone_id_qa3=0x7f090064;
        public static final int adcolony_video_zone_id_qa4=0x7f090066;
        public static final int adcolony_video_zone_id_qa5=0x7f090068;
        public static final int adcolony_video_zone_id_qa6=0x7f09006a;
        public static final int adcolony_video_zone_id_qa7=0x7f09006c;
        public static final int adcoony_adc_app_id=0x7f09001c;
        public static final int add=0x7f0900c4;
        public static final int add_boosts=0x7f0900fc;
        public static final int add_friend=0x7f0901db;
        public static final int add_friend_caps=0x7f0901dc;
        public static final int add_funds_percent_free=0x7f0900a7;
        public static final int adsystem_lb_prize_pool=0x7f090166;
        public static final int adsystem_lb_win=0x7f090165;
        public static final int all_payouts=0x7f09010d;
        public static final int almost_there=0x7f09015c;
        public static final int amazon_appstore_no_billing_body=0x7f09016d;
        public static final int amazon_appstore_no_billing_title=0x7f09016c;
        public static final int amount=0x7f0900e1;
        public static final int announcer_bonus=0x7f090238;
        public static final int announcer_free_spins=0x7f090239;
        public static final int app_id=0x7f09005f;
        public static final int app_name=0x7f090070;
        public static final int app_name_caps=0x7f090071;
        public static final int apply_boosts=0x7f09010b;
        public static final int ask_friends=0x7f090221;
        public static final int authentication_error_maintenance=0x7f09009c;
        public static final int authentication_error_user_banned=0x7f09009b;
        public static final int auto_spin=0x7f09007b;
        public static final int auto_spin_hint=0x7f09007e;
        public static final int back_to_lobby=0x7f090083;
        public static final int banned=0x7f090091;
        public static final int bet=0x7f090077;
        public static final int bet_amount_format=0x7f090267;
        public static final int beta_email_subject=0x7f090199;
        public static final int big_win=0x7f0900b9;
        public static final int big_win_awesome=0x7f09023c;
        public static final int big_win_great=0x7f09023b;
        public static final int big_win_nice=0x7f09023a;
        public static final int bonus_coins=0x7f090201;
        public static final int bonus_game_loading=0x7f090096;
        public static final int bonus_problem_load=0x7f0900b7;
        public static final int bonus_server_error_msg=0x7f090099;
        public static final int bonus_soon=0x7f0900b6;
        public static final int boo=0x7f09015d;
        public static final int boost_2x=0x7f090190;
        public static final int boost_3x=0x7f090191;
        public static final int boost_4x=0x7f090192;
        public static final int boost_5x=0x7f090193;
        public static final int boost_info_body=0x7f090195;
        public static final int boost_info_title=0x7f090194;
        public static final int boost_intro_body=0x7f090197;
        public static final int boost_intro_title=0x7f090196;
        public static final int boosters=0x7f0900cd;
        public static final int boosts=0x7f09010e;
        public static final int boosts_plus=0x7f0901b9;
        public static final int btn_copy_player_id=0x7f0901ab;
        public static final int btn_get_free_coins=0x7f09018c;
        public static final int btn_offer_list=0x7f09018a;
        public static final int btn_reject=0x7f0901ee;
        public static final int btn_share_with_facebook=0x7f0901a5;
        public static final int btn_via_email=0x7f0901a6;
        public static final int btn_via_sms=0x7f0901a7;
        public static final int btn_video_offer=0x7f090189;
        public static final int buy=0x7f090085;
        public static final int buy_boosts=0x7f09010a;
        public static final int buy_more=0x7f090148;
        public static final int buy_more_boosters=0x7f0900e2;
        public static final int buy_now=0x7f090086;
        public static final int cancel=0x7f09008f;
        public static final int check_back_later=0x7f0900b0;
        public static final int check_out_machine=0x7f0900a3;
        public static final int coin_caps=0x7f090250;
        public static final int coin_request=0x7f0901ea;
        public static final int coins=0x7f0900f4;
        public static final int coins_caps=0x7f090154;
        public static final int collect=0x7f090087;
        public static final int collect_social_bonus_label=0x7f090218;
        public static final int collect_social_bonus_label_2=0x7f090219;
        public static final int collect_special_bonus_label=0x7f090216;
        public static final int collect_special_bonus_remember_label=0x7f090217;
        public static final int com_facebook_choose_friends=0x7f090036;
        public static final int com_facebook_dialogloginactivity_ok_button=0x7f090025;
        public static final int com_facebook_image_download_unknown_error=0x7f090041;
        public static final int com_facebook_internet_permission_error_message=0x7f09003a;
        public static final int com_facebook_internet_permission_error_title=0x7f090039;
        public static final int com_facebook_like_button_liked=0x7f090027;
        public static final int com_facebook_like_button_not_liked=0x7f090026;
        public static final int com_facebook_loading=0x7f090038;
        public static final int com_facebook_loginview_cancel_action=0x7f09002d;
        public static final int com_facebook_loginview_log_in_button=0x7f090029;
        public static final int com_facebook_loginview_log_out_action=0x7f09002c;
        public static final int com_facebook_loginview_log_out_button=0x7f090028;
        public static final int com_facebook_loginview_logged_in_as=0x7f09002a;
        public static final int com_facebook_loginview_logged_in_using_facebook=0x7f09002b;
        public static final int com_facebook_logo_content_description=0x7f09002e;
        public static final int com_facebook_nearby=0x7f090037;
        public static final int com_facebook_picker_done_button_text=0x7f090035;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format=0x7f090033;
        public static final int com_facebook_placepicker_subtitle_format=0x7f090032;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format=0x7f090034;
        public static final int com_facebook_requesterror_password_changed=0x7f09003d;
        public static final int com_facebook_requesterror_permissions=0x7f09003f;
        public static final int com_facebook_requesterror_reconnect=0x7f09003e;
        public static final int com_facebook_requesterror_relogin=0x7f09003c;
        public static final int com_facebook_requesterror_web_login=0x7f09003b;
        public static final int com_facebook_tooltip_default=0x7f090040;
        public static final int com_facebook_usersettingsfragment_log_in_button=0x7f09002f;
        public static final int com_facebook_usersettingsfragment_logged_in=0x7f090030;
    }
    public static final class style {
        public static final int AppTheme=0x7f070008;
        public static final int Button=0x7f07001c;
        public static final int Button_Bottom=0x7f07001f;
        public static final int Button_Bottom_BoostMultiplier=0x7f070020;
        public static final int Button_Bottom_BoostSubText=0x7f070021;
        public static final int Button_Bottom_BoostSubText_Amount=0x7f070022;
        public static final int Button_Bottom_BoostSubText_BoostsRemaining=0x7f070023;
        public static final int Button_Okay=0x7f07001d;
        public static final int Button_Okay_Facebook=0x7f07001e;
        public static final int CustomToggleButton=0x7f070067;
        public static final int CustomToggleButton_Social=0x7f070068;
        public static final int Dialog=0x7f07004a;
        public static final int Dialog_BackToGame=0x7f070053;
        public static final int Dialog_Black=0x7f07005d;
        public static final int Dialog_BoostMultiplier=0x7f070063;
        public static final int Dialog_DarkBlue=0x7f070057;
        public static final int Dialog_DarkGreen=0x7f07005c;
        public static final int Dialog_DarkGrey=0x7f070059;
        public static final int Dialog_Facebook=0x7f07004b;
        public static final int Dialog_FreeSpins=0x7f07004c;
        public static final int Dialog_FreeSpins_Small=0x7f07004d;
        public static final int Dialog_Glowing=0x7f07005f;
        public static final int Dialog_Glowing_Black=0x7f070061;
        public static final int Dialog_Glowing_Purple=0x7f070060;
        public static final int Dialog_Grey=0x7f070058;
        public static final int Dialog_Italic=0x7f070062;
        public static final int Dialog_LightBlue=0x7f070055;
        public static final int Dialog_LightPurple=0x7f07005e;
        public static final int Dialog_NewLevel=0x7f07004e;
        public static final int Dialog_Orange=0x7f07005b;
        public static final int Dialog_Red=0x7f07005a;
        public static final int Dialog_Sand=0x7f070056;
        public static final int Dialog_Small=0x7f07004f;
        public static final int Dialog_Small_Button=0x7f070050;
        public static final int Dialog_Title=0x7f070051;
        public static final int Dialog_Title_Purple=0x7f070052;
        public static final int Dialog_Yellow=0x7f070054;
        public static final int Edit=0x7f070028;
        public static final int FreeSpinAnimation=0x7f07000c;
        public static final int Gradient=0x7f070030;
        public static final int GradientGlow=0x7f070034;
        public static final int GradientGlow_TourSideBarPurple=0x7f07006f;
        public static final int GradientGlow_TourSideBarRed=0x7f070070;
        public static final int GradientGlow_bg=0x7f070035;
        public static final int GradientGlow_bonus=0x7f070036;
        public static final int GradientGlow_bonus_small=0x7f070037;
        public static final int GradientGlow_fanvote=0x7f070047;
        public static final int GradientGlow_frontpage=0x7f070048;
        public static final int GradientGlow_goal=0x7f070045;
        public static final int GradientGlow_goal_large=0x7f070046;
        public static final int GradientGlow_jackpot=0x7f07003e;
        public static final int GradientGlow_jackpot_small=0x7f07003f;
        public static final int GradientGlow_lb=0x7f070044;
        public static final int GradientGlow_new_machine=0x7f070049;
        public static final int GradientGlow_orange=0x7f07003a;
        public static final int GradientGlow_promo=0x7f070040;
        public static final int GradientGlow_promo_small=0x7f070041;
        public static final int GradientGlow_scatter=0x7f070038;
        public static final int GradientGlow_scatter_small=0x7f07003b;
        public static final int GradientGlow_social_title=0x7f070039;
        public static final int GradientGlow_tour=0x7f070043;
        public static final int GradientGlow_tourney=0x7f070042;
        public static final int GradientGlow_xp=0x7f07003c;
        public static final int GradientGlow_xp_small=0x7f07003d;
        public static final int Gradient_Blue=0x7f070031;
        public static final int Gradient_Yellow=0x7f070032;
        public static final int Gradient_lb=0x7f070033;
        public static final int Impact=0x7f070024;
        public static final int Impact_Glowing=0x7f070025;
        public static final int LeaderboardEventBurstOverlay=0x7f070065;
        public static final int LeaderboardEventBurstOverlay_SmallTabs=0x7f070066;
        public static final int ListTransparentBackground=0x7f070071;
        public static final int PokerPaytableInfoTitle=0x7f07006b;
        public static final int PokerPaytableLeft=0x7f07006c;
        public static final int PokerPaytableLeftTitle=0x7f070069;
        public static final int PokerPaytableRight=0x7f07006d;
        public static final int PokerPaytableRightTitle=0x7f07006a;
        public static final int PokerPaytableSeparator=0x7f07006e;
        public static final int Scratcher=0x7f070029;
        public static final int Scratcher_Button=0x7f07002e;
        public static final int Scratcher_Italic=0x7f07002a;
        public static final int Scratcher_Italic_White=0x7f07002b;
        public static final int Scratcher_Number=0x7f07002d;
        public static final int Scratcher_Reward=0x7f07002f;
        public static final int Scratcher_TextView=0x7f07002c;
        public static final int SpecialScatter=0x7f070026;
        public static final int SpecialScatterPopupAnimation=0x7f070064;
        public static final int SpecialScatter_Header=0x7f070027;
        public static final int TextView=0x7f07000d;
        public static final int TextView_AddFunds=0x7f07000e;
        public static final int TextView_DarkerGrey=0x7f070016;
        public static final int TextView_Loading=0x7f070010;
        public static final int TextView_Loading_BonusGame=0x7f070011;
        public static final int TextView_Options=0x7f07000f;
        public static final int TextView_Panel=0x7f070012;
        public static final int TextView_Panel_Black=0x7f070017;
        public static final int TextView_Panel_Grey=0x7f070014;
        public static final int TextView_Panel_LeaderboardSubTab=0x7f07001b;
        public static final int TextView_Panel_LeaderboardTab=0x7f07001a;
        public static final int TextView_Panel_TabText=0x7f070019;
        public static final int TextView_Panel_TabTitle=0x7f070018;
        public static final int TextView_Panel_White=0x7f070015;
        public static final int TextView_Panel_Yellow=0x7f070013;
        public static final int Theme_IAPTheme=0x7f070000;
        public static final int TransparentDialog=0x7f070009;
        public static final int TransparentDialog_FreeSpin=0x7f07000b;
        public static final int TransparentDialog_NoDim=0x7f07000a;
        public static final int WalletFragmentDefaultButtonTextAppearance=0x7f070003;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance=0x7f070002;
        public static final int WalletFragmentDefaultDetailsTextAppearance=0x7f070001;
        public static final int WalletFragmentDefaultStyle=0x7f070004;
        public static final int com_facebook_loginview_default_style=0x7f070005;
        public static final int com_facebook_loginview_silver_style=0x7f070006;
        public static final int tooltip_bubble_text=0x7f070007;
    }
    public static final class styleable {
        public static final int[] AdsAttrs={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;
        public static final int[] CustomImageView={
            0x7f010037
        };
        public static final int CustomImageView_drawableToSubSample=0;
        public static final int[] CustomTextView={
            0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b,
            0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f,
            0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043,
            0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047,
            0x7f010048, 0x7f010049
        };
        public static final int CustomTextView_clickDelegateBottom=2;
        public static final int CustomTextView_clickDelegateLeft=3;
        public static final int CustomTextView_clickDelegateRight=4;
        public static final int CustomTextView_clickDelegateTop=1;
        public static final int CustomTextView_gradientColor1=5;
        public static final int CustomTextView_gradientColor2=6;
        public static final int CustomTextView_gradientEndX=8;
        public static final int CustomTextView_gradientEndY=10;
        public static final int CustomTextView_gradientStartX=7;
        public static final int CustomTextView_gradientStartY=9;
        public static final int CustomTextView_outlineColor=14;
        public static final int CustomTextView_outlineWidth=13;
        public static final int CustomTextView_textGlowColor=11;
        public static final int CustomTextView_textGlowRadius=12;
        public static final int CustomTextView_typeface=0;
        public static final int CustomTextView_underline=15;
        public static final int CustomTextView_useCustomHighlights=16;
        public static final int CustomTextView_useStrikeThrough=17;
        public static final int[] MapAttrs={
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010
        };
        public static final int MapAttrs_cameraBearing=1;
        public static final int MapAttrs_cameraTargetLat=2;
        public static final int MapAttrs_cameraTargetLng=3;
        public static final int MapAttrs_cameraTilt=4;
        public static final int MapAttrs_cameraZoom=5;
        public static final int MapAttrs_mapType=0;
        public static final int MapAttrs_uiCompass=6;
        public static final int MapAttrs_uiRotateGestures=7;
        public static final int MapAttrs_uiScrollGestures=8;
        public static final int MapAttrs_uiTiltGestures=9;
        public static final int MapAttrs_uiZoomControls=10;
        public static final int MapAttrs_uiZoomGestures=11;
        public static final int MapAttrs_useViewLifecycle=12;
        public static final int MapAttrs_zOrderOnTop=13;
        public static final int[] ScratchableImageView={
            0x7f01004a
        };
        public static final int ScratchableImageView_src=0;
        public static final int[] WalletFragmentOptions={
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014
        };
        public static final int WalletFragmentOptions_theme=0;
        public static final int WalletFragmentOptions_environment=1;
        public static final int WalletFragmentOptions_fragmentStyle=2;
        public static final int WalletFragmentOptions_fragmentMode=3;
        public static final int[] WalletFragmentStyle={
            0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
            0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
            0x7f01001d, 0x7f01001e, 0x7f01001f
        };
        public static final int WalletFragmentStyle_buyButtonAppearance=3;
        public static final int WalletFragmentStyle_buyButtonHeight=0;
        public static final int WalletFragmentStyle_buyButtonText=2;
        public static final int WalletFragmentStyle_buyButtonWidth=1;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground=6;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground=8;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance=7;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance=5;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType=10;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor=9;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance=4;
        public static final int[] com_facebook_friend_picker_fragment={
            0x7f010027
        };
        public static final int com_facebook_friend_picker_fragment_multi_select=0;
        public static final int[] com_facebook_like_view={
            0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
            0x7f010036
        };
        public static final int com_facebook_like_view_auxiliary_view_position=3;
        public static final int com_facebook_like_view_foreground_color=0;
        public static final int com_facebook_like_view_horizontal_alignment=4;
        public static final int com_facebook_like_view_object_id=1;
        public static final int com_facebook_like_view_style=2;
        public static final int[] com_facebook_login_view={
            0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f
        };
        public static final int com_facebook_login_view_confirm_logout=0;
        public static final int com_facebook_login_view_fetch_user_info=1;
        public static final int com_facebook_login_view_login_text=2;
        public static final int com_facebook_login_view_logout_text=3;
        public static final int[] com_facebook_picker_fragment={
            0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023,
            0x7f010024, 0x7f010025, 0x7f010026
        };
        public static final int com_facebook_picker_fragment_done_button_background=6;
        public static final int com_facebook_picker_fragment_done_button_text=4;
        public static final int com_facebook_picker_fragment_extra_fields=1;
        public static final int com_facebook_picker_fragment_show_pictures=0;
        public static final int com_facebook_picker_fragment_show_title_bar=2;
        public static final int com_facebook_picker_fragment_title_bar_background=5;
        public static final int com_facebook_picker_fragment_title_text=3;
        public static final int[] com_facebook_place_picker_fragment={
            0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b
        };
        public static final int com_facebook_place_picker_fragment_radius_in_meters=0;
        public static final int com_facebook_place_picker_fragment_results_limit=1;
        public static final int com_facebook_place_picker_fragment_search_text=2;
        public static final int com_facebook_place_picker_fragment_show_search_box=3;
        public static final int[] com_facebook_profile_picture_view={
            0x7f010030, 0x7f010031
        };
        public static final int com_facebook_profile_picture_view_is_cropped=1;
        public static final int com_facebook_profile_picture_view_preset_size=0;
    }
}
