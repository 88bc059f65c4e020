package com.velnenor.addoncamera.odmdualcameraeffect;

public final class R {
    public static final class anim {
        public static final int blink_toast = 2130968576;
        public static final int center_circle_anim = 2130968577;
        public static final int count_down = 2130968578;
        public static final int gps_anim = 2130968579;
        public static final int on_screen_hint_enter = 2130968580;
        public static final int on_screen_hint_exit = 2130968581;
        public static final int setting_listview_in = 2130968582;
        public static final int setting_listview_in_from_bottom = 2130968583;
        public static final int setting_listview_in_from_left = 2130968584;
        public static final int setting_listview_out = 2130968585;
        public static final int setting_listview_out_to_bottom = 2130968586;
        public static final int setting_listview_out_to_left = 2130968587;
        public static final int slide_in_left = 2130968588;
        public static final int slide_in_right = 2130968589;
        public static final int slide_in_up = 2130968590;
        public static final int slide_out_down = 2130968591;
        public static final int slide_out_left = 2130968592;
        public static final int slide_out_right = 2130968593;
        public static final int top_icon_anim = 2130968594;
        public static final int wideselfie_flash = 2130968595;
    }
    public static final class array {
        public static final int flashmode_texts=0x7f060001;
        public static final int flashmode_values=0x7f060000;
        public static final int pref_camera_anti_flicker_values = 0x7f06000d;
        public static final int pref_camera_iso_values = 0x7f06000e;
        public static final int pref_camera_preview_ratio_labels = 0x7f06000c;
        public static final int pref_camera_preview_ratio_values = 0x7f06000b;
        public static final int pref_volume_key_values = 0x7f06000f;
        public static final int resolution_values=0x7f060003;
        public static final int setting_listview_aspect_ratio_icons=0x7f060005;
        public static final int setting_listview_flash_icon_res=0x7f060002;
        public static final int setting_listview_resolution_texts=0x7f060004;
        public static final int setting_listview_switch_texts=0x7f060006;
        public static final int setting_listview_switch_values=0x7f060007;
        public static final int setting_listview_timer_icon_res=0x7f060009;

        public static final int setting_listview_timer_text_res=0x7f06000a;
        public static final int timer_values=0x7f060008;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int battery_value_color = 0x7f08003e;

        public static final int beauty_select_item_selected = 0x7f080039;
        public static final int beauty_select_item_text_normal_color = 0x7f080038;
        public static final int beauty_select_item_unselected = 0x7f08003a;
        public static final int bitmap_screennail_placeholder=0x7f080005;
        public static final int bokeh_indicator_shadow_color = 0x7f080045;
        public static final int bokeh_indicator_text_color = 0x7f080044;
        public static final int bokeh_state_indicator_bg_color = 0x7f080047;
        public static final int bokeh_state_indicator_text_color = 0x7f080046;
        public static final int bottombar_pressed = 0x7f080015;
        public static final int bottombar_unpressed = 0x7f080014;
        public static final int bright_foreground_disabled_holo_dark=0x7f08000f;
        public static final int bright_foreground_holo_dark=0x7f080010;
        public static final int burst_count_text_color = 0x7f08003b;
        public static final int burst_page_review_tiltebar_bg_color = 0x7f08003c;
        public static final int button_dark_transparent_background=0x7f080007;
        public static final int cache_background=0x7f080003;
        public static final int cache_placeholder=0x7f080004;
        public static final int default_background=0x7f080000;
        public static final int dialog_button_color = 0x7f08001c;

        public static final int dialog_text_color = 0x7f08001d;
        public static final int effect_disabled = 0x7f080041;
        public static final int effect_fixed = 0x7f080042;
        public static final int effect_normal = 0x7f080040;

        public static final int effect_reset_color = 0x7f080048;

        public static final int face_detect_start = 0x7f080011;
        public static final int filmstrip_background = 0x7f080017;
        public static final int focus_outer_ring_color = 0x7f08001a;
        public static final int fullscreen_dialog_background_color = 0x7f08001b;
        public static final int gallery_overlay_item_grey=0x7f08003d;
        public static final int gray = 0x7f080012;
        public static final int grid_line = 0x7f080019;
        public static final int holo_blue_light=0x7f08000e;
        public static final int indicator_progress_bar_color = 0x7f08002e;
        public static final int indicator_progress_bar_disable_color = 0x7f08002f;
        public static final int indicator_text_disable_color = 0x7f080032;
        public static final int indicator_text_normal_color = 0x7f080030;
        public static final int indicator_text_selected_color = 0x7f080031;
        public static final int indicators_background_color = 0x7f080018;
        public static final int ingest_date_tile_text=0x7f080009;
        public static final int ingest_highlight_semitransparent=0x7f080008;
        public static final int mode_cover_default_color = 0x7f080013;
        public static final int mode_icon_hover_highlight=0x7f08001f;
        public static final int mode_options_background = 0x7f080016;
        public static final int normal_state_color = 0x7f080033;
        public static final int photo_background=0x7f080001;
        public static final int photo_placeholder=0x7f080002;
        public static final int popup_background=0x7f08000d;
        public static final int popup_title_color=0x7f08000c;
        public static final int push_state_color = 0x7f080034;
        public static final int recording_time_elapsed_text=0x7f08000a;
        public static final int recording_time_remaining_text=0x7f08000b;
        public static final int setting_item_background = 0x7f080027;

        public static final int setting_item_disable_color = 0x7f080023;
        public static final int setting_item_normal_color = 0x7f080020;
        public static final int setting_item_push_color = 0x7f080021;
        public static final int setting_item_selected_color = 0x7f080022;

        public static final int setting_item_small_text_disable_color = 0x7f08002d;
        public static final int setting_item_small_text_normal_color = 0x7f08002b;
        public static final int setting_item_small_text_selected_color = 0x7f08002c;
        public static final int setting_item_text_disable_color = 0x7f08002a;
        public static final int setting_item_text_normal_color = 0x7f080028;
        public static final int setting_item_text_selected_color = 0x7f080029;
        public static final int setting_separator_color = 0x7f080024;
        public static final int setting_title_normal_color = 0x7f080025;
        public static final int setting_title_push_color = 0x7f080026;
        public static final int settings_cling_color = 0x7f08001e;
        public static final int shotmode_bg_color = 0x7f080035;

        public static final int slideshow_background=0x7f080006;
        public static final int toast_background = 0x7f080036;
        public static final int toast_text_color = 0x7f080037;
        public static final int transparent = 0x7f080043;

        public static final int viewfinder_countdown_circle_color = 0x7f08003f;
    }
    public static final class dimen {
        public static final int PMK_ARROW_HEIGHT = 0x7f0900ff;
        public static final int PMK_ARROW_MARGIN = 0x7f090100;
        public static final int PMK_ARROW_WIDTH = 0x7f0900fe;

        public static final int PMK_GALLERY_VIEW_ARROW_DISTANCE = 0x7f090107;

        public static final int PMK_GUIDE_ARROW_VIEW_LAND_HEIGHT = 0x7f090106;

        public static final int PMK_GUIDE_ARROW_VIEW_LAND_WIDTH = 0x7f090105;
        public static final int PMK_GUIDE_ARROW_VIEW_MARGIN_HOR = 0x7f090103;
        public static final int PMK_GUIDE_ARROW_VIEW_MARGIN_VER = 0x7f090104;
        public static final int PMK_GUIDE_ROTATE_VIEW_HEIGHT = 0x7f090102;
        public static final int PMK_GUIDE_ROTATE_VIEW_WIDTH = 0x7f090101;

        public static final int PMK_PROGRESS_BAR_CIRCLE_ITEM_SIZE_0 = 0x7f09010a;
        public static final int PMK_PROGRESS_BAR_CIRCLE_ITEM_SIZE_1 = 0x7f09010b;
        public static final int PMK_PROGRESS_BAR_CIRCLE_ITEM_SIZE_2 = 0x7f09010c;
        public static final int PMK_PROGRESS_BAR_CIRCLE_ITEM_SIZE_3 = 0x7f09010d;
        public static final int PMK_PROGRESS_BAR_CIRCLE_ITEM_SIZE_4 = 0x7f09010e;
        public static final int PMK_PROGRESS_BAR_ITEM_MARGIN_LEFT = 0x7f090108;
        public static final int PMK_PROGRESS_BAR_ITEM_MARGIN_RIGHT = 0x7f090109;
        public static final int PMK_PROGRESS_BAR_MARGIN_BOTTOM = 0x7f09016f;
        public static final int action_item_height=0x7f0900b3;
        public static final int album_set_item_image_height=0x7f0900b4;

        public static final int album_set_item_width=0x7f0900b5;
        public static final int album_slot_gap=0x7f0900ad;
        public static final int albumset_count_font_size=0x7f0900a9;

