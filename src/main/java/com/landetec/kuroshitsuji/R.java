package com.landetec.kuroshitsuji;

public final class R {
    public static final class anim {
        public static final int layout_animation_row_bottom_slide=0x7f040000;
        public static final int layout_animation_row_top_slide=0x7f040001;
        public static final int slide_bottom=0x7f040002;
        public static final int slide_top=0x7f040003;
    }
    public static final class array {
        public static final int background_effects_label=0x7f060002;
        public static final int background_effects_value=0x7f060003;
        public static final int speed_label=0x7f060000;
        public static final int speed_value=0x7f060001;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int pic_heitht=0x7f070000;
    }
    public static final class drawable {
        public static final int bg_port=0x7f020000;
        public static final int gallery_bg=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int menu_bg=0x7f020003;
        public static final int menu_bg_normal=0x7f020004;
        public static final int menu_bg_selected=0x7f020005;
        public static final int menu_item_bg=0x7f020006;
        public static final int no_noise_b=0x7f020007;
        public static final int thumbnail=0x7f020008;
    }
    public static final class id {
        public static final int AdLinearLayout=0x7f0a0006;
        public static final int add_alert_m1=0x7f0a0001;
        public static final int add_alert_m2=0x7f0a0003;
        public static final int add_alert_t1=0x7f0a0000;
        public static final int add_alert_t2=0x7f0a0002;
        public static final int gallery_1=0x7f0a0009;
        public static final int gallery_11=0x7f0a000a;
        public static final int gallery_view=0x7f0a0004;
        public static final int imageShow=0x7f0a0005;
        public static final int menu=0x7f0a0007;
        public static final int menu1=0x7f0a0008;
        public static final int menu_item_save=0x7f0a000b;
        public static final int menu_item_set=0x7f0a000c;
        public static final int menu_item_share=0x7f0a000d;
    }
    public static final class layout {
        public static final int ad_alert=0x7f030000;
        public static final int gallery=0x7f030001;
        public static final int main=0x7f030002;
        public static final int menu=0x7f030003;
    }
    public static final class string {
        public static final int about_application=0x7f080038;
        public static final int about_category_label=0x7f080036;
        public static final int about_response=0x7f080037;
        public static final int ad_alert_button_get=0x7f080010;
        public static final int ad_alert_m2=0x7f08000d;
        public static final int ad_alert_m3=0x7f08000f;
        public static final int ad_alert_t1=0x7f08000c;
        public static final int ad_alert_t2=0x7f08000e;
        public static final int ad_get_marks_error=0x7f080011;
        public static final int app_name=0x7f080000;
        public static final int author=0x7f080014;
        public static final int background_category_label=0x7f080015;
        public static final int background_random_label=0x7f080016;
        public static final int background_random_summary=0x7f08001a;
        public static final int background_select_label=0x7f080017;
        public static final int background_select_summary=0x7f08001b;
        public static final int background_switch_effects_label=0x7f080018;
        public static final int background_switch_effects_summary=0x7f08001c;
        public static final int background_switch_speed_label=0x7f080019;
        public static final int background_switch_speed_summary=0x7f08001d;
        public static final int description=0x7f080013;
        public static final int five_category_label=0x7f080033;
        public static final int five_random_insets_label=0x7f080034;
        public static final int five_random_insets_summary=0x7f080035;
        public static final int four_category_label=0x7f080030;
        public static final int four_random_insets_label=0x7f080031;
        public static final int four_random_insets_summary=0x7f080032;
        public static final int menu_item_save_text=0x7f080002;
        public static final int menu_item_set_text=0x7f080003;
        public static final int menu_item_share_text=0x7f080001;
        public static final int middle_category_label=0x7f08001e;
        public static final int middle_random_insets_label=0x7f08001f;
        public static final int middle_random_insets_summary=0x7f080020;
        public static final int save_result_faild=0x7f080005;
        public static final int save_result_success=0x7f080004;
        public static final int setAlertMessage=0x7f080009;
        public static final int setAlertTitle=0x7f080008;
        public static final int set_nagative_button_text=0x7f08000b;
        public static final int set_positive_button_text=0x7f08000a;
        public static final int set_wallpaper_faild=0x7f080007;
        public static final int set_wallpaper_success=0x7f080006;
        public static final int settings_label=0x7f080012;
        public static final int third_category_label=0x7f080021;
        public static final int third_open_alpha_label=0x7f080025;
        public static final int third_open_alpha_summary=0x7f08002c;
        public static final int third_open_label=0x7f080022;
        public static final int third_open_rotate_label=0x7f080023;
        public static final int third_open_rotate_summary=0x7f08002a;
        public static final int third_open_scale_label=0x7f080027;
        public static final int third_open_scale_summary=0x7f08002e;
        public static final int third_open_summary=0x7f080029;
        public static final int third_speed_alpha_label=0x7f080026;
        public static final int third_speed_alpha_summary=0x7f08002d;
        public static final int third_speed_rotate_label=0x7f080024;
        public static final int third_speed_rotate_summary=0x7f08002b;
        public static final int third_speed_scale_label=0x7f080028;
        public static final int third_speed_scale_summary=0x7f08002f;
    }
    public static final class style {
        public static final int NoTitle=0x7f090000;
    }
    public static final class xml {
        public static final int settings=0x7f050000;
        public static final int wallpaper=0x7f050001;
    }
}
