package com.elnodex.huagong.zqkj;

public final class R {

    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int zoom_enter_left = 0x7f010021;
        public static int zoom_enter_top = 0x7f010022;
        public static int zoom_out_left = 0x7f010023;
        public static int zoom_out_top = 0x7f010024;
    }

    public static final class color {
        private color() {
        }

        public static int cdv_background_color = 0x7f060032;
        public static int cdv_splashscreen_background = 0x7f060033;
        public static int cdv_splashscreen_icon_background = 0x7f060034;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_action_next_item = 0x7f08006d;
        public static int ic_action_previous_item = 0x7f08006e;
        public static int ic_action_remove = 0x7f08006f;
        public static int ic_cdv_splashscreen = 0x7f080077;
        public static int recyclerviewshape = 0x7f0800b3;
        public static int splash = 0x7f0800b5;
    }

    public static final class id {
        private id() {
        }

        public static int androidVersion = 0x7f090040;
        public static int appinfo_l = 0x7f090041;
        public static int back_txt = 0x7f090047;
        public static int configfile_back = 0x7f09005b;
        public static int configfile_l = 0x7f09005c;
        public static int configfile_tx = 0x7f09005d;
        public static int cordovaAndroid = 0x7f090062;
        public static int cordovaWebView = 0x7f090063;
        public static int ctl_container = 0x7f090064;
        public static int detail_back = 0x7f09006f;
        public static int dev_back = 0x7f090070;
        public static int et_indexurl = 0x7f09007c;
        public static int filesystem_l = 0x7f090080;
        public static int imageView = 0x7f09009c;
        public static int imageview = 0x7f09009d;
        public static int indexUrl = 0x7f09009e;
        public static int iv_card = 0x7f0900a3;
        public static int lin_all = 0x7f0900aa;
        public static int lin_back = 0x7f0900ab;
        public static int lin_top_right = 0x7f0900ac;
        public static int linearLayout = 0x7f0900af;
        public static int ll_skip = 0x7f0900b2;
        public static int phoneModel = 0x7f0900cb;
        public static int phoneType = 0x7f0900cc;
        public static int phoneUuid = 0x7f0900cd;
        public static int player_list_video = 0x7f0900cf;
        public static int plugins_l = 0x7f0900d0;
        public static int pluginslist_back = 0x7f0900d1;
        public static int recyclerview = 0x7f0900d6;
        public static int reset_back = 0x7f0900d8;
        public static int resetbtn = 0x7f0900d9;
        public static int resethome_l = 0x7f0900da;
        public static int rv_file = 0x7f0900de;
        public static int rv_img = 0x7f0900df;
        public static int rv_layout = 0x7f0900e0;
        public static int rv_name = 0x7f0900e1;
        public static int rv_version = 0x7f0900e2;
        public static int sdkinfo_l = 0x7f0900ed;
        public static int setbtn = 0x7f0900fa;
        public static int svUrl = 0x7f090113;
        public static int sv_face = 0x7f090114;
        public static int sv_video = 0x7f090115;
        public static int takescan = 0x7f090124;
        public static int top_left = 0x7f090135;
        public static int top_rv_layout = 0x7f090136;
        public static int top_title = 0x7f090137;
        public static int versionCode = 0x7f090149;
        public static int versionName = 0x7f09014a;
        public static int video_back = 0x7f09014b;
        public static int video_back_gsy = 0x7f09014c;
        public static int video_player_gsy = 0x7f09014d;
        public static int wconfigfile_back = 0x7f090159;
        public static int webview = 0x7f09015a;
        public static int wrecyclerview = 0x7f09015e;
        public static int wv_face = 0x7f09015f;
        public static int wwwfile_l = 0x7f090160;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_appdetail = 0x7f0c001c;
        public static int activity_appinfo = 0x7f0c001d;
        public static int activity_config_file = 0x7f0c001f;
        public static int activity_face_verify = 0x7f0c0020;
        public static int activity_file_system = 0x7f0c0021;
        public static int activity_gsyvideo = 0x7f0c0022;
        public static int activity_ocr_verify = 0x7f0c0023;
        public static int activity_plugins_list = 0x7f0c0024;
        public static int activity_resetindex = 0x7f0c0025;
        public static int activity_videoplayer = 0x7f0c0026;
        public static int activity_web = 0x7f0c0027;
        public static int activity_www = 0x7f0c0028;
        public static int biometric_activity = 0x7f0c0029;
        public static int com_title = 0x7f0c002a;
        public static int recycler_view_item = 0x7f0c004a;
        public static int recyclerview_plugin_list = 0x7f0c004b;
        public static int recyclerview_view_www = 0x7f0c004c;
        public static int splash_welcome_video = 0x7f0c0051;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int cardbg = 0x7f0d0000;
        public static int code = 0x7f0d0001;
        public static int css = 0x7f0d0002;
        public static int d3 = 0x7f0d0003;
        public static int excel = 0x7f0d0004;
        public static int exe = 0x7f0d0005;
        public static int face_bg = 0x7f0d0006;
        public static int filefold = 0x7f0d0007;
        public static int gif = 0x7f0d0008;
        public static int html = 0x7f0d0009;
        public static int ic_launcher = 0x7f0d000a;
        public static int icon_back = 0x7f0d000b;
        public static int idcard = 0x7f0d000c;
        public static int idcard_f = 0x7f0d000d;
        public static int js = 0x7f0d000e;
        public static int menu = 0x7f0d000f;
        public static int mp3 = 0x7f0d0010;
        public static int mp4 = 0x7f0d0011;
        public static int nofind = 0x7f0d0012;
        public static int optimus = 0x7f0d0013;
        public static int pdf = 0x7f0d0014;
        public static int png = 0x7f0d0015;
        public static int ppt = 0x7f0d0016;
        public static int setting = 0x7f0d0017;
        public static int sql = 0x7f0d0018;
        public static int takephoto = 0x7f0d0019;
        public static int txt = 0x7f0d001a;
        public static int waiting = 0x7f0d001b;
        public static int watingmsy = 0x7f0d001c;
        public static int word = 0x7f0d001d;
        public static int xml = 0x7f0d001e;
        public static int zip = 0x7f0d001f;
    }

    public static final class string {
        private string() {
        }

        public static int activity_name = 0x7f0f001b;
        public static int app_name = 0x7f0f001d;
        public static int launcher_name = 0x7f0f003b;
    }

    public static final class style {
        private style() {
        }

        public static int FullActivity = 0x7f1000d1;
        public static int Theme_App_SplashScreen = 0x7f100140;
        public static int Theme_Cordova_App_DayNight = 0x7f100157;
        public static int TransparentTheme = 0x7f10018b;
    }

    public static final class xml {
        private xml() {
        }

        public static int camera_provider_paths = 0x7f120000;
        public static int cdv_core_file_provider_paths = 0x7f120001;
        public static int config = 0x7f120002;
        public static int file_paths = 0x7f120003;
        public static int opener_paths = 0x7f120004;
    }
}