        public static final int albumset_count_offset=0x7f0900a7;
        public static final int albumset_icon_size=0x7f0900ac;
        public static final int albumset_label_background_height=0x7f0900a5;
        public static final int albumset_left_margin=0x7f0900aa;
        public static final int albumset_padding_bottom=0x7f0900a3;
        public static final int albumset_padding_top=0x7f0900a2;
        public static final int albumset_slot_gap=0x7f0900a4;
        public static final int albumset_title_font_size=0x7f0900a8;
        public static final int albumset_title_offset=0x7f0900a6;
        public static final int albumset_title_right_margin=0x7f0900ab;
        public static final int anim_start_capture_width = 0x7f09006a;

        public static final int appwidget_height=0x7f09009f;
        public static final int appwidget_width=0x7f09009e;
        public static final int auto_preview_padding=0x7f090141;
        public static final int auto_review_height_16x9 = 0x7f090157;
        public static final int auto_review_height_1x1 = 0x7f090155;

        public static final int auto_review_height_4x3 = 0x7f090156;

        public static final int auto_review_shadow_padding = 0x7f09015c;
        public static final int auto_review_tablet_height_16x9 = 0x7f09015b;
        public static final int auto_review_tablet_height_1x1 = 0x7f090159;

        public static final int auto_review_tablet_height_4x3 = 0x7f09015a;
        public static final int auto_review_tablet_width = 0x7f090158;

        public static final int auto_review_width = 0x7f090154;
        public static final int beauty_adjust_main_bottom_margin = 0x7f090168;
        public static final int beauty_seekbar_max_height = 0x7f09016c;
        public static final int beauty_seekbar_padding = 0x7f09016d;
        public static final int beauty_seekbar_text_margin = 0x7f09016a;
        public static final int beauty_seekbar_text_padding = 0x7f09016b;
        public static final int beauty_seekbar_width = 0x7f09016e;
        public static final int beauty_seekbview_paddingleft = 0x7f090169;
        public static final int beauty_select_item_horizontal_margin = 0x7f090167;
        public static final int beauty_select_item_padding = 0x7f090166;
        public static final int beauty_select_item_text_size = 0x7f090165;
        public static final int bestphoto_review_thumblist_bottom_margin = 0x7f090126;
        public static final int bestphoto_review_thumblist_height = 0x7f090124;
        public static final int bestphoto_review_thumblist_item_height = 0x7f090127;
        public static final int bestphoto_review_thumblist_item_margin = 0x7f090125;
        public static final int bestphoto_review_thumblist_item_padding = 0x7f090129;
        public static final int bestphoto_review_thumblist_item_width = 0x7f090128;
        public static final int bestphoto_review_titlebar_height = 0x7f090122;
        public static final int bestphoto_review_titlebar_margin = 0x7f090123;
        public static final int big_setting_popup_window_width = 0x7f09000f;
        public static final int big_setting_popup_window_width_xlarge = 0x7f090031;
        public static final int bottom_bar_height=0x7f09017e;
        public static final int bottom_bar_margin_back=0x7f09017d;
        public static final int bottom_bar_margin_bottom = 0x7f090140;
        public static final int bottom_bar_margin_gallery=0x7f09017c;
        public static final int bottom_bar_margin_record=0x7f09017b;
        public static final int btn_camera_layout_height=0x7f09008e;
        public static final int btn_camera_layout_width=0x7f09008d;
        public static final int btn_camera_margintop=0x7f09008f;
        public static final int burst_count_text_size = 0x7f090164;
        public static final int burst_count_view_item_horizontal_margin = 0x7f090162;
        public static final int burst_count_view_item_top_margin = 0x7f090163;
        public static final int burst_count_view_margin_bottom = 0x7f090160;
        public static final int burst_count_view_margin_left = 0x7f090161;
        public static final int cache_pin_margin=0x7f0900af;
        public static final int cache_pin_size=0x7f0900ae;
        public static final int camera_controls_size=0x7f090059;
        public static final int camera_film_strip_gap=0x7f09005a;
        public static final int capture_border = 0x7f090056;
        public static final int capture_margin_right = 0x7f090057;
        public static final int capture_margin_top = 0x7f090058;
        public static final int capture_size = 0x7f090055;
        public static final int capture_top_margin = 0x7f090172;
        public static final int common_toast_margin_left_right = 0x7f0900fb;

        public static final int common_toast_margin_top_bottom = 0x7f0900fa;

        public static final int default_cling_width = 0x7f0900cf;
        public static final int effect_item_size_h = 0x7f0900f2;

        public static final int effect_item_size_w = 0x7f0900f1;
        public static final int effect_item_text_margin = 0x7f0900f3;
        public static final int effect_menu_margin_bottom = 0x7f090153;
        public static final int effect_menu_margin_top = 0x7f090152;
        public static final int effect_progress_seekbar_height = 0x7f0900f4;
        public static final int effect_setting_clear_text_min_height = 0x7f090016;
        public static final int effect_setting_clear_text_min_height_xlarge = 0x7f090038;
        public static final int effect_setting_clear_text_size = 0x7f090015;

        public static final int effect_setting_clear_text_size_xlarge = 0x7f090037;
        public static final int effect_setting_item_icon_width = 0x7f090011;
        public static final int effect_setting_item_icon_width_xlarge = 0x7f090033;
        public static final int effect_setting_item_text_size = 0x7f090012;
        public static final int effect_setting_item_text_size_xlarge = 0x7f090034;
        public static final int effect_setting_type_text_left_padding = 0x7f090017;
        public static final int effect_setting_type_text_left_padding_xlarge = 0x7f090039;
        public static final int effect_setting_type_text_min_height = 0x7f090014;
        public static final int effect_setting_type_text_min_height_xlarge = 0x7f090036;
        public static final int effect_setting_type_text_size = 0x7f090013;
        public static final int effect_setting_type_text_size_xlarge = 0x7f090035;
        public static final int face_circle_stroke = 0x7f09004e;
        public static final int filmstrip_bottom_control_button_size=0x7f0900c0;

        public static final int filmstrip_bottom_control_layout_size=0x7f0900c3;
        public static final int filmstrip_bottom_control_middle_two_buttons_layout_size=0x7f0900c2;
        public static final int filmstrip_bottom_control_spacing=0x7f0900c1;
        public static final int focus_debug_stroke = 0x7f09004f;
        public static final int focus_inner_offset = 0x7f090049;
        public static final int focus_inner_ring_size = 0x7f0900c9;
        public static final int focus_inner_stroke = 0x7f09004c;
        public static final int focus_outer_ring_size = 0x7f0900c8;
        public static final int focus_outer_stroke = 0x7f09004b;
        public static final int focus_radius_offset = 0x7f090048;
        public static final int free_camera_view_layout_height = 0x7f09005c;
        public static final int free_camera_view_layout_width = 0x7f09005b;
        public static final int free_frame_layout_height = 0x7f09005e;
        public static final int free_frame_layout_width = 0x7f09005d;
        public static final int free_image_focus_layout_height = 0x7f090060;
        public static final int free_image_focus_layout_width = 0x7f09005f;
        public static final int gallery_button_height=0x7f09012f;
        public static final int gallery_button_width=0x7f09012e;
        public static final int gallery_frame_view_layout_height = 0x7f090075;
        public static final int gallery_frame_view_layout_width = 0x7f090074;
        public static final int gallery_frame_view_marginleft = 0x7f090077;
        public static final int gallery_frame_view_margintop = 0x7f090076;
        public static final int gallery_image_height=0x7f090131;

        public static final int gallery_image_width=0x7f090130;
        public static final int gallery_view_layout_height = 0x7f090071;
        public static final int gallery_view_layout_width = 0x7f090070;
        public static final int gallery_view_marginleft = 0x7f090073;
        public static final int gallery_view_margintop = 0x7f090072;
        public static final int grid_line_width = 0x7f0900c7;
        public static final int guide_dot_margin = 0x7f090099;
        public static final int guide_skip_btn_margin_bottom = 0x7f090098;
        public static final int guide_skip_btn_margin_right = 0x7f090097;

        public static final int guide_start_btn_height = 0x7f09009b;
        public static final int guide_start_btn_margin_bottom = 0x7f09009d;

        public static final int guide_start_btn_margin_right = 0x7f09009c;
        public static final int guide_start_btn_width = 0x7f09009a;
        public static final int hint_y_offset = 0x7f090000;
        public static final int icon_arrows_area_height=0x7f090096;
        public static final int icon_arrows_area_width=0x7f090095;

        public static final int icon_camera_layout_height=0x7f090091;
        public static final int icon_camera_layout_width=0x7f090090;
        public static final int icon_camera_margintop=0x7f090092;
        public static final int icon_rotate_height=0x7f090094;
        public static final int icon_rotate_width=0x7f090093;
        public static final int image_count_layout_height = 0x7f09006c;
        public static final int image_count_layout_width = 0x7f09006b;
        public static final int image_count_marginleft = 0x7f09006d;
        public static final int image_count_marginright = 0x7f09006e;
        public static final int image_count_margintop = 0x7f09006f;
        public static final int indicate_value_bottommagin_land = 0x7f090145;
        public static final int indicate_value_magin = 0x7f090143;

