/*
 * Holds named int constants in a nested class so code can refer to each string entry by field name
 * instead of by raw number. Every field is a public static final int. All but one get a literal
 * value and are therefore compile-time constants; the remaining one is left blank and assigned in
 * a static initializer. Compile-time constants are copied into the classes that read them, so
 * changing a literal here only takes effect in those callers after they are recompiled too.
 */
package com.lanvevo;

/**
 * Final and holding only the nested class, so its members are reached statically, for example
 * AppResources.StringResources.app_name.
 */
public final class AppResources {

    /**
     * Fields are listed by name, not by value, and the numbers do not ascend down the list. Code
     * must look each entry up by its field and must not compute one id from another by adding
     * offsets. Each value appears once in this list, so an id maps back to a single field.
     */
    public static final class StringResources {
        public static final int abc_action_bar_home_description = 2131492864;
        public static final int abc_action_bar_up_description = 2131492865;
        public static final int abc_action_menu_overflow_description = 2131492866;
        public static final int abc_action_mode_done = 2131492867;
        public static final int abc_activity_chooser_view_see_all = 2131492868;
        public static final int abc_activitychooserview_choose_application = 2131492869;
        public static final int abc_capital_off = 2131492870;
        public static final int abc_capital_on = 2131492871;
        /**
         * This run of entries uses values from a different numeric range than the entries just
         * above and below it, another reason not to infer one id from its neighbour.
         */
        public static final int abc_font_family_body_1_material = 2131496862;
        public static final int abc_font_family_body_2_material = 2131496863;
        public static final int abc_font_family_button_material = 2131496864;
        public static final int abc_font_family_caption_material = 2131496865;
        public static final int abc_font_family_display_1_material = 2131496866;
        public static final int abc_font_family_display_2_material = 2131496867;
        public static final int abc_font_family_display_3_material = 2131496868;
        public static final int abc_font_family_display_4_material = 2131496869;
        public static final int abc_font_family_headline_material = 2131496870;
        public static final int abc_font_family_menu_material = 2131496871;
        public static final int abc_font_family_subhead_material = 2131496872;
        public static final int abc_font_family_title_material = 2131496873;
        public static final int abc_search_hint = 2131492872;
        public static final int abc_searchview_description_clear = 2131492873;
        public static final int abc_searchview_description_query = 2131492874;
        public static final int abc_searchview_description_search = 2131492875;
        public static final int abc_searchview_description_submit = 2131492876;
        public static final int abc_searchview_description_voice = 2131492877;
        public static final int abc_shareactionprovider_share_with = 2131492878;
        public static final int abc_shareactionprovider_share_with_application = 2131492879;
        public static final int abc_toolbar_collapse_description = 2131492880;
        public static final int action_settings = 2131496874;
        public static final int album_name_all = 2131492905;
        public static final int android_device_unknown = 2131496875;
        public static final int app_name = 2131493278;
        public static final int aspect_fill = 2131492906;
        public static final int aspect_fit = 2131492907;
        public static final int aspect_ratio = 2131492908;
        public static final int button_apply = 2131492909;
        public static final int button_apply_default = 2131492910;
        public static final int button_back = 2131492911;
        public static final int button_ok = 2131492912;
        public static final int button_original = 2131492913;
        public static final int button_preview = 2131492914;
        public static final int button_sure = 2131492915;
        public static final int button_sure_default = 2131492916;
        public static final int click_reload = 2131492917;
        public static final int custom_click_retry = 2131496880;
        public static final int custom_hplayer_login_desc = 2131496881;
        public static final int custom_hplayer_no_network = 2131496882;
        public static final int custom_hplayer_no_vip = 2131496883;
        public static final int custom_update_vip = 2131496884;
        public static final int empty_text = 2131492918;
        public static final int error_file_type = 2131492919;
        public static final int error_gif = 2131492920;
        public static final int error_no_video_activity = 2131492921;
        public static final int error_original = 2131492922;
        public static final int error_over_count = 2131492923;
        public static final int error_over_count_default = 2131492924;
        public static final int error_over_original_count = 2131492925;
        public static final int error_over_original_size = 2131492926;
        public static final int error_over_quality = 2131492927;
        public static final int error_type_conflict = 2131492928;
        public static final int error_under_quality = 2131492929;
        public static final int fill = 2131492930;
        public static final int flash_auto = 2131492931;
        public static final int flash_off = 2131492932;
        public static final int flash_on = 2131492933;
        /**
         * A blank final with no initializer here; it gets its value once in the static block
         * below. Unlike the other fields it is not a compile-time constant. It therefore cannot be
         * a switch case label or part of other constant expressions, and readers obtain its value
         * at class initialization instead of having it copied in at compile time.
         */
        public static final int format_down_load_emotion_success;
        public static final int hello_world = 2131496894;
        public static final int ijkplayer_dummy = 2131496911;
        public static final int launching = 2131492934;
        public static final int loading = 2131492935;
        public static final int loading_fail = 2131492936;
        public static final int no_api_host = 2131492937;
        public static final int no_net_work = 2131492938;
        public static final int no_scale = 2131492939;
        public static final int permission_request_denied = 2131492940;
        public static final int photo_grid_capture = 2131492941;
        public static final int picture_taken = 2131492942;
        public static final int play_fail = 2131492943;
        public static final int reload = 2131492944;
        public static final int resolutions = 2131492945;
        public static final int scale = 2131492946;
        public static final int sdk_name = 2131492947;
        public static final int search_menu_title = 2131492903;
        public static final int speed = 2131492948;
        public static final int status_bar_notification_info_overflow = 2131492904;
        public static final int switch_camera = 2131492949;

        static {
            // Runs once when StringResources is initialized. The compiler requires exactly this
            // one assignment: removing it or adding a second would fail to compile.
            format_down_load_emotion_success = 2131496888;
        }
    }

}
