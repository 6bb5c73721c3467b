package com.android.volley;

public final class R {

    public static final class color {

        public static final int photo_crop_dim_color = 2131100125;
        public static final int photo_crop_highlight_color = 2131100126;
        public static final int solid_black = 2131100150;
    }
    
    public static final class dimen {

        public static final int photo_crop_stroke_width = 2131165463;
        public static final int photo_crop_width = 2131165464;
        public static final int photo_preview_size = 2131165465;
    }

    public static final class string {

		public static final int auth_failed = 2131755096;
		public static final int generic_error = 2131755381;
		public static final int generic_server_down = 2131755382;
		public static final int generic_server_timeout = 2131755383;
		public static final int no_internet = 2131756073;
		public static final int no_network_connection = 2131756074;
		public static final int parsing_failed = 2131756106;
    }
}