        public static final int indicate_value_rightmagin_land = 0x7f090144;
        public static final int indicator_animation_transition_y = 0x7f0900ec;

        public static final int indicator_bar_width = 0x7f09000c;

        public static final int indicator_bar_width_large = 0x7f090022;

        public static final int indicator_bar_width_xlarge = 0x7f09002e;
        public static final int indicator_beauty_text_margin_x = 0x7f090170;

        public static final int indicator_beauty_text_margin_y = 0x7f090171;
        public static final int indicator_exposure_text_margin_l = 0x7f090178;

        public static final int indicator_exposure_text_margin_p = 0x7f090177;

        public static final int indicator_gps_thermal_view_bottom_margin = 0x7f0900ed;
        public static final int indicator_gps_thermal_view_right_margin = 0x7f0900ee;

        public static final int indicator_icon_height = 0x7f0900c6;
        public static final int indicator_icon_width = 0x7f0900c5;
        public static final int indicator_item_icon_margin = 0x7f0900e5;
        public static final int indicator_item_margin = 0x7f0900e3;
        public static final int indicator_item_margin_land = 0x7f0900e4;

        public static final int indicator_item_size = 0x7f0900e6;

        public static final int indicator_item_text_margin = 0x7f0900e7;

        public static final int indicator_item_text_size = 0x7f0900e8;
        public static final int indicator_large_text_size = 0x7f0900df;

        public static final int indicator_progress_layout_size = 0x7f0900de;

        public static final int indicator_progress_seekbar_height = 0x7f0900da;

        public static final int indicator_progress_seekbar_margin = 0x7f0900dc;

        public static final int indicator_progress_seekbar_padding = 0x7f0900db;

        public static final int indicator_progress_seekbar_width = 0x7f0900d9;
        public static final int indicator_progressbar_offset = 0x7f0900ef;
        public static final int indicator_seekbar_padding = 0x7f0900e2;

        public static final int indicator_text_width_offset = 0x7f0900f0;

        public static final int indicator_view_bar_margin = 0x7f0900ea;

        public static final int indicator_view_margin = 0x7f0900e9;

        public static final int indicator_view_portrait_margin = 0x7f0900eb;
        public static final int indicator_view_width = 0x7f0900e0;

        public static final int indicator_zoom_seekbar_margin = 0x7f0900dd;
        public static final int manage_cache_bottom_height=0x7f0900b0;

        public static final int mode_list_settings_icon_margin=0x7f0900bf;

        public static final int mode_list_settings_icon_size=0x7f0900be;

        public static final int mode_options_toggle_padding=0x7f0900cb;

        public static final int mode_selector_icon_drawable_size=0x7f0900bc;

        public static final int mode_selector_icon_block_width=0x7f0900bb;
        public static final int mode_selector_item_height=0x7f0900bd;
        public static final int mode_selector_text_size=0x7f0900ba;
        public static final int mode_transition_view_icon_size=0x7f0900c4;
        public static final int navigation_bar_height=0x7f090053;
        public static final int navigation_bar_width=0x7f090054;
        public static final int note_module_dialog_height = 0x7f090135;
        public static final int note_module_dialog_width_land = 0x7f090137;
        public static final int note_module_dialog_width_por = 0x7f090136;
        public static final int onscreen_exposure_indicator_text_size=0x7f090019;

        public static final int onscreen_exposure_indicator_text_size_xlarge=0x7f09003b;
        public static final int onscreen_indicators_height=0x7f090018;

        public static final int onscreen_indicators_height_large=0x7f090024;

        public static final int onscreen_indicators_height_xlarge=0x7f09003a;
        public static final int option_button_circle_size = 0x7f0900ca;

        public static final int pano_mosaic_surface_height=0x7f090001;
        public static final int pano_mosaic_surface_height_xlarge=0x7f090025;
        public static final int pano_review_button_height=0x7f090003;
        public static final int pano_review_button_height_xlarge=0x7f090027;
        public static final int pano_review_button_width=0x7f090002;
        public static final int pano_review_button_width_xlarge=0x7f090026;
        public static final int permission_dialog_padding=0x7f09014b;
        public static final int permission_dialog_text_margin_left=0x7f090150;
        public static final int permission_dialog_text_margin_right=0x7f090151;
        public static final int permission_dialog_text_size1 = 0x7f09014c;

        public static final int permission_dialog_text_size2 = 0x7f09014d;

        public static final int permission_dialog_text_size3 = 0x7f09014e;

        public static final int permission_dialog_text_size4 = 0x7f09014f;
        public static final int permission_dialog_width = 0x7f09014a;
        public static final int photoeditor_original_text_margin=0x7f0900b9;

        public static final int photoeditor_original_text_size=0x7f0900b8;

        public static final int photoeditor_text_padding=0x7f0900b7;

        public static final int photoeditor_text_size=0x7f0900b6;
        public static final int pie_anglezone_width=0x7f090047;
        public static final int pie_arc_offset=0x7f090043;
        public static final int pie_arc_radius=0x7f090045;
        public static final int pie_deadzone_width=0x7f090046;
        public static final int pie_item_radius=0x7f090044;
        public static final int pie_progress_radius = 0x7f09003c;

        public static final int pie_progress_width = 0x7f09003d;
        public static final int pie_radius_increment = 0x7f09003f;

        public static final int pie_radius_start = 0x7f09003e;
        public static final int pie_touch_offset = 0x7f090041;

        public static final int pie_touch_slop = 0x7f090040;

        public static final int pie_view_size = 0x7f090042;
        public static final int pmk_review_button_goto_3d_view_height = 0x7f09012d;

        public static final int pmk_toast_margin_left_right = 0x7f0900fd;
        public static final int pmk_toast_margin_top = 0x7f0900fc;

        public static final int popup_title_frame_min_height = 0x7f09000e;
        public static final int popup_title_frame_min_height_xlarge = 0x7f090030;
        public static final int popup_title_text_size = 0x7f09000d;

        public static final int popup_title_text_size_xlarge = 0x7f09002f;

        public static final int preview_effect_seekbar_padding = 0x7f0900e1;
        public static final int preview_height = 0x7f09013f;
        public static final int preview_margin_1_1_constant = 0x7f09013c;

        public static final int preview_margin_top = 0x7f09013d;
        public static final int preview_margin_top_16_9 = 0x7f090139;
        public static final int preview_margin_top_1_1 = 0x7f09013b;
        public static final int preview_margin_top_1x1 = 0x7f09013e;
        public static final int preview_margin_top_21_9 = 0x7f090138;

        public static final int preview_margin_top_4_3 = 0x7f09013a;
        public static final int progress_text_marginleft = 0x7f090087;

        public static final int progress_text_margintop = 0x7f090086;

        public static final int progress_text_textsize = 0x7f090088;
        public static final int progressbar_layout_height = 0x7f090089;
        public static final int progressbar_margintop = 0x7f09008c;
        public static final int progressbar_paddingleft = 0x7f09008a;
        public static final int progressbar_paddingright = 0x7f09008b;
        public static final int progressview_layout_width = 0x7f090085;
        public static final int review_titlebar_button_height=0x7f09012b;
        public static final int review_titlebar_button_width=0x7f09012a;
        public static final int review_titlebar_margin=0x7f09012c;

        public static final int seekbar_text_size = 0x7f090142;

        public static final int select_item_text_size = 0x7f0900d3;

        public static final int setting_icon_size=0x7f090180;

        public static final int setting_item_height=0x7f09018b;

        public static final int setting_item_icon_margin_top=0x7f09018c;

        public static final int setting_item_icon_margin_top_land=0x7f09018e;

        public static final int setting_item_icon_width = 0x7f090010;

        public static final int setting_item_icon_width_large = 0x7f090023;

        public static final int setting_item_icon_width_xlarge = 0x7f090032;

        public static final int setting_item_image_translate = 0x7f090134;

        public static final int setting_item_list_margin = 0x7f09000b;

        public static final int setting_item_list_margin_xlarge = 0x7f09002d;

        public static final int setting_item_text_size = 0x7f090006;

        public static final int setting_item_text_size_xlarge = 0x7f090029;

        public static final int setting_item_text_translate = 0x7f090133;

        public static final int setting_item_text_width = 0x7f090009;

        public static final int setting_item_text_width_xlarge = 0x7f09002b;

        public static final int setting_item_title_margin_top=0x7f09018d;

        public static final int setting_item_title_margin_top_land=0x7f09018f;

        public static final int setting_item_width=0x7f09018a;

        public static final int setting_knob_text_size = 0x7f090008;

        public static final int setting_knob_width = 0x7f090007;

        public static final int setting_knob_width_xlarge = 0x7f09002a;

        public static final int setting_listview_divide_width = 0x7f090147;

        public static final int setting_listview_item_height = 0x7f090148;

