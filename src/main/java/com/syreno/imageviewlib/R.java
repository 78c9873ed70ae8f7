package com.syreno.imageviewlib;

public final class R {


	public static final class attr {

		public static final int border_color=0x7f010091;
		public static final int border_width=0x7f010092;
		public static final int circle=0x7f010093;
		
		/**
		 * NavigationView
		 */
		/**
		 * 右边按钮背景
		 */
		public static final int rightBg=0x7f010052;
		/**
		 * 右边按钮文字
		 */
		public static final int rightText=0x7f010053;
		/**
		 * 右边按钮文字颜色
		 */
		public static final int rightColor=0x7f010054;
		/**
		 * 标题
		 */
		public static final int title=0x7f010055;
		/**
		 * 对齐方式
		 */
		public static final int titleGravity=0x7f010059;
		/**
		 * 标签文字
		 */
		public static final int tabTexts=0x7f010056;
		/**
		 * 标签默认间隔距离
		 */
		public static final int tabPadding=0x7f010057;
		/**
		 * 标签文字大小
		 */
		public static final int tabTextSize=0x7f010058;
	}
	public static final class styleable {
		
		public static final int[] RoundImageViewAttrs = { R.attr.border_color,R.attr.border_width,R.attr.circle };
		
		public static final int round_imageview_border_color=0;
		public static final int round_imageview_border_width=1;
		public static final int round_imageview_circle=2;
		/**
		 * NavigationView styleable
		 */
		public static final int NavigationView_rightBg = 0;
		public static final int NavigationView_rightText = 1;
		public static final int NavigationView_rightColor = 2;
		public static final int NavigationView_title = 3;
		public static final int NavigationView_tabTexts = 4;
		public static final int NavigationView_tabPadding = 5;
		public static final int NavigationView_tabTextSize = 6;
		public static final int NavigationView_titleGravity = 7;
		public static final int[] NavigationViewAttrs = new int[] {
			R.attr.rightBg, R.attr.rightText, R.attr.rightColor,
			R.attr.title, R.attr.tabTexts, R.attr.tabPadding, 
			R.attr.tabTextSize, R.attr.titleGravity
		};
	}
	
    public  static final class drawable{
    	public static final int topbar_bg_without_border=0x7f0206fe;
    	public static final int topbar_bg=0x7f0206fd;
    	public static final int btn_topbar_back_sel_new=0x7f0200e8;
    	public static final int btn_topbar_back_selector=0x7f0200e9;
    	public static final int btn_topbar_back_unsel_new=0x7f0200ed;
    	
    	public static final int bg_segment_left_selector=0x7f02003b;
        public static final int bg_segment_middle_selector=0x7f02003c;
        public static final int bg_segment_right_selector=0x7f02003d;
        public static final int sign_point=0x7f02062f;
    }
    
    public  static final class layout{
    	public static final int layout_navigation_bar=0x7f0400f7;
    }
    
    public  static final class id{
    	public static final int right_view=0x7f0f0051;
    	public static final int tabPanel=0x7f0f0431;
    	public static final int tab_left=0x7f0f0432;
    	public static final int tab_middle=0x7f0f0433;
    	public static final int tab_right=0x7f0f0434;
    	public static final int right_panel=0x7f0f0435;
    	public static final int left=0x7f0f0028;
    	public static final int center=0x7f0f0026;
    	public static final int right=0x7f0f0029;
    	public static final int navigationBar=0x7f0f0034;
    	public static final int topBarTitle=0x7f0f004f;
    	public static final int right_view2=0x7f0f017c;
    	public static final int rightPoint=0x7f0f0436;
    	public static final int common_back=0x7f0f004e;
    	
    }
    
     public  static final class dimen{
    	 public static final int line_height=0x7f0901a0; 
    	 public static final int font_size_shelf_sort=0x7f090183;   	 
    	 public static final int state_text_size=0x7f0901c9;    	
    	 public static final int back_text_size=0x7f090154;
    	 public static final int title_text_size=0x7f0901db;
    	 public static final int syt_title_bar_height=0x7f0901d7;
    } 
    
     public  static final class color{
    	 public static final int btn_topbar_text_selector=0x7f0b0227;
    	 public static final int content_tab_day=0x7f0b006e;
    	 public static final int content_tab_night=0x7f0b006f;
    	 public static final int nav_tab_title_state_list=0x7f0b024c;
    	 public static final int top_common_background_color=0x7f0b0194;
    	 public static final int topbar_center_color=0x7f0b0197;
    	 public static final int topbar_edge_color=0x7f0b0198;
    	 public static final int uniform_line=0x7f0b01ef;
    	 public static final int uniform_text_1=0x7f0b01fa;
    	 public static final int uniform_text_11=0x7f0b01fb;
    	 public static final int uniform_text_2=0x7f0b01fc;
    	 public static final int uniform_text_21=0x7f0b01fd;
    	 public static final int uniform_text_3=0x7f0b01ff;
    	 public static final int uniform_text_31=0x7f0b0200;
    	 public static final int uniform_text_4=0x7f0b0201;
    	 public static final int uniform_text_5=0x7f0b0202;
    	 public static final int uniform_text_6=0x7f0b0203;
    	 public static final int uniform_top_bar_title_color=0x7f0b0204;
     }
    
     //string
     public static final class string  { 
    	  public static final int app_name=0x7f080030;
     }
}
