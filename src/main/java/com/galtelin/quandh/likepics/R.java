package com.galtelin.quandh.likepics;

public final class R {

    public static final class anim {
        public static final int layout_bottom_to_top = 2130968576;
    }

    public static final class attr {
    }

    public static final class drawable {
        public static final int aboutbody = 2130837504;
        public static final int administrator = 2130837505;
        public static final int blue_seekbar = 2130837506;
        public static final int blue_seekbar_progress = 2130837507;
        public static final int brightness = 2130837508;
        public static final int brightness_pressed = 2130837509;
        public static final int camera = 2130837510;
        public static final int camera_pressed = 2130837511;
        public static final int cancel = 2130837512;
        public static final int cancel_pressed = 2130837513;
        public static final int checkmark = 2130837514;
        public static final int checkmark_pressed = 2130837515;
        public static final int close = 2130837516;
        public static final int contrast = 2130837517;
        public static final int contrast_pressed = 2130837518;
        public static final int crop = 2130837519;
        public static final int crop_pressed = 2130837520;
        public static final int cross = 2130837521;
        public static final int cross_pressed = 2130837522;
        public static final int detail_back = 2130837523;
        public static final int diskette = 2130837524;
        public static final int diskette_pressed = 2130837525;
        public static final int effect = 2130837526;
        public static final int effect_aqueous = 2130837527;
        public static final int effect_board = 2130837528;
        public static final int effect_burn_paper = 2130837529;
        public static final int effect_carpet = 2130837530;
        public static final int effect_charcoal = 2130837531;
        public static final int effect_focus = 2130837532;
        public static final int effect_grunge3 = 2130837533;
        public static final int effect_leather_paper = 2130837534;
        public static final int effect_lighting2 = 2130837535;
        public static final int effect_lighting3 = 2130837536;
        public static final int effect_lighting4 = 2130837537;
        public static final int effect_lomoart = 2130837538;
        public static final int effect_louis_daguerre = 2130837539;
        public static final int effect_old_cover = 2130837540;
        public static final int effect_old_paper2 = 2130837541;
        public static final int effect_old_photo1 = 2130837542;
        public static final int effect_old_photo2 = 2130837543;
        public static final int effect_old_photo3 = 2130837544;
        public static final int effect_old_style = 2130837545;
        public static final int effect_oldphoto1 = 2130837546;
        public static final int effect_peel = 2130837547;
        public static final int effect_pressed = 2130837548;
        public static final int effect_scrape = 2130837549;
        public static final int effect_sketch1 = 2130837550;
        public static final int effect_sketch2 = 2130837551;
        public static final int effect_sun_rays = 2130837552;
        public static final int effect_viewfinder = 2130837553;
        public static final int effect_vintage = 2130837554;
        public static final int effect_vintage2 = 2130837555;
        public static final int effect_wall1 = 2130837556;
        public static final int effect_wall2 = 2130837557;
        public static final int effect_wallpaper = 2130837558;
        public static final int fill = 2130837559;
        public static final int fill_pressed = 2130837560;
        public static final int flip = 2130837561;
        public static final int flip_pressed = 2130837562;
        public static final int flip_vertical = 2130837563;
        public static final int flip_vertical_pressed = 2130837564;
        public static final int gallery = 2130837565;
        public static final int gallery_pressed = 2130837566;
        public static final int green_seekbar = 2130837567;
        public static final int green_seekbar_progress = 2130837568;
        public static final int h_nav_back = 2130837569;
        public static final int ic_launcher = 2130837570;
        public static final int icon_brightness = 2130837571;
        public static final int icon_camera = 2130837572;
        public static final int icon_cancel = 2130837573;
        public static final int icon_checkmark = 2130837574;
        public static final int icon_contrast = 2130837575;
        public static final int icon_crop = 2130837576;
        public static final int icon_cross = 2130837577;
        public static final int icon_diskette = 2130837578;
        public static final int icon_effect = 2130837579;
        public static final int icon_fill = 2130837580;
        public static final int icon_flip = 2130837581;
        public static final int icon_flip_vertical = 2130837582;
        public static final int icon_gallery = 2130837583;
        public static final int icon_mobile = 2130837584;
        public static final int icon_motion_blur = 2130837585;
        public static final int icon_rate = 2130837586;
        public static final int icon_rotate = 2130837587;
        public static final int icon_rotate180 = 2130837588;
        public static final int icon_rotate_90 = 2130837589;
        public static final int icon_rotate_left = 2130837590;
        public static final int icon_rotate_right = 2130837591;
        public static final int icon_saturation = 2130837592;
        public static final int icon_share = 2130837593;
        public static final int mobile = 2130837594;
        public static final int mobile_pressed = 2130837595;
        public static final int motion_blur = 2130837596;
        public static final int motion_blur_pressed = 2130837597;
        public static final int rate = 2130837598;
        public static final int rate_pressed = 2130837599;
        public static final int rotate = 2130837600;
        public static final int rotate180 = 2130837601;
        public static final int rotate180_pressed = 2130837602;
        public static final int rotate_90 = 2130837603;
        public static final int rotate_90_pressed = 2130837604;
        public static final int rotate_left = 2130837605;
        public static final int rotate_left_pressed = 2130837606;
        public static final int rotate_pressed = 2130837607;
        public static final int rotate_right = 2130837608;
        public static final int rotate_right_pressed = 2130837609;
        public static final int saturation = 2130837610;
        public static final int saturation_pressed = 2130837611;
        public static final int seekbar = 2130837612;
        public static final int seekbar_background = 2130837613;
        public static final int seekbar_progress = 2130837614;
        public static final int share = 2130837615;
        public static final int share_pressed = 2130837616;
        public static final int smiley_wink = 2130837617;
        public static final int v_nav_back = 2130837618;
        public static final int welcome = 2130837619;
    }