        public static final int setting_listview_item_padding = 0x7f090149;

        public static final int setting_listview_width = 0x7f090146;

        public static final int setting_popup_right_margin = 0x7f090004;

        public static final int setting_popup_right_margin_large = 0x7f09001f;

        public static final int setting_popup_window_width = 0x7f09000a;

        public static final int setting_popup_window_width_large = 0x7f090021;

        public static final int setting_popup_window_width_xlarge = 0x7f09002c;

        public static final int setting_row_height = 0x7f090005;

        public static final int setting_row_height_large = 0x7f090020;

        public static final int setting_row_height_xlarge = 0x7f090028;

        public static final int setting_separator_margin_x_1=0x7f090190;

        public static final int setting_separator_margin_x_1_land=0x7f090192;

        public static final int setting_separator_margin_x_2=0x7f090191;

        public static final int setting_separator_margin_x_2_land=0x7f090193;

        public static final int setting_separator_size = 0x7f0900d8;

        public static final int setting_text_size = 0x7f0900d6;

        public static final int setting_text_small_size = 0x7f0900d7;

        public static final int setting_text_title_size = 0x7f0900d5;

        public static final int setting_title_height = 0x7f0900d4;

        public static final int setting_view_after_rotate_translate=0x7f090185;

        public static final int setting_view_half=0x7f090189;

        public static final int setting_view_height=0x7f090187;

        public static final int setting_view_margin_top=0x7f090188;

        public static final int setting_view_width=0x7f090186;

        public static final int settings_cling_triangle_height = 0x7f0900d1;

        public static final int settings_cling_triangle_width = 0x7f0900d2;

        public static final int settings_cling_width = 0x7f0900d0;
        public static final int shotmode_first_row_margin_top = 0x7f090183;
        public static final int shotmode_image_height=0x7f090174;

        public static final int shotmode_image_width=0x7f090173;

        public static final int shotmode_item_height=0x7f090182;

        public static final int shotmode_item_text_margin_top=0x7f090176;

        public static final int shotmode_item_text_size=0x7f090175;

        public static final int shotmode_item_text_translate=0x7f090132;

        public static final int shotmode_item_width=0x7f090181;

        public static final int shotmode_last_row_margin_bottom=0x7f090184;

        public static final int shutter_button_size=0x7f09017f;

        public static final int shutter_offset = 0x7f090050;

        public static final int size_preview = 0x7f090052;

        public static final int size_thumbnail = 0x7f090051;

        public static final int smart_scene_maring_right_land = 0x7f090113;

        public static final int smart_scene_maring_right_port = 0x7f090115;

        public static final int smart_scene_maring_top_land = 0x7f090112;

        public static final int smart_scene_maring_top_land_fix = 0x7f090117;

        public static final int smart_scene_maring_top_port = 0x7f090114;

        public static final int smart_scene_width = 0x7f090116;

        public static final int smile_icon_margin_left = 0x7f090120;

        public static final int smile_icon_margin_top = 0x7f090121;

        public static final int stack_photo_height=0x7f0900a1;

        public static final int stack_photo_width=0x7f0900a0;

        public static final int switch_min_width = 0x7f09001b;

        public static final int switch_padding = 0x7f09001a;

        public static final int switch_text_max_width = 0x7f09001c;

        public static final int switcher_size = 0x7f09004d;

        public static final int taskbar_widget_layout_height = 0x7f090084;

        public static final int text_start_layout_height = 0x7f090061;

        public static final int text_start_layout_marginright = 0x7f090063;

        public static final int text_start_layout_margintop = 0x7f090062;

        public static final int text_tip_layout_height = 0x7f090065;

        public static final int text_tip_layout_marginright = 0x7f090067;

        public static final int text_tip_layout_margintop = 0x7f090066;

        public static final int text_tip_layout_textsize = 0x7f090068;

        public static final int text_tip_layout_width = 0x7f090064;

        public static final int text_toofast_layout_margintop = 0x7f090069;

        public static final int thumb_text_padding = 0x7f09001d;

        public static final int thumb_text_size = 0x7f09001e;

        public static final int thumbnail_bgview_layout_height = 0x7f090081;

        public static final int thumbnail_bgview_layout_width = 0x7f090080;

        public static final int thumbnail_bgview_marginleft = 0x7f090083;

        public static final int thumbnail_bgview_margintop = 0x7f090082;

        public static final int thumbnail_frame_layout_height = 0x7f09007d;

        public static final int thumbnail_frame_layout_width = 0x7f09007c;

        public static final int thumbnail_frame_marginleft = 0x7f09007f;

        public static final int thumbnail_frame_margintop = 0x7f09007e;

        public static final int thumbnail_gridview_layout_height = 0x7f090079;

        public static final int thumbnail_gridview_layout_width = 0x7f090078;

        public static final int thumbnail_gridview_marginleft = 0x7f09007b;

        public static final int thumbnail_gridview_margintop = 0x7f09007a;

        public static final int thumbnail_margin=0x7f0900b2;

        public static final int thumbnail_size=0x7f0900b1;

        public static final int toast_margin_left_right = 0x7f0900f8;

        public static final int toast_margin_top_bottom = 0x7f0900f7;

        public static final int toast_padding_left_right = 0x7f0900f5;

        public static final int toast_padding_top_bottom = 0x7f0900f6;

        public static final int toast_text_size = 0x7f0900f9;

        public static final int topbar_icon_size=0x7f090179;

        public static final int topbar_margin_in_icon=0x7f09017a;

        public static final int topbar_margin_x=0x7f090194;

        public static final int topbar_margin_y=0x7f090195;

        public static final int topbar_width=0x7f090196;

        public static final int video_hint_arrow_size = 0x7f0900cc;

        public static final int video_hint_phone_graphic_height = 0x7f0900cd;

        public static final int video_hint_phone_graphic_width = 0x7f0900ce;

        public static final int video_label_margin_bottom_port=0x7f09011d;

        public static final int video_label_margin_right_land=0x7f090119;

        public static final int video_label_margin_right_port=0x7f09011c;

        public static final int video_label_margin_top_land=0x7f09011a;

        public static final int video_label_text_size=0x7f09011f;

        public static final int video_label_time_margin_land=0x7f09011b;

        public static final int video_label_time_margin_port=0x7f09011e;

        public static final int video_label_width_land=0x7f090118;

        public static final int viewfinder_countdown_inside_diameter = 0x7f09015d;

        public static final int viewfinder_countdown_outside_diameter = 0x7f09015e;

        public static final int viewfinder_countdown_stroke_width = 0x7f09015f;

        public static final int zoom_stroke = 0x7f09004a;

        public static final int zoombar_left_margin_land=0x7f09010f;

        public static final int zoombar_left_margin_port=0x7f090110;

        public static final int zoombar_seekbar_margin=0x7f090111;

    }
    public static final class drawable {
        public static final int actionbar_translucent=0x7f020000;
        public static final int app_icon=0x7f020001;
        public static final int apply_normal=0x7f020002;
        public static final int apply_push=0x7f020003;
        public static final int back_normal=0x7f020004;
        public static final int back_push=0x7f020005;
        public static final int beauty_item_textcolor = 0x7f020006;

        public static final int bg_pressed = 0x7f020007;
        public static final int bottom_progress_bar=0x7f020008;
        public static final int btn_apply=0x7f020009;
        public static final int btn_back=0x7f02000a;
        public static final int btn_cam_adjust_effect_background=0x7f02000b;
        public static final int btn_cam_adjust_effect_foreground = 0x7f02000c;

        public static final int btn_cam_button_bg=0x7f02000d;
        public static final int btn_cam_close_app=0x7f02000e;

