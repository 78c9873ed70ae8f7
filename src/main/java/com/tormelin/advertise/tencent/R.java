package com.tormelin.advertise.tencent;

public final class R {
    public static final class xml {
        public static final int gdt_file_path = 2131820546;
    }

    public static final class attr {
        public static final int font = 2130903181;
        public static final int fontProviderAuthority = 2130903183;
        public static final int fontProviderCerts = 2130903184;
        public static final int fontProviderFetchStrategy = 2130903185;
        public static final int fontProviderFetchTimeout = 2130903186;
        public static final int fontProviderPackage = 2130903187;
        public static final int fontProviderQuery = 2130903188;
        public static final int fontStyle = 2130903189;
        public static final int fontWeight = 2130903190;
    }
    
    public static final class bool {
    	public static final int abc_action_bar_embed_tabs = 2130968576;
    }
    public static final class layout{
		public static final int notification_action = 2131362158;
		public static final int notification_action_tombstone = 2131362159;
		public static final int notification_template_custom_big = 2131362166;
		public static final int notification_template_icon_group = 2131362167;
		public static final int notification_template_part_chronometer = 2131362171;
		public static final int notification_template_part_time = 2131362172;
		public static final int layout_native_video = 2131362076;
    }
    
    public static final class id{

    	public static final int custom_container = 2131231209; 

    	public static final int action_container = 2131230759; 
    	public static final int gdt_media_view = 2131231470;
        public static final int action_divider = 2131230761;
        public static final int action_image = 2131230762;
        public static final int action_text = 2131230779;
        public static final int actions = 2131230780;
        public static final int async = 2131230846;
        public static final int blocking = 2131230874;
        public static final int chronometer = 2131231094;
        public static final int forever = 2131231453;
        public static final int icon = 2131231572;
        public static final int icon_group = 2131231578;
        public static final int info = 2131231673;
        public static final int italic = 2131231688;
        public static final int line1 = 2131231844;
        public static final int line3 = 2131231846;
        public static final int normal = 2131232067;
        public static final int notification_background = 2131232083;
        public static final int notification_main_column = 2131232086;
        public static final int notification_main_column_container = 2131232087;
        public static final int right_icon = 2131232428;
        public static final int right_side = 2131232432;
        public static final int tag_transition_group = 2131232759;
        public static final int text = 2131232768;
        public static final int text2 = 2131232770;
        
        public static final int time = 2131232809;
        public static final int title = 2131232831;


        public static final int img_poster = 2131231658;


        public static final int native_3img = 2131232014;
        public static final int native_3img_ad_container = 2131232015;


      public static final int img_1 = 2131231640;
      public static final int img_2 = 2131231641;
      public static final int img_3 = 2131231642;
      public static final int native_3img_desc = 2131232016;
      public static final int native_3img_title = 2131232017;


      public static final int text_count_down = 2131232780;




    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099798;
        public static final int compat_button_inset_vertical_material = 2131099799;
        public static final int compat_button_padding_horizontal_material = 2131099800;
        public static final int compat_button_padding_vertical_material = 2131099801;
        public static final int compat_control_corner_material = 2131099802;
        public static final int notification_action_icon_size = 2131100066;
        public static final int notification_action_text_size = 2131100067;
        public static final int notification_big_circle_margin = 2131100068;
        public static final int notification_content_margin_start = 2131100069;
        public static final int notification_large_icon_height = 2131100070;
        public static final int notification_large_icon_width = 2131100071;
        public static final int notification_main_column_padding_top = 2131100072;
        public static final int notification_media_narrow_margin = 2131100073;
        public static final int notification_right_icon_size = 2131100074;
        public static final int notification_right_side_padding_top = 2131100075;
        public static final int notification_small_icon_background_padding = 2131100076;
        public static final int notification_small_icon_size_as_large = 2131100077;
        public static final int notification_subtext_size = 2131100078;
        public static final int notification_top_pad = 2131100079;
        public static final int notification_top_pad_large_text = 2131100080;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131166570;
        public static final int notification_bg = 2131166571;
        public static final int notification_bg_low = 2131166572;
        public static final int notification_bg_low_normal = 2131166573;
        public static final int notification_bg_low_pressed = 2131166574;
        public static final int notification_bg_normal = 2131166575;
        public static final int notification_bg_normal_pressed = 2131166576;
        public static final int notification_icon_background = 2131166577;
        public static final int notification_template_icon_bg = 2131166578;
        public static final int notification_template_icon_low_bg = 2131166579;
        public static final int notification_tile_bg = 2131166580;
        public static final int notify_panel_notification_icon_bg = 2131166581;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034517;
        public static final int notification_icon_bg_color = 2131034518;
        public static final int ripple_material_light = 2131034561;
        public static final int secondary_text_default_material_light = 2131034569;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131625789;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296275;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689748;
        public static final int TextAppearance_Compat_Notification_Info = 2131689749;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689751;
        public static final int TextAppearance_Compat_Notification_Time = 2131689754;
        public static final int TextAppearance_Compat_Notification_Title = 2131689756;
        public static final int Widget_Compat_NotificationActionContainer = 2131689883;
        public static final int Widget_Compat_NotificationActionText = 2131689884;
    }

    public static final class styleable {


        /**
         * <p>This symbol is the offset where the {@link android.R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * @attr name android:font
         */
        public static final int FontFamilyFont_android_font = 0;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * @attr name android:fontWeight
         */
        public static final int FontFamilyFont_android_fontWeight = 1;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * @attr name android:fontStyle
         */
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        /**
         * 此类定义的所有属性ID值的阵列，
         * 用于检索相应的xml属性值
         * 在运行时。
         */
        public static final int[] FontFamily = {
                2130903183, 2130903184, 2130903185, 2130903186,
                2130903187, 2130903188
        };
        /**
         * 此类定义的所有属性ID值的阵列，
         * 用于检索相应的xml属性值
         * 在运行时。
         */
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 2130903181,
                2130903189, 2130903190
        };
    }
}