    public static final class id {
        public static final int TextView01 = 2131165184;
        public static final int about_menu = 2131165232;
        public static final int adView = 2131165192;
        public static final int advanced_effect_button = 2131165223;
        public static final int apply_button = 2131165202;
        public static final int brightness_button = 2131165226;
        public static final int brightness_seekbar = 2131165206;
        public static final int camera_button = 2131165230;
        public static final int cancel_button = 2131165200;
        public static final int contrast_button = 2131165227;
        public static final int contrast_seekbar = 2131165208;
        public static final int crop_button = 2131165197;
        public static final int discard_button = 2131165219;
        public static final int edit_button = 2131165198;
        public static final int effect_button = 2131165222;
        public static final int effect_gallery = 2131165204;
        public static final int flip_button = 2131165225;
        public static final int flip_horizontal_button = 2131165210;
        public static final int flip_vertical_button = 2131165211;
        public static final int gallery_button = 2131165229;
        public static final int hs_tools = 2131165194;
        public static final int image_view = 2131165186;
        public static final int item_effect = 2131165188;
        public static final int item_image = 2131165189;
        public static final int item_name = 2131165190;
        public static final int ll_apply_cancel = 2131165199;
        public static final int ll_detail_brightness = 2131165205;
        public static final int ll_detail_contrast = 2131165207;
        public static final int ll_detail_flip = 2131165209;
        public static final int ll_detail_rotate = 2131165212;
        public static final int ll_detail_saturation = 2131165216;
        public static final int ll_done = 2131165218;
        public static final int ll_edit_parent = 2131165185;
        public static final int ll_group1_detail = 2131165203;
        public static final int ll_group_parent = 2131165187;
        public static final int ll_items = 2131165193;
        public static final int ll_main_parent = 2131165191;
        public static final int ll_tools = 2131165221;
        public static final int rate_button = 2131165231;
        public static final int rotate180_button = 2131165215;
        public static final int rotate90_button = 2131165213;
        public static final int rotate_90_button = 2131165214;
        public static final int rotate_button = 2131165224;
        public static final int saturation_button = 2131165228;
        public static final int saturation_seekbar = 2131165217;
        public static final int save_button = 2131165220;
        public static final int share_button = 2131165196;
        public static final int title_textview = 2131165201;
        public static final int wallpaper_button = 2131165195;
    }

    public static final class layout {
        public static final int aboutdialog = 2130903040;
        public static final int edit = 2130903041;
        public static final int effect = 2130903042;
        public static final int item = 2130903043;
        public static final int main = 2130903044;
        public static final int sub_ll_apply_cancel = 2130903045;
        public static final int sub_ll_auto_effects = 2130903046;
        public static final int sub_ll_detail_brightness = 2130903047;
        public static final int sub_ll_detail_contrast = 2130903048;
        public static final int sub_ll_detail_flip = 2130903049;
        public static final int sub_ll_detail_rotate = 2130903050;
        public static final int sub_ll_detail_saturation = 2130903051;
        public static final int sub_ll_done = 2130903052;
        public static final int sub_ll_tools = 2130903053;
        public static final int welcome = 2130903054;
    }

    public static final class menu {
        public static final int menu = 2131099648;
    }

    public static final class string {
        public static final int about = 2131034126;
        public static final int advanced_effect_tool = 2131034114;
        public static final int app_name = 2131034112;
        public static final int brightness_tool = 2131034118;
        public static final int camera_view = 2131034124;
        public static final int contrast_tool = 2131034119;
        public static final int crop_tool = 2131034115;
        public static final int edit_view = 2131034123;
        public static final int effect_tool = 2131034113;
        public static final int flip_tool = 2131034117;
        public static final int gallery_view = 2131034121;
        public static final int rotate_tool = 2131034116;
        public static final int saturation_tool = 2131034120;
        public static final int share_view = 2131034122;
        public static final int wallpaper_view = 2131034125;
    }

    public static final class styleable {
        public static final int[] HelloGallery = {android.R.attr.galleryItemBackground};
        public static final int HelloGallery_android_galleryItemBackground = 0;
    }
}