        public static final int btn_cam_seekbar_slider=0x7f02000f;
        public static final int btn_cam_setting_listview_item_bg=0x7f020010;
        public static final int btn_cam_shutter=0x7f020011;
        public static final int btn_cam_thumb_bg=0x7f020012;
        public static final int btn_cam_timer_cancle=0x7f020013;
        public static final int btn_camera_disable = 0x7f020014;
        public static final int btn_preview_flash_auto=0x7f020015;
        public static final int btn_preview_flash_off=0x7f020016;
        public static final int btn_preview_flash_on=0x7f020017;
        public static final int btn_preview_record=0x7f020018;
        public static final int btn_preview_setting=0x7f020019;
        public static final int btn_preview_switch_camera = 0x7f02001a;
        public static final int burst_count_item = 0x7f02001b;
        public static final int burst_loading_finish = 0x7f02001c;
        public static final int burst_loading_normal = 0x7f02001d;
        public static final int cam_app_shortcut_beauty_portrait_icn = 0x7f02001e;
        public static final int cam_beauty_portrait_selftimer_capture_button_10sec_icn = 0x7f02001f;
        public static final int cam_beauty_portrait_selftimer_capture_button_3sec_icn = 0x7f020020;
        public static final int cam_beauty_portrait_selftimer_capture_button_pressed_10sec_icn
                = 0x7f020021;
        public static final int cam_beauty_portrait_selftimer_capture_button_pressed_3sec_icn
                = 0x7f020022;
        public static final int cam_beauty_portrait_selftimer_off = 0x7f020023;
        public static final int cam_beauty_portrait_touch_capture_button_icn = 0x7f020024;
        public static final int cam_beauty_portrait_touch_capture_button_selftimer_10sec_icn
                = 0x7f020025;
        public static final int cam_beauty_portrait_touch_capture_button_selftimer_3sec_icn
                = 0x7f020026;
        public static final int cam_beauty_portrait_touch_capture_off = 0x7f020027;
        public static final int cam_beauty_portrait_touch_capture_off_icn = 0x7f020028;
        public static final int cam_beauty_portrait_touch_capture_on = 0x7f020029;
        public static final int cam_cap_mode_beauty_portrait_icn = 0x7f02002a;
        public static final int cam_core_shortcut_beauty_portrait_icn = 0x7f02002b;
        public static final int cam_dual_effect_acquired_gps_icn = 0x7f02002c;
        public static final int cam_dual_effect_acquiring_gps_1_icn = 0x7f02002d;
        public static final int cam_dual_effect_acquiring_gps_2_icn = 0x7f02002e;
        public static final int cam_dual_effect_acquiring_gps_3_icn = 0x7f02002f;
        public static final int cam_dual_effect_adjust_effect_changed_icn = 0x7f020030;
        public static final int cam_dual_effect_adjust_effect_icn = 0x7f020031;
        public static final int cam_dual_effect_aspect_ratio_shortcut_16x9_icn = 0x7f020032;
        public static final int cam_dual_effect_aspect_ratio_shortcut_1x1_icn = 0x7f020033;
        public static final int cam_dual_effect_aspect_ratio_shortcut_21x9_icn = 0x7f020034;
        public static final int cam_dual_effect_aspect_ratio_shortcut_4x3_icn = 0x7f020035;
        public static final int cam_dual_effect_auto_focus_circle_focus_locked_icn = 0x7f020036;
        public static final int cam_dual_effect_auto_focus_circle_focusing_icn = 0x7f020037;
        public static final int cam_dual_effect_auto_focus_focus_locked_icn = 0x7f020038;
        public static final int cam_dual_effect_auto_focus_inactive_icn = 0x7f020039;
        public static final int cam_dual_effect_auto_focus_inactive_selected_icn = 0x7f02003a;
        public static final int cam_dual_effect_autoreview_bg_icn = 0x7f02003b;
        public static final int cam_dual_effect_bar_icn = 0x7f02003c;
        public static final int cam_dual_effect_bokeh_slider_icn = 0x7f02003d;
        public static final int cam_dual_effect_bokeh_slider_port_icn = 0x7f02003e;
        public static final int cam_dual_effect_capture_button_photo_icn = 0x7f02003f;
        public static final int cam_dual_effect_capture_button_photo_pressed_icn = 0x7f020040;
        public static final int cam_dual_effect_close_app_icn = 0x7f020041;
        public static final int cam_dual_effect_close_app_pressed_icn = 0x7f020042;
        public static final int cam_dual_effect_dialog_background_icn_for_toast = 0x7f020043;
        public static final int cam_dual_effect_dialog_list_item_pressed_icn = 0x7f020044;
        public static final int cam_dual_effect_dialog_list_item_selected_icn = 0x7f020045;
        public static final int cam_dual_effect_dialog_separator_icn = 0x7f020046;
        public static final int cam_dual_effect_flash_auto_icn = 0x7f020047;
        public static final int cam_dual_effect_flash_fill_flash_icn = 0x7f020048;
        public static final int cam_dual_effect_flash_off_icn = 0x7f020049;
        public static final int cam_dual_effect_flash_red_eye_reduc_icn = 0x7f02004a;
        public static final int cam_dual_effect_flash_torch_icn = 0x7f02004b;
        public static final int cam_dual_effect_high_temperature_icn = 0x7f02004c;
        public static final int cam_dual_effect_low_battery_icn = 0x7f02004d;
        public static final int cam_dual_effect_notice_lack_memory_internal_icn=0x7f02004e;

        public static final int cam_dual_effect_notice_lack_memory_sd_icn=0x7f02004f;
        public static final int cam_dual_effect_photo_stack_photo_frame_icn = 0x7f020050;
        public static final int cam_dual_effect_photo_stack_photo_frame_pressed_icn = 0x7f020051;

        public static final int cam_dual_effect_resolution_icn = 0x7f020052;

        public static final int cam_dual_effect_selftimer_10sec_icn = 0x7f020053;
        public static final int cam_dual_effect_selftimer_3sec_icn = 0x7f020054;
        public static final int cam_dual_effect_selftimer_button_icn = 0x7f020055;
        public static final int cam_dual_effect_selftimer_button_pressed_icn = 0x7f020056;
        public static final int cam_dual_effect_selftimer_countdown_10_icn = 0x7f020057;
        public static final int cam_dual_effect_selftimer_countdown_1_icn = 0x7f020058;
        public static final int cam_dual_effect_selftimer_countdown_2_icn = 0x7f020059;
        public static final int cam_dual_effect_selftimer_countdown_3_icn = 0x7f02005a;
        public static final int cam_dual_effect_selftimer_countdown_4_icn = 0x7f02005b;
        public static final int cam_dual_effect_selftimer_countdown_5_icn = 0x7f02005c;
        public static final int cam_dual_effect_selftimer_countdown_6_icn = 0x7f02005d;
        public static final int cam_dual_effect_selftimer_countdown_7_icn = 0x7f02005e;
        public static final int cam_dual_effect_selftimer_countdown_8_icn = 0x7f02005f;
        public static final int cam_dual_effect_selftimer_countdown_9_icn = 0x7f020060;
        public static final int cam_dual_effect_selftimer_off_icn = 0x7f020061;
        public static final int cam_dual_effect_shortcut_bg_icn = 0x7f020062;
        public static final int cam_dual_effect_shortcut_bg_pressed_icn = 0x7f020063;
        public static final int cam_dual_effect_shortcut_bg_selected_icn = 0x7f020064;
        public static final int cam_dual_effect_slider_bokeh_icn = 0x7f020065;
        public static final int cam_dual_effect_slider_bokeh_port_icn = 0x7f020066;
        public static final int cam_dual_effect_slider_brightness_icn = 0x7f020067;
        public static final int cam_dual_effect_slider_brightness_port_icn = 0x7f020068;
        public static final int cam_dual_effect_slider_contrast_icn = 0x7f020069;
        public static final int cam_dual_effect_slider_contrast_port_icn = 0x7f02006a;
        public static final int cam_dual_effect_slider_customized_button_icn = 0x7f02006b;
        public static final int cam_dual_effect_slider_customized_button_pressed_icn = 0x7f02006c;
        public static final int cam_dual_effect_slider_default_button_icn = 0x7f02006d;
        public static final int cam_dual_effect_slider_default_button_pressed_icn = 0x7f02006e;
        public static final int cam_dual_effect_tab_bg_icn = 0x7f02006f;
        public static final int cam_dual_effect_tab_bg_pressed_icn = 0x7f020070;
        public static final int cam_dual_effect_tab_bg_selected_icn = 0x7f020071;
        public static final int cam_dual_effect_tab_bokeh_icn = 0x7f020072;
        public static final int cam_dual_effect_tab_brightness_icn = 0x7f020073;
        public static final int cam_dual_effect_tab_contrast_icn = 0x7f020074;
        public static final int effect_button_bg = 0x7f020075;
        public static final int facerect_focus=0x7f020076;
        public static final int facerect_normal=0x7f020077;
        public static final int focus_ring_touch_inner=0x7f020078;
        public static final int ic_camera_blanket = 0x7f020079;
        public static final int ic_gallery_play_big = 0x7f02007a;
        public static final int ic_progress_thumb=0x7f02007b;
        public static final int ic_progress_thumb_dis = 0x7f02007c;
        public static final int ic_smile=0x7f02007d;
        public static final int ic_zoom_in=0x7f02007e;
        public static final int ic_zoom_out = 0x7f02007f;
        public static final int indicator_progress_dis=0x7f020080;
        public static final int indicator_progress_dis_l=0x7f020081;
        public static final int indicator_progress_dis_p=0x7f020082;
        public static final int indicator_progress_normal = 0x7f020083;
        public static final int indicator_progress_normal_l = 0x7f020084;
        public static final int indicator_progress_normal_p = 0x7f020085;
        public static final int indicator_text_color = 0x7f020086;
        public static final int iso_animation_progressbar_l = 0x7f020087;
        public static final int iso_animation_progressbar_p = 0x7f020088;
        public static final int list_pressed_holo_light = 0x7f020089;

