package com.nornenix;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int background=0x7f050000;
        public static final int black=0x7f050004;
        public static final int darkblue=0x7f050006;
        public static final int slateblue=0x7f050003;
        public static final int txtcolorover=0x7f050002;
        public static final int white=0x7f050001;
        public static final int yellow=0x7f050005;
    }
    public static final class drawable {
        public static final int bhej_de_bg=0x7f020000;
        public static final int bhej_de_bot_navbg_1=0x7f020001;
        public static final int bhej_de_bot_navbg_2=0x7f020002;
        public static final int bhej_de_bot_navbg_3=0x7f020003;
        public static final int bhej_de_bot_navbg_4=0x7f020004;
        public static final int bhej_de_botnav_bg=0x7f020005;
        public static final int bhej_de_botnav_bg9=0x7f020006;
        public static final int bhej_de_button_leftcorner=0x7f020007;
        public static final int bhej_de_button_middle=0x7f020008;
        public static final int bhej_de_button_rightcorner=0x7f020009;
        public static final int bhej_de_contact_icon=0x7f02000a;
        public static final int bhej_de_help_icon=0x7f02000b;
        public static final int bhej_de_help_icon_over=0x7f02000c;
        public static final int bhej_de_image_file_icon=0x7f02000d;
        public static final int bhej_de_image_icon=0x7f02000e;
        public static final int bhej_de_image_icon_over=0x7f02000f;
        public static final int bhej_de_logo=0x7f020010;
        public static final int bhej_de_music_icon=0x7f020011;
        public static final int bhej_de_music_icon_over=0x7f020012;
        public static final int bhej_de_nomusic_icon_black=0x7f020013;
        public static final int bhej_de_nomusic_icon_white=0x7f020014;
        public static final int bhej_de_noother_icon_black=0x7f020015;
        public static final int bhej_de_noother_icon_white=0x7f020016;
        public static final int bhej_de_novideo_icon_black=0x7f020017;
        public static final int bhej_de_novideo_icon_white=0x7f020018;
        public static final int bhej_de_other_icon=0x7f020019;
        public static final int bhej_de_other_icon_over=0x7f02001a;
        public static final int bhej_de_pattern_over=0x7f02001b;
        public static final int bhej_de_recived_icon=0x7f02001c;
        public static final int bhej_de_recived_icon_over=0x7f02001d;
        public static final int bhej_de_screen2_bg=0x7f02001e;
        public static final int bhej_de_sent_icon=0x7f02001f;
        public static final int bhej_de_sent_icon_over=0x7f020020;
        public static final int bhej_de_share_icon=0x7f020021;
        public static final int bhej_de_share_icon_over=0x7f020022;
        public static final int bhej_de_textfield_leftcorner=0x7f020023;
        public static final int bhej_de_textfield_middle=0x7f020024;
        public static final int bhej_de_textfield_rightcorner=0x7f020025;
        public static final int bhej_de_top_bg=0x7f020026;
        public static final int bhej_de_top_bg9=0x7f020027;
        public static final int bhej_de_top_navbg_1=0x7f020028;
        public static final int bhej_de_top_navbg_2=0x7f020029;
        public static final int bhej_de_top_navbg_3=0x7f02002a;
        public static final int bhej_de_top_navbg_4=0x7f02002b;
        public static final int bhej_de_topnav_bg=0x7f02002c;
        public static final int bhej_de_topnav_bg9=0x7f02002d;
        public static final int bhej_de_upload_bg=0x7f02002e;
        public static final int bhej_de_video_icon=0x7f02002f;
        public static final int bhej_de_video_icon_over=0x7f020030;
        public static final int nornenix_icon=0x7f020031;
        public static final int nornenix_icon_v1=0x7f020032;
        public static final int bhejdeicon=0x7f020033;
        public static final int icon=0x7f020034;
        public static final int ui_bg=0x7f020035;
        public static final int ui_bg_icon=0x7f020036;
        public static final int ui_nornenix_logo=0x7f020037;
        public static final int ui_icon_audio=0x7f020038;
        public static final int ui_icon_image=0x7f020039;
        public static final int ui_icon_other=0x7f02003a;
        public static final int ui_icon_recived=0x7f02003b;
        public static final int ui_icon_sent=0x7f02003c;
        public static final int ui_icon_settings=0x7f02003d;
        public static final int ui_icon_share=0x7f02003e;
        public static final int ui_icon_video=0x7f02003f;
        public static final int ui_wl_logo=0x7f020040;
    }
    public static final class id {
        public static final int ImageView01=0x7f090049;
        public static final int Lt_sendford_layout1=0x7f090027;
        public static final int Lt_sendford_layout2=0x7f09002e;
        public static final int Lt_sendford_layout3=0x7f090032;
        public static final int Lt_share_layout_top=0x7f090007;
        public static final int Lt_upload_layout1=0x7f09004d;
        public static final int Lt_upload_layout2=0x7f090050;
        public static final int Lt_upload_layout3=0x7f090053;
        public static final int Lt_upload_layout4=0x7f090057;
        public static final int btn_home_help=0x7f090015;
        public static final int btn_home_received=0x7f090014;
        public static final int btn_home_sent=0x7f090013;
        public static final int btn_home_share=0x7f090012;
        public static final int btn_login_forgpwd=0x7f090021;
        public static final int btn_login_login=0x7f090020;
        public static final int btn_login_signup=0x7f090023;
        public static final int btn_sendford_cancel=0x7f090035;
        public static final int btn_sendford_contact=0x7f090029;
        public static final int btn_sendford_send=0x7f090033;
        public static final int btn_sendford_temp1=0x7f090034;
        public static final int btn_setpwd_login=0x7f09003c;
        public static final int btn_setpwd_setpwd=0x7f09003a;
        public static final int btn_share_Audio=0x7f090009;
        public static final int btn_share_other=0x7f09000b;
        public static final int btn_share_photos=0x7f090008;
        public static final int btn_share_video=0x7f09000a;
        public static final int btn_signup_login=0x7f090048;
        public static final int btn_signup_signup=0x7f090046;
        public static final int btn_upload_cancel=0x7f09005a;
        public static final int btn_upload_hide=0x7f090058;
        public static final int btn_upload_temp1=0x7f090059;
        public static final int contact_chkbox=0x7f090002;
        public static final int contactlist_add=0x7f09003d;
        public static final int edt_login_email=0x7f09001d;
        public static final int edt_login_forg_mob=0x7f09001f;
        public static final int edt_login_pwd=0x7f09001e;
        public static final int edt_sendford_msg=0x7f09002b;
        public static final int edt_sendford_to=0x7f090028;
        public static final int edt_setpwd_conpwd=0x7f090039;
        public static final int edt_setpwd_pwd=0x7f090038;
        public static final int edt_signup_email=0x7f090043;
        public static final int edt_signup_mobno=0x7f090044;
        public static final int edt_signup_name=0x7f090042;
        public static final int edt_signup_pwd=0x7f090045;
        public static final int gridview=0x7f09000d;
        public static final int img_list=0x7f090016;
        public static final int imv_home=0x7f09000f;
        public static final int imv_login=0x7f09001b;
        public static final int imv_sendford1=0x7f09002d;
        public static final int imv_setpwd=0x7f090036;
        public static final int imv_signup=0x7f090040;
        public static final int imv_upload=0x7f09004c;
        public static final int list=0x7f09000e;
        public static final int lt_contactlist=0x7f090000;
        public static final int lt_showCon=0x7f09003e;
        public static final int mainLayoutHome=0x7f090004;
        public static final int mainLayoutUpload=0x7f09004a;
        public static final int name_entry=0x7f090001;
        public static final int number_entry=0x7f090003;
        public static final int progressBar_upload=0x7f090054;
        public static final int rLt_home=0x7f090010;
        public static final int rLt_home_layout=0x7f090011;
        public static final int rLt_list_1=0x7f090017;
        public static final int rLt_sendford1=0x7f090026;
        public static final int rLt_sendford2=0x7f09002c;
        public static final int rLt_sendford3=0x7f090031;
        public static final int rLt_share_mid=0x7f09000c;
        public static final int rLt_share_top=0x7f090006;
        public static final int rLt_upload2=0x7f090056;
        public static final int rLt_upload_1=0x7f09004b;
        public static final int signout=0x7f09005b;
        public static final int tl_contacts=0x7f09003f;
        public static final int tv_list_date=0x7f090019;
        public static final int tv_list_detail=0x7f09001a;
        public static final int tv_list_title=0x7f090018;
        public static final int tv_login_forgot_pwd=0x7f090024;
        public static final int tv_login_login=0x7f09001c;
        public static final int tv_login_new_on_nornenix=0x7f090022;
        public static final int tv_sendford_fileNm=0x7f09002f;
        public static final int tv_sendford_filesz=0x7f090030;
        public static final int tv_sendford_msg=0x7f09002a;
        public static final int tv_sendford_to=0x7f090025;
        public static final int tv_setpwd_alr_have_acc=0x7f09003b;
        public static final int tv_setpwd_setpwd=0x7f090037;
        public static final int tv_share_share=0x7f090005;
        public static final int tv_signup_alr_have_acc=0x7f090047;
        public static final int tv_signup_signup=0x7f090041;
        public static final int tv_upload_fileNm=0x7f09004e;
        public static final int tv_upload_filesz=0x7f09004f;
        public static final int tv_upload_msg=0x7f090055;
        public static final int tv_upload_percent=0x7f090052;
        public static final int tv_upload_uploading=0x7f090051;
    }
    public static final class layout {
        public static final int contactlist=0x7f030000;
        public static final int home=0x7f030001;
        public static final int list=0x7f030002;
        public static final int login=0x7f030003;
        public static final int sendforward=0x7f030004;
        public static final int setpassword=0x7f030005;
        public static final int showcontacts=0x7f030006;
        public static final int signup=0x7f030007;
        public static final int splash=0x7f030008;
        public static final int uploadfile=0x7f030009;
    }
    public static final class menu {
        public static final int menu=0x7f080000;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
    }
    public static final class style {
        public static final int btns=0x7f070000;
    }
    public static final class xml {
        public static final int btn_audio=0x7f040000;
        public static final int btn_help=0x7f040001;
        public static final int btn_other=0x7f040002;
        public static final int btn_photos=0x7f040003;
        public static final int btn_received=0x7f040004;
        public static final int btn_sent=0x7f040005;
        public static final int btn_share=0x7f040006;
        public static final int btn_video=0x7f040007;
    }
}
