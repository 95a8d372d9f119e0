package com.raldeza.zxing;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int inner_corner_color = 2130969150;
        public static final int inner_corner_length = 2130969151;
        public static final int inner_corner_width = 2130969152;
        public static final int inner_height = 2130969153;
        public static final int inner_margintop = 2130969154;
        public static final int inner_scan_bitmap = 2130969155;
        public static final int inner_scan_iscircle = 2130969156;
        public static final int inner_scan_speed = 2130969157;
        public static final int inner_width = 2130969158;

        private attr() {
        }
    }

    public static final class color {
        public static final int capture_text_cover_bg = 2131099742;
        public static final int contents_text = 2131099772;
        public static final int encode_view = 2131099822;
        public static final int possible_result_points = 2131100374;
        public static final int result_minor_text = 2131100387;
        public static final int result_points = 2131100388;
        public static final int result_text = 2131100389;
        public static final int result_view = 2131100390;
        public static final int seek_bar_text = 2131100401;
        public static final int status_text = 2131100405;
        public static final int transparent = 2131100426;
        public static final int viewfinder_laser = 2131100428;
        public static final int viewfinder_mask = 2131100429;

        private color() {
        }
    }

    public static final class dimen {
        public static final int query_title_height = 2131165778;
        public static final int scanner_view_corner_thick = 2131165779;
        public static final int scanner_view_corner_width = 2131165780;
        public static final int scanner_view_focus_line_thick = 2131165781;
        public static final int scanner_view_tip_size = 2131165782;
        public static final int scanner_view_tip_top = 2131165783;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int scan_flashlight = 2131230889;
        public static final int scan_history = 2131230890;
        public static final int scan_photo = 2131230891;
        public static final int seekbar_bg = 2131230892;
        public static final int seekbar_style = 2131230893;

        private drawable() {
        }
    }

    public static final class id {
        public static final int auto_focus = 2131296346;
        public static final int capture_flashlight = 2131296382;
        public static final int capture_frame = 2131296383;
        public static final int capture_preview_view = 2131296384;
        public static final int capture_scan_photo = 2131296385;
        public static final int capture_top_hint = 2131296386;
        public static final int capture_viewfinder_view = 2131296387;
        public static final int decode = 2131296439;
        public static final int decode_failed = 2131296440;
        public static final int decode_succeeded = 2131296441;
        public static final int launch_product_query = 2131296599;
        public static final int quit = 2131296744;
        public static final int restart_preview = 2131296749;
        public static final int return_scan_result = 2131296752;
        public static final int scan_from_picture = 2131296773;
        public static final int search_book_contents_failed = 2131296782;
        public static final int search_book_contents_succeeded = 2131296783;

        private id() {
        }
    }

    public static final class layout {
        public static final int capture = 2131492908;

        private layout() {
        }
    }

    public static final class menu {
        public static final int menu_scan = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int back = 2131623936;
        public static final int scan_corner_bottom_left = 2131623961;
        public static final int scan_corner_bottom_right = 2131623962;
        public static final int scan_corner_top_left = 2131623963;
        public static final int scan_corner_top_right = 2131623964;
        public static final int scan_flashlight_normal = 2131623965;
        public static final int scan_flashlight_pressed = 2131623966;
        public static final int scan_history_normal = 2131623967;
        public static final int scan_history_pressed = 2131623968;
        public static final int scan_line = 2131623969;
        public static final int scan_photo_normal = 2131623970;
        public static final int scan_photo_pressed = 2131623971;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int beep = 2131755008;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820575;
        public static final int bottom_hint = 2131820610;
        public static final int button_ok = 2131820615;
        public static final int cancel = 2131820639;
        public static final int create = 2131820654;
        public static final int msg_camera_framework_bug = 2131820722;
        public static final int placeHolder = 2131820818;
        public static final int scan_failed = 2131820828;
        public static final int seekbar_add = 2131820831;
        public static final int seekbar_minus = 2131820832;
        public static final int top_hint = 2131820894;

        private string() {
        }
    }

    public static final class style {
        public static final int MyAppTheme = 2131886378;
        public static final int OverflowMenuStyle = 2131886379;
        public static final int ToolbarPopupTheme = 2131886793;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ViewfinderView_inner_corner_color = 0;
        public static final int ViewfinderView_inner_corner_length = 1;
        public static final int ViewfinderView_inner_corner_width = 2;
        public static final int ViewfinderView_inner_height = 3;
        public static final int ViewfinderView_inner_margintop = 4;
        public static final int ViewfinderView_inner_scan_bitmap = 5;
        public static final int ViewfinderView_inner_scan_iscircle = 6;
        public static final int ViewfinderView_inner_scan_speed = 7;
        public static final int ViewfinderView_inner_width = 8;
        public static final int[] ViewfinderView = new int[]{2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158};

        private styleable() {
        }
    }
}