        public static final int on_screen_hint_frame = 0x7f02008a;
        public static final int preivew_blink_toast_1 = 0x7f02008b;
        public static final int preivew_blink_toast_2 = 0x7f02008c;
        public static final int preivew_blink_toast_3 = 0x7f02008d;
        public static final int preivew_blink_toast_4 = 0x7f02008e;
        public static final int preivew_blink_toast_5 = 0x7f02008f;
        public static final int preview_camcorder_disable= 0x7f020090;
        public static final int preview_camcorder_normal=0x7f020091;
        public static final int preview_camcorder_push=0x7f020092;
        public static final int preview_capture_camera_icon=0x7f020093;
        public static final int preview_capture_stop=0x7f020094;
        public static final int preview_flash_auto_disable=0x7f020095;
        public static final int preview_flash_auto_normal=0x7f020096;
        public static final int preview_flash_auto_push=0x7f020097;

        public static final int preview_flash_off_disable=0x7f020098;
        public static final int preview_flash_off_normal=0x7f020099;
        public static final int preview_flash_off_push=0x7f02009a;

        public static final int preview_flash_on_disable=0x7f02009b;
        public static final int preview_flash_on_normal=0x7f02009c;
        public static final int preview_flash_on_push=0x7f02009d;
        public static final int preview_nighthawk_off_normal=0x7f02009e;
        public static final int preview_nighthawk_on_normal=0x7f02009f;
        public static final int preview_setting_disable=0x7f0200a0;
        public static final int preview_setting_normal=0x7f0200a1;
        public static final int preview_setting_push=0x7f0200a2;
        public static final int preview_switch_camera_disable=0x7f0200a3;
        public static final int preview_switch_camera_normal=0x7f0200a4;
        public static final int preview_switch_camera_push=0x7f0200a5;
        public static final int progress_bg=0x7f0200a6;
        public static final int progress_primary=0x7f0200a7;

        public static final int seekbar_progress=0x7f0200a8;
        public static final int seekbar_thumb=0x7f0200a9;
        public static final int seekbar_thumb_customized = 0x7f0200aa;
        public static final int seekbar_thumb_default = 0x7f0200ab;
        public static final int setting_item_bg = 0x7f0200ac;
        public static final int setting_item_text_color = 0x7f0200ad;
        public static final int setting_item_value_color = 0x7f0200ae;
        public static final int setting_list_view_item_bg = 0x7f0200af;
        public static final int setting_title_color = 0x7f0200b0;
        public static final int toast_bg = 0x7f0200b1;
        public static final int toast_laout_bg = 0x7f0200b2;
    }
    public static final class id {
        public static final int activity_root_view=0x7f0a0001;

        public static final int adjust_effect_button = 0x7f0a000a;

        public static final int back_button=0x7f0a0008;
        public static final int battery_image = 0x7f0a002c;
        public static final int battery_text=0x7f0a002d;
        public static final int bokeh_indicator = 0x7f0a0002;
        public static final int bokeh_indicator_textview = 0x7f0a0003;
        public static final int bokeh_state_indicator = 0x7f0a0004;
        public static final int bokeh_state_indicator_textview=0x7f0a0005;
        public static final int bottom_bar=0x7f0a0006;
        public static final int btn_resolution = 0x7f0a0046;
        public static final int btn_timer=0x7f0a0044;
        public static final int btn_zoom_in=0x7f0a0036;
        public static final int btn_zoom_out=0x7f0a0039;
        public static final int burstcount_bar=0x7f0a0010;
        public static final int burstcount_text=0x7f0a000f;
        public static final int burstcount_view=0x7f0a000e;
        public static final int camera_app_root=0x7f0a0011;
        public static final int camera_text=0x7f0a0021;
        public static final int checkbox_do_not_show_again=0x7f0a0020;
        public static final int count_down_circle_view=0x7f0a0033;
        public static final int count_down_view=0x7f0a0032;
        public static final int effect_button_backgroundView=0x7f0a0024;
        public static final int effect_button_container=0x7f0a0025;
        public static final int effect_button_imageView=0x7f0a0026;
        public static final int effect_button_textView=0x7f0a0027;
        public static final int effect_left_button=0x7f0a001d;
        public static final int effect_option_panel=0x7f0a001b;
        public static final int effect_reset=0x7f0a001c;
        public static final int effect_right_button=0x7f0a001e;
        public static final int effect_seekbar=0x7f0a001f;
        public static final int face_view=0x7f0a0015;
        public static final int focus_overlay=0x7f0a0013;
        public static final int gallery_button=0x7f0a000c;
        public static final int gps_view=0x7f0a0028;
        public static final int grid_lines=0x7f0a0016;
        public static final int high_temperature_view=0x7f0a0029;
        public static final int indicator_state_placeholder=0x7f0a002a;
        public static final int indicator_view=0x7f0a002b;
        public static final int layout_capture=0x7f0a0007;
        public static final int location_text=0x7f0a0023;
        public static final int memory_internal=0x7f0a002f;
        public static final int memory_sd=0x7f0a002e;
        public static final int message=0x7f0a0030;
        public static final int module_layout=0x7f0a0019;
        public static final int photo_module_root=0x7f0a0031;
        public static final int preview_layout=0x7f0a0012;
        public static final int preview_overlay=0x7f0a0014;
        public static final int remaining_seconds=0x7f0a0035;
        public static final int resolution_layout=0x7f0a0045;
        public static final int review_image=0x7f0a0018;
        public static final int review_layout=0x7f0a0017;
        public static final int selftimer_countdown_circle=0x7f0a0034;
        public static final int setting_listview=0x7f0a003f;
        public static final int setting_listview_item=0x7f0a003a;
        public static final int setting_listview_item_icon=0x7f0a003b;
        public static final int setting_listview_item_text=0x7f0a003c;
        public static final int setting_listview_layout=0x7f0a003d;
        public static final int setting_listview_title=0x7f0a003e;
        public static final int snapshot_button=0x7f0a0009;
        public static final int sony_control_preview_effct_group=0x7f0a001a;
        public static final int storage_text=0x7f0a0022;
        public static final int tag_animation=0x7f0a0000;
        public static final int thumbnail_progressbar=0x7f0a000d;
        public static final int timer_cancle_button=0x7f0a000b;
        public static final int timer_layout=0x7f0a0043;
        public static final int toast_layout=0x7f0a0040;
        public static final int toast_text_view=0x7f0a0041;
        public static final int top_bar=0x7f0a0042;
        public static final int zoom_animation_progressbar=0x7f0a0037;
        public static final int zoom_seekbar=0x7f0a0038;
    }
    public static final class integer {
        public static final int album_rows_land = 0x7f070007;
        public static final int album_rows_port = 0x7f070008;
        public static final int albumset_rows_land = 0x7f070005;
        public static final int albumset_rows_port = 0x7f070006;
        public static final int camera_mode_auto = 0x7f070003;
        public static final int camera_mode_beauty_shot = 0x7f070004;
        public static final int timer_10s = 0x7f070002;
        public static final int timer_3s=0x7f070001;
        public static final int timer_off=0x7f070000;
    }
    public static final class layout {
        public static final  int activity_main=0x7f030000;

        public static final  int bokeh_indicator_layout=0x7f030001;

        public static final int bokeh_state_indicator_layout=0x7f030002;
        public static final int bottom_bar_contents=0x7f030003;
        public static final int busrt_count_view_layout=0x7f030004;
        public static final int camera = 0x7f030005;
        public static final int capture_preview_effect_layout = 0x7f030006;
        public static final int dialog_checkbox = 0x7f030007;
        public static final int dialog_permission = 0x7f030008;
        public static final int effect_button_layout = 0x7f030009;
        public static final int face_view=0x7f03000a;
        public static final int gps_thermal_layout = 0x7f03000b;
        public static final int indicator_warning_layout = 0x7f03000c;
        public static final int keyguard_widget=0x7f03000d;

        public static final int on_screen_hint = 0x7f03000e;

        public static final int photo_module=0x7f03000f;

        public static final int preview_zoombar = 0x7f030010;

        public static final int setting_listview_item = 0x7f030011;

        public static final int setting_listview_layout = 0x7f030012;

        public static final int toast_layout = 0x7f030013;

        public static final int top_bar_contents=0x7f030014;

    }

    public static final class raw {
        public static final  int focus_complete=0x7f050000;

        public static final int selftimer_10sec = 0x7f050001;

        public static final int selftimer_3sec=0x7f050002;
        public static final int shutter=0x7f050003;
        public static final int timer_final_second = 0x7f050004;
        public static final int timer_increment = 0x7f050005;
        public static final int video_record = 0x7f050006;

    }
    public static final class string {
        public static final  int accessibility_indicator_icon = 0x7f0b0057;

        public static final  int cam_dual_effect_accessibility_back_main_txt = 0x7f0b0054;

        public static final  int cam_dual_effect_cancel_txt = 0x7f0b001c;

        public static final  int cam_dual_effect_capturing_mode_bokeh_txt = 0x7f0b0042;
        public static final  int cam_dual_effect_capturing_mode_monochrome_txt = 0x7f0b0043;
        public static final  int cam_dual_effect_capturing_mode_monochrome_video_txt = 0x7f0b0044;

