package com.jalralio.restaurant;

public final class R {
    private R() { }
    
    public static final class color {
        public static final int black = 0x7f06002f;
        public static final int purple_200 = 0x7f060116;
        public static final int purple_500 = 0x7f060117;
        public static final int purple_700 = 0x7f060118;
        public static final int teal_200 = 0x7f06012f;
        public static final int teal_700 = 0x7f060130;
        public static final int white = 0x7f06013f;
        private color() { }
    }
    public static final class drawable {
        public static final int ic_launcher_background = 0x7f0800e2;
        public static final int ic_launcher_foreground = 0x7f0800e3;
        private drawable() { }
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f0f0031;
        public static final int ic_launcher_round = 0x7f0f0033;
        private mipmap() { }
    }
    public static final class string {
        public static final int app_name = 0x7f12001e;
        private string() { }
    }
    public static final class style {
        public static final int Theme_Restaurant = 0x7f1301e0;
        private style() { }
    }
    public static final class xml {
        public static final int backup_rules = 0x7f150000;
        public static final int data_extraction_rules = 0x7f150001;
        private xml() { }
    }
}
