package com.bralavo.componentads;

public final class R
{

    public R()
    {
    }

    public static final class style
    {

        public static final int bralavo_InterstitialDialogActivityTheme = 2131755470;

        public style()
        {
        }
    }

    public static final class layout
    {

        public static final int bralavo_interstitial_dialog = 2131427380;
        public static final int bralavo_interstitial_fullscreen = 2131427381;
        public static final int bralavo_interstitial_halfscreen = 2131427382;

        public layout()
        {
        }
    }

    public static final class id
    {

        public static final int bralavo_ad_choice = 2131296385;
        public static final int bralavo_app_banner = 2131296386;
        public static final int bralavo_app_desc = 2131296387;
        public static final int bralavo_app_icon = 2131296388;
        public static final int bralavo_app_name = 2131296389;
        public static final int bralavo_app_rating = 2131296390;
        public static final int bralavo_bottom_view = 2131296391;
        public static final int bralavo_content = 2131296392;
        public static final int bralavo_content_view = 2131296393;
        public static final int bralavo_download = 2131296394;
        public static final int bralavo_icon_close = 2131296395;
        public static final int bralavo_land_top_view = 2131296396;
        public static final int bralavo_loading_view = 2131296397;

        public id()
        {
        }
    }

    public static final class drawable
    {

        public static final int bralavo_ad_icon_ad = 2131230832;
        public static final int bralavo_banner_icon_close = 2131230833;
        public static final int bralavo_banner_main_bg = 2131230834;
        public static final int bralavo_banner_main_bg_selector = 2131230835;
        public static final int bralavo_component_shape_btn = 2131230840;
        public static final int bralavo_interstitial_icon_close = 2131230849;

        public drawable()
        {
        }
    }

    public static final class dimen
    {

        public static final int bralavo_banner_adchoice_size = 2131165330;
        public static final int bralavo_banner_close_size = 2131165331;
        public static final int bralavo_banner_desc_size = 2131165332;
        public static final int bralavo_banner_download_height = 2131165333;
        public static final int bralavo_banner_download_text_size = 2131165334;
        public static final int bralavo_banner_download_width = 2131165335;
        public static final int bralavo_banner_icon_width_height = 2131165336;
        public static final int bralavo_banner_margin_left_right = 2131165337;
        public static final int bralavo_banner_margin_top_bottom = 2131165338;
        public static final int bralavo_banner_star_size = 2131165339;
        public static final int bralavo_banner_title_size = 2131165340;
        public static final int bralavo_interstitial_button_height = 2131165341;
        public static final int bralavo_interstitial_button_margin_bottom_1 = 2131165342;
        public static final int bralavo_interstitial_button_margin_bottom_2 = 2131165343;
        public static final int bralavo_interstitial_button_margin_bottom_3 = 2131165344;
        public static final int bralavo_interstitial_button_text_size = 2131165345;
        public static final int bralavo_interstitial_close_margin_1 = 2131165346;
        public static final int bralavo_interstitial_close_margin_2 = 2131165347;
        public static final int bralavo_interstitial_close_margin_3 = 2131165348;
        public static final int bralavo_interstitial_close_size = 2131165349;
        public static final int bralavo_interstitial_desc_margin_top_bottom_1 = 2131165350;
        public static final int bralavo_interstitial_desc_margin_top_bottom_2 = 2131165351;
        public static final int bralavo_interstitial_desc_margin_top_bottom_3 = 2131165352;
        public static final int bralavo_interstitial_desc_text_size = 2131165353;
        public static final int bralavo_interstitial_icon_margin_bottom_1 = 2131165354;
        public static final int bralavo_interstitial_icon_margin_bottom_2 = 2131165355;
        public static final int bralavo_interstitial_icon_margin_bottom_3 = 2131165356;
        public static final int bralavo_interstitial_icon_margin_left_right_2 = 2131165357;
        public static final int bralavo_interstitial_icon_margin_left_right_3 = 2131165358;
        public static final int bralavo_interstitial_icon_margin_top_1 = 2131165359;
        public static final int bralavo_interstitial_icon_margin_top_2 = 2131165360;
        public static final int bralavo_interstitial_icon_margin_top_3 = 2131165361;
        public static final int bralavo_interstitial_icon_size_1 = 2131165362;
        public static final int bralavo_interstitial_icon_size_2 = 2131165363;
        public static final int bralavo_interstitial_size_text_size = 2131165364;
        public static final int bralavo_interstitial_star_margin_bottom = 2131165365;
        public static final int bralavo_interstitial_star_margin_top = 2131165366;
        public static final int bralavo_interstitial_star_size = 2131165367;
        public static final int bralavo_interstitial_title_size = 2131165368;

        public dimen()
        {
        }
    }

    public static final class color
    {

        public static final int bralavo_banner_button_bg_color = 2131099735;
        public static final int bralavo_banner_button_text_color = 2131099736;
        public static final int bralavo_banner_desc_color = 2131099737;
        public static final int bralavo_banner_icon_bg = 2131099738;
        public static final int bralavo_banner_title_color = 2131099739;
        public static final int bralavo_component_download_btn_color = 2131099740;
        public static final int bralavo_component_item_background = 2131099741;
        public static final int bralavo_component_transparent = 2131099742;
        public static final int bralavo_component_white = 2131099743;
        public static final int bralavo_interstitial_desc_color = 2131099744;

        public color()
        {
        }
    }

    public static final class string
    {

        public static final int bralavo_component_btn_download_text = 2131689707;

        public string()
        {
        }
    }

}