        public static final  int cam_dual_effect_dialog_battery_level_low_info_txt = 0x7f0b0033;
        public static final  int cam_dual_effect_dialog_battery_level_low_recording_txt = 0x7f0b0031;
        public static final  int cam_dual_effect_dialog_battery_level_low_using_txt = 0x7f0b0032;

        public static final  int cam_dual_effect_dialog_high_temp_title_txt = 0x7f0b0023;
        public static final  int cam_dual_effect_do_not_show_again_txt = 0x7f0b0015;

        public static final  int cam_dual_effect_error_application_busy_txt = 0x7f0b001a;

        public static final  int cam_dual_effect_error_device_not_available_txt = 0x7f0b000f;

        public static final  int cam_dual_effect_error_fatal_txt = 0x7f0b0010;
        public static final  int cam_dual_effect_error_dialog_title_txt = 0x7f0b0017;

        public static final  int cam_dual_effect_error_fatal_sd_photo_txt = 0x7f0b002f;
        public static final  int cam_dual_effect_error_fatal_sd_video_txt = 0x7f0b0030;
        public static final  int cam_dual_effect_error_high_temp_already_high_txt = 0x7f0b001e;
        public static final  int cam_dual_effect_error_high_temp_info_txt = 0x7f0b0024;

        public static final  int cam_dual_effect_error_high_temp_shutting_down_txt = 0x7f0b001f;
        public static final  int cam_dual_effect_error_memory_full_txt = 0x7f0b0011;

        public static final  int cam_dual_effect_error_memory_ims_full_txt = 0x7f0b0018;
        public static final  int cam_dual_effect_error_memory_ims_unavailable_txt = 0x7f0b0019;

        public static final  int cam_dual_effect_error_memory_title_txt = 0x7f0b0016;

        public static final  int cam_dual_effect_error_memory_unavailable_txt = 0x7f0b0012;

        public static final  int cam_dual_effect_error_mms_rec_size_limit_txt = 0x7f0b0020;

        public static final  int cam_dual_effect_error_save_file_txt = 0x7f0b0026;

        public static final  int cam_dual_effect_error_video_rec_txt = 0x7f0b0025;

        public static final  int cam_dual_effect_get_start_txt = 0x7f0b0045;

        public static final  int cam_dual_effect_max_file_size_save_failed_txt = 0x7f0b0034;

        public static final  int cam_dual_effect_max_recording_time_save_failed_txt = 0x7f0b001d;

        public static final  int cam_dual_effect_memory_full_save_failed_txt = 0x7f0b0014;

        public static final  int cam_dual_effect_ok_txt = 0x7f0b001b;

        public static final  int cam_dual_effect_runtime_permission_continue_button_txt = 0x7f0b002e;
        public static final  int cam_dual_effect_runtime_permission_dialog2_message1_txt = 0x7f0b002c;
        public static final  int cam_dual_effect_runtime_permission_dialog2_message2_txt = 0x7f0b002d;
        public static final  int cam_dual_effect_runtime_permission_dialog2_title_txt = 0x7f0b002b;
        public static final  int cam_dual_effect_runtime_permission_rationale_camera_txt = 0x7f0b0027;

        public static final  int cam_dual_effect_runtime_permission_rationale_location_txt = 0x7f0b002a;
        public static final  int cam_dual_effect_runtime_permission_rationale_microphone_txt = 0x7f0b0028;
        public static final  int cam_dual_effect_runtime_permission_rationale_storage_txt = 0x7f0b0029
        ;
        public static final  int cam_dual_effect_store_fail_txt = 0x7f0b0013;

        public static final  int cam_dual_effect_strings_accessibility_auto_review_txt = 0x7f0b003d;

        public static final  int cam_dual_effect_strings_accessibility_contextual_setting_txt
                = 0x7f0b0039;

        public static final  int cam_dual_effect_strings_accessibility_effect_bokeh_txt = 0x7f0b004a;

        public static final  int cam_dual_effect_strings_accessibility_effect_brightness_txt = 0x7f0b004b
        ;
        public static final  int cam_dual_effect_strings_accessibility_effect_contrast_txt
                = 0x7f0b004c;

        public static final  int cam_dual_effect_strings_accessibility_effect_menu_button_txt
                = 0x7f0b0058;

        public static final  int cam_dual_effect_strings_accessibility_flash_torch_txt = 0x7f0b003c;

        public static final  int cam_dual_effect_strings_accessibility_flash_txt = 0x7f0b003b;

        public static final  int cam_dual_effect_strings_accessibility_menu_txt = 0x7f0b0049;

        public static final  int cam_dual_effect_strings_accessibility_pause_button_txt = 0x7f0b003a;

        public static final  int cam_dual_effect_strings_accessibility_recent_photo_txt = 0x7f0b0038;

        public static final  int cam_dual_effect_strings_accessibility_recording_button_txt
                = 0x7f0b0036;

        public static final  int cam_dual_effect_strings_accessibility_recording_stop_button_txt
                = 0x7f0b0037;

        public static final  int cam_dual_effect_strings_accessibility_self_timer_stop_button_txt
                = 0x7f0b003e;

        public static final  int cam_dual_effect_strings_accessibility_shutter_button_txt = 0x7f0b0035;

        public static final  int cam_dual_effect_strings_application_name_txt = 0x7f0b003f;

        public static final  int cam_dual_effect_strings_aspect_ratio_txt = 0x7f0b0056;

        public static final  int cam_dual_effect_strings_bokeh_error_ev_txt = 0x7f0b0051;

        public static final  int cam_dual_effect_strings_bokeh_error_too_close_txt = 0x7f0b004e;

        public static final  int cam_dual_effect_strings_bokeh_error_too_dark_txt = 0x7f0b0050;

        public static final  int cam_dual_effect_strings_bokeh_error_too_far_away_txt = 0x7f0b004f;

        public static final  int cam_dual_effect_strings_bokeh_title_txt = 0x7f0b0047;

        public static final  int cam_dual_effect_strings_bokeh_value_negative_10_txt = 0x7f0b0091;

        public static final  int cam_dual_effect_strings_bokeh_value_negative_1_txt = 0x7f0b0088;

        public static final  int cam_dual_effect_strings_bokeh_value_negative_2_txt = 0x7f0b0089;

        public static final  int cam_dual_effect_strings_bokeh_value_negative_3_txt = 0x7f0b008a;

        public static final  int cam_dual_effect_strings_bokeh_value_negative_4_txt = 0x7f0b008b;

        public static final  int cam_dual_effect_strings_bokeh_value_negative_5_txt = 0x7f0b008c;

        public static final  int cam_dual_effect_strings_bokeh_value_negative_6_txt = 0x7f0b008d;

        public static final  int cam_dual_effect_strings_bokeh_value_negative_7_txt = 0x7f0b008e;

        public static final  int cam_dual_effect_strings_bokeh_value_negative_8_txt = 0x7f0b008f;

        public static final  int cam_dual_effect_strings_bokeh_value_negative_9_txt = 0x7f0b0090;

        public static final  int cam_dual_effect_strings_bokeh_value_positive_10_txt = 0x7f0b007d;

        public static final  int cam_dual_effect_strings_bokeh_value_positive_1_txt = 0x7f0b0086;

        public static final  int cam_dual_effect_strings_bokeh_value_positive_2_txt = 0x7f0b0085;

        public static final  int cam_dual_effect_strings_bokeh_value_positive_3_txt = 0x7f0b0084;

        public static final  int cam_dual_effect_strings_bokeh_value_positive_4_txt = 0x7f0b0083;

        public static final  int cam_dual_effect_strings_bokeh_value_positive_5_txt = 0x7f0b0082;

        public static final  int cam_dual_effect_strings_bokeh_value_positive_6_txt = 0x7f0b0081;

        public static final  int cam_dual_effect_strings_bokeh_value_positive_7_txt = 0x7f0b0080;

        public static final  int cam_dual_effect_strings_bokeh_value_positive_8_txt = 0x7f0b007f;

        public static final  int cam_dual_effect_strings_bokeh_value_positive_9_txt = 0x7f0b007e;

        public static final  int cam_dual_effect_strings_bokeh_value_positive_negative_0_txt = 0x7f0b0087;

        public static final  int cam_dual_effect_strings_contrast_value_negative_10_txt = 0x7f0b00a6;

        public static final  int cam_dual_effect_strings_contrast_value_negative_1_txt = 0x7f0b009d;

        public static final  int cam_dual_effect_strings_contrast_value_negative_2_txt = 0x7f0b009e;

        public static final  int cam_dual_effect_strings_contrast_value_negative_3_txt = 0x7f0b009f;

        public static final  int cam_dual_effect_strings_contrast_value_negative_4_txt = 0x7f0b00a0;

        public static final  int cam_dual_effect_strings_contrast_value_negative_5_txt = 0x7f0b00a1;

