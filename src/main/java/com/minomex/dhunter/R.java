package com.minomex.dhunter;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int campblue=0x7f040000;
        public static final int campgreen=0x7f040001;
        public static final int campwhite=0x7f040002;
    }
    public static final class drawable {
        public static final int addressicon=0x7f020000;
        public static final int app_icon=0x7f020001;
        public static final int centerbtn=0x7f020002;
        public static final int dh_checkbox_button=0x7f020003;
        public static final int dhtoggleoff=0x7f020004;
        public static final int dhtoggleon=0x7f020005;
        public static final int f_blue=0x7f020006;
        public static final int f_green=0x7f020007;
        public static final int f_white=0x7f020008;
        public static final int fortresschose=0x7f020009;
        public static final int icon_geo=0x7f02000a;
        public static final int normalpic=0x7f02000b;
        public static final int pyquan_icon=0x7f02000c;
        public static final int ty_button_di01=0x7f02000d;
        public static final int ty_fanhui=0x7f02000e;
        public static final int ty_progress_back=0x7f02000f;
        public static final int ty_progress_up=0x7f020010;
        public static final int ty_titleback=0x7f020011;
        public static final int ty_titlebackarrow=0x7f020012;
        public static final int weixin_icon=0x7f020013;
        public static final int zd_anniu2=0x7f020014;
    }
    public static final class id {
        public static final int CreateName=0x7f070008;
        public static final int CtrlName=0x7f07000d;
        public static final int CurLocBtn=0x7f070001;
        public static final int RelativeLayout1=0x7f070000;
        public static final int TextView01=0x7f07000a;
        public static final int TextView02=0x7f07000f;
        public static final int addressicon=0x7f07000b;
        public static final int backBtn=0x7f070002;
        public static final int fortressaddresstxt=0x7f07000c;
        public static final int fortressenergy=0x7f070011;
        public static final int fortressimageview=0x7f070009;
        public static final int fortresslevel=0x7f07000e;
        public static final int fortressnametxt=0x7f070012;
        public static final int imageView1=0x7f070014;
        public static final int mapPoiSwitch=0x7f070004;
        public static final int popbackImage=0x7f070007;
        public static final int progressback=0x7f070010;
        public static final int progressup=0x7f070013;
        public static final int shareMoment=0x7f070006;
        public static final int shareWeChat=0x7f070003;
        public static final int textView1=0x7f070005;
    }
    public static final class layout {
        public static final int baidumap=0x7f030000;
        public static final int fortresspopview=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int DHToggleButton=0x7f060000;
    }
}
