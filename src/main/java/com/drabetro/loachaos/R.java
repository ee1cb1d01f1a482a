package com.drabetro.loachaos;

public final class R {
    private R() {}

    public static final class anim {
        /* animation */
        public static int loading_animation = 0x7f010019;

        private anim() {}
    }

    public static final class drawable {
        private drawable() {}

        public static int game_loading = 0x7f080084;
        public static int ic_launcher = 0x7f080087;
        public static int ic_launcher_background = 0x7f080088;
        public static int ic_launcher_foreground = 0x7f080089;
        public static int tab_rectangle = 0x7f080096;
    }

    public static final class id {
        private id() {}

        /* click use */
        public static int game_exit_btn_cancel = 0x7f09007b;
        public static int game_exit_btn_ok = 0x7f09007c;

        /* text */
        public static int game_exit_tv_context = 0x7f09007d;
        public static int game_exit_tv_prompt = 0x7f09007e;

        /* view use */
        public static int game_exit_view = 0x7f09007f;
        public static int game_exit_view_liner = 0x7f090080;
        public static int inner_webView = 0x7f09008b;
        public static int layout_title_btn_back = 0x7f09008e;
        public static int layout_webView_title_tv = 0x7f09008f;

        /* loading */
        public static int loading_image_view = 0x7f090096;
    }

    public static final class layout {
        private layout() {}

        /* dialog */
        public static int game_exit_dialog = 0x7f0c0024;
        /* launcher */
        public static int launcher = 0x7f0c0025;
        public static int web_view = 0x7f0c003e;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int button_return = 0x7f0d0000;
        public static int ic_launcher = 0x7f0d0001;
        public static int ic_launcher_background = 0x7f0d0002;
        public static int ic_launcher_foreground = 0x7f0d0003;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0e001b;
        public static int com_crashlytics_android_build_id = 0x7f0e001c;

        public static int default_web_client_id = 0x7f0e0046;
        public static int editer_input_done = 0x7f0e0047;

        public static int exit_confirm = 0x7f0e0048;
        public static int exit_prompt = 0x7f0e0049;
        public static int exit_return = 0x7f0e004a;
        public static int exit_title = 0x7f0e004b;
        public static int facebook_app_id = 0x7f0e004c;
        public static int facebook_app_name = 0x7f0e004d;
        public static int facebook_authorities = 0x7f0e004e;
        public static int fb_login_protocol_scheme = 0x7f0e0050;
        public static int firebase_database_url = 0x7f0e0052;
        public static int game_services_client_id = 0x7f0e0053;
        public static int game_services_project_id = 0x7f0e0054;
        public static int gcm_defaultSenderId = 0x7f0e0055;
        public static int google_api_key = 0x7f0e0056;
        public static int google_app_id = 0x7f0e0057;
        public static int google_crash_reporting_api_key = 0x7f0e0058;
        public static int google_storage_bucket = 0x7f0e0059;
        public static int project_id = 0x7f0e0063;
        public static int sdk_init_fail = 0x7f0e0064;
        public static int server_client_id = 0x7f0e0066;
        public static int twitter_key = 0x7f0e0071;
        public static int twitter_secret = 0x7f0e0072;
    }

    public static final class style {
        private style() {}

        public static int AppBaseTheme = 0x7f0f0006;
        public static int AppTheme = 0x7f0f0007;
        
        public static int loading_dialog = 0x7f0f0174;
    }

    public static final class xml {
        private xml() {}

        /* use to network security config */
        public static int network_security_config = 0x7f110002;
    }
}