        public static final  int cam_dual_effect_strings_contrast_value_negative_6_txt = 0x7f0b00a2;

        public static final  int cam_dual_effect_strings_contrast_value_negative_7_txt = 0x7f0b00a3;

        public static final  int cam_dual_effect_strings_contrast_value_negative_8_txt = 0x7f0b00a4;

        public static final  int cam_dual_effect_strings_contrast_value_negative_9_txt = 0x7f0b00a5;

        public static final  int cam_dual_effect_strings_contrast_value_positive_10_txt = 0x7f0b0092;

        public static final  int cam_dual_effect_strings_contrast_value_positive_1_txt = 0x7f0b009b;

        public static final  int cam_dual_effect_strings_contrast_value_positive_2_txt = 0x7f0b009a;

        public static final  int cam_dual_effect_strings_contrast_value_positive_3_txt = 0x7f0b0099;

        public static final  int cam_dual_effect_strings_contrast_value_positive_4_txt = 0x7f0b0098;

        public static final  int cam_dual_effect_strings_contrast_value_positive_5_txt = 0x7f0b0097;

        public static final  int cam_dual_effect_strings_contrast_value_positive_6_txt = 0x7f0b0096;

        public static final  int cam_dual_effect_strings_contrast_value_positive_7_txt = 0x7f0b0095;

        public static final  int cam_dual_effect_strings_contrast_value_positive_8_txt = 0x7f0b0094;

        public static final  int cam_dual_effect_strings_contrast_value_positive_9_txt = 0x7f0b0093;

        public static final  int cam_dual_effect_strings_contrast_value_positive_negative_0_txt = 0x7f0b009c;

        public static final  int cam_dual_effect_strings_effect_bokeh_txt = 0x7f0b0040;

        public static final  int cam_dual_effect_strings_effect_brightness_value_negative_03_txt = 0x7f0b006e;

        public static final  int cam_dual_effect_strings_effect_brightness_value_negative_07_txt = 0x7f0b006f;

        public static final  int cam_dual_effect_strings_effect_brightness_value_negative_10_txt = 0x7f0b0070;

        public static final  int cam_dual_effect_strings_effect_brightness_value_negative_13_txt = 0x7f0b0071;

        public static final  int cam_dual_effect_strings_effect_brightness_value_negative_17_txt = 0x7f0b0072;

        public static final  int cam_dual_effect_strings_effect_brightness_value_negative_20_txt = 0x7f0b0073;

        public static final  int cam_dual_effect_strings_effect_brightness_value_positive_03_txt = 0x7f0b006c;

        public static final  int cam_dual_effect_strings_effect_brightness_value_positive_07_txt = 0x7f0b006b;

        public static final  int cam_dual_effect_strings_effect_brightness_value_positive_10_txt = 0x7f0b006a;

        public static final  int cam_dual_effect_strings_effect_brightness_value_positive_13_txt = 0x7f0b0069;

        public static final  int cam_dual_effect_strings_effect_brightness_value_positive_17_txt = 0x7f0b0068;

        public static final  int cam_dual_effect_strings_effect_brightness_value_positive_20_txt = 0x7f0b0067;

        public static final  int cam_dual_effect_strings_effect_brightness_value_positive_negative_0_txt = 0x7f0b006d;

        public static final  int cam_dual_effect_strings_effect_button_reset_txt = 0x7f0b0022;

        public static final  int cam_dual_effect_strings_effect_monochrome_txt = 0x7f0b0041;

        public static final  int cam_dual_effect_strings_effect_selector_txt = 0x7f0b0046;

        public static final  int cam_dual_effect_strings_flash_fill_flash_txt = 0x7f0b0009;

        public static final  int cam_dual_effect_strings_flash_red_eye_reduc_txt = 0x7f0b000a;

        public static final  int cam_dual_effect_strings_flash_title_txt = 0x7f0b0007;

        public static final  int cam_dual_effect_strings_flash_torch_txt = 0x7f0b000b;

        public static final  int cam_dual_effect_strings_monochrome_title_txt = 0x7f0b0048;

        public static final  int cam_dual_effect_strings_permgroupdesc_thermalmitigation_message_txt
                = 0x7f0b0053;

        public static final  int cam_dual_effect_strings_permgrouplab_thermalmitigation_txt
                = 0x7f0b0052;

        public static final  int cam_dual_effect_strings_photo_resolution_16x9_12mp_txt = 0x7f0b0076;

        public static final  int cam_dual_effect_strings_photo_resolution_16x9_13mp_txt = 0x7f0b0075;

        public static final  int cam_dual_effect_strings_photo_resolution_16x9_17mp_txt = 0x7f0b0074;

        public static final  int cam_dual_effect_strings_photo_resolution_16x9_9mp_txt = 0x7f0b0077;

        public static final  int cam_dual_effect_strings_photo_resolution_1x1_12mp_txt = 0x7f0b007b;

        public static final  int cam_dual_effect_strings_photo_resolution_1x1_9mp_txt = 0x7f0b007c;

        public static final  int cam_dual_effect_strings_photo_resolution_4x3_12mp_txt = 0x7f0b007a;

        public static final  int cam_dual_effect_strings_photo_resolution_4x3_17mp_txt = 0x7f0b0079;

        public static final  int cam_dual_effect_strings_photo_resolution_4x3_19mp_txt = 0x7f0b0078;

        public static final  int cam_dual_effect_strings_recording_txt = 0x7f0b004d;

        public static final  int cam_dual_effect_strings_resolution_txt = 0x7f0b0002;

        public static final  int cam_dual_effect_strings_self_timer_10_txt = 0x7f0b000e;

        public static final  int cam_dual_effect_strings_self_timer_3_txt = 0x7f0b000d;

        public static final  int cam_dual_effect_strings_self_timer_txt = 0x7f0b000c;

        public static final  int cam_dual_effect_strings_settings_auto_txt = 0x7f0b0008;

        public static final  int cam_dual_effect_strings_settings_off_txt = 0x7f0b0001;

        public static final  int cam_dual_effect_strings_settings_on_txt = 0x7f0b0000;

        public static final  int cam_dual_effect_strings_video_resolution_full_hd_txt = 0x7f0b0004;

        public static final  int cam_dual_effect_strings_video_resolution_hd_txt = 0x7f0b0005;

        public static final  int cam_dual_effect_strings_video_resolution_txt = 0x7f0b0003;

        public static final  int cam_dual_effect_strings_video_resolution_vga_txt = 0x7f0b0006;

        public static final  int cam_dual_effect_strings_zoom_not_supported_txt = 0x7f0b0055;

        public static final  int cam_dual_effect_use_of_camera_not_authorized_txt = 0x7f0b0021;

        public static final  int cam_dual_effect_wizard_title_txt = 0x7f0b0066;

        public static final  int cam_dual_effect_wizard_txt = 0x7f0b0065;

        public static final  int data_storage_sdcard=0x7f0b0062;

        public static final int image_file_name_format = 0x7f0b0063;

        public static final int lock_ae_awb=0x7f0b0060;

        public static final int pref_camera_preview_ratio_label_16_9 = 0x7f0b005a;

        public static final int pref_camera_preview_ratio_label_1_1 = 0x7f0b005b;

        public static final int pref_camera_preview_ratio_label_21_9 = 0x7f0b005c;

        public static final int pref_camera_preview_ratio_label_4_3 = 0x7f0b0059;

        public static final int pref_volume_key_capture = 0x7f0b005f;

        public static final int pref_volume_key_shutter = 0x7f0b0061;

        public static final int pref_volume_key_volume = 0x7f0b005e;

        public static final int pref_volume_key_zoom = 0x7f0b005d;

        public static final int setting_on = 0x7f0b0064;
    }
    public static final class style {
        public static final int Animation_OnScreenHint = 0x7f0c0006;
        public static final int Camera_ActionBar = 0x7f0c0001;
        public static final int CoreOnScreenTextDropShadowSelftimerHint = 0x7f0c000a;
        public static final int OnScreenHintTextAppearance = 0x7f0c0002;
        public static final int OnScreenHintTextAppearance_Small = 0x7f0c0003;
        public static final int PermissionDialogTextAppearanceBold = 0x7f0c0005;
        public static final int PermissionDialogTextAppearanceNormal = 0x7f0c0004;
        public static final int ReviewControlIcon = 0x7f0c000e;
        public static final int TextAdjustInfo = 0x7f0c000b;
        public static final int TextAdjustReset = 0x7f0c000c;
        public static final int Theme_Camera = 0x7f0c0000;
        public static final int Theme_CameraSettings = 0x7f0c0007;
        public static final int ViewfinderLabelLayout = 0x7f0c000f;
        public static final int Widget_SeekBar_Normal = 0x7f0c000d;
        public static final int down_radius1_black_style = 0x7f0c0008;
        public static final int noActionBar_FullScreenEx = 0x7f0c0009;
    }
}
