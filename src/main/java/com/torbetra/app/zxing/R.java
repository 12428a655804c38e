package com.torbetra.app.zxing;

public final class R {
  public static final class array {
    public static final int country_codes=0x7f030000;
    public static final int preferences_front_light_options=0x7f030001;
    public static final int preferences_front_light_values=0x7f030002;
  }
  public static final class color {
    public static final int contents_text=0x7f060031;
    public static final int encode_view=0x7f060043;
    public static final int possible_result_points=0x7f060065;
    public static final int result_minor_text=0x7f06006e;
    public static final int result_points=0x7f06006f;
    public static final int result_text=0x7f060070;
    public static final int result_view=0x7f060071;
    public static final int status_text=0x7f060078;
    public static final int transparent=0x7f06007f;
    public static final int viewfinder_laser=0x7f06008f;
    public static final int viewfinder_mask=0x7f060090;
  }
  public static final class dimen {
    public static final int half_padding=0x7f070083;
    public static final int standard_padding=0x7f0700c8;
  }
  public static final class drawable {
    public static final int capture_close=0x7f08005d;
    public static final int launcher_icon=0x7f08006a;
    public static final int share_via_barcode=0x7f080093;
    public static final int zebra_ic_fresh_single_close_normal=0x7f08011f;
    public static final int zebra_ic_fresh_single_open_normal=0x7f080120;
  }
  public static final class id {
    public static final int app_picker_list_item_icon=0x7f090019;
    public static final int app_picker_list_item_label=0x7f09001a;
    public static final int barcode_image_view=0x7f090021;
    public static final int bookmark_title=0x7f090024;
    public static final int bookmark_url=0x7f090025;
    public static final int contents_text_view=0x7f090034;
    public static final int decode=0x7f090039;
    public static final int decode_failed=0x7f09003a;
    public static final int decode_succeeded=0x7f09003b;
    public static final int help_contents=0x7f090052;
    public static final int history_detail=0x7f090053;
    public static final int history_title=0x7f090054;
    public static final int image_view=0x7f09005e;
    public static final int launch_product_query=0x7f090064;
    public static final int light_status=0x7f090066;
    public static final int menu_encode=0x7f090077;
    public static final int menu_history=0x7f090078;
    public static final int menu_history_clear_text=0x7f090079;
    public static final int menu_history_send=0x7f09007a;
    public static final int menu_settings=0x7f09007b;
    public static final int menu_share=0x7f09007c;
    public static final int page_number_view=0x7f0900b2;
    public static final int preview_view=0x7f0900bd;
    public static final int query_button=0x7f0900c9;
    public static final int query_text_view=0x7f0900ca;
    public static final int quit=0x7f0900cb;
    public static final int restart_preview=0x7f0900cd;
    public static final int result_list_view=0x7f0900ce;
    public static final int result_view=0x7f0900cf;
    public static final int return_scan_result=0x7f0900d0;
    public static final int return_view=0x7f0900d1;
    public static final int share_app_button=0x7f0900e8;
    public static final int share_bookmark_button=0x7f0900e9;
    public static final int share_clipboard_button=0x7f0900ea;
    public static final int share_contact_button=0x7f0900eb;
    public static final int share_text_view=0x7f0900ec;
    public static final int snippet_view=0x7f0900f6;
    public static final int status_view=0x7f090100;
    public static final int viewfinder_view=0x7f090414;
  }
  public static final class layout {
    public static final int app_picker_list_item=0x7f0b001c;
    public static final int bookmark_picker_list_item=0x7f0b001d;
    public static final int capture=0x7f0b001e;
    public static final int encode=0x7f0b0030;
    public static final int help=0x7f0b0031;
    public static final int history_list_item=0x7f0b0032;
    public static final int search_book_contents=0x7f0b0049;
    public static final int search_book_contents_header=0x7f0b004a;
    public static final int search_book_contents_list_item=0x7f0b004b;
    public static final int share=0x7f0b004f;
  }
  public static final class menu {
    public static final int capture=0x7f0c0000;
    public static final int encode=0x7f0c0001;
    public static final int history=0x7f0c0002;
  }
  public static final class mipmap {
    public static final int ic_launcher=0x7f0d0029;
  }
  public static final class raw {
    public static final int beep=0x7f0e0000;
  }
  public static final class string {
    public static final int app_picker_name=0x7f0f0026;
    public static final int bookmark_picker_name=0x7f0f002a;
    public static final int button_add_calendar=0x7f0f002c;
    public static final int button_add_contact=0x7f0f002d;
    public static final int button_book_search=0x7f0f002e;
    public static final int button_cancel=0x7f0f002f;
    public static final int button_custom_product_search=0x7f0f0030;
    public static final int button_dial=0x7f0f0031;
    public static final int button_email=0x7f0f0032;
    public static final int button_get_directions=0x7f0f0033;
    public static final int button_mms=0x7f0f0034;
    public static final int button_ok=0x7f0f0035;
    public static final int button_open_browser=0x7f0f0036;
    public static final int button_product_search=0x7f0f0037;
    public static final int button_search_book_contents=0x7f0f0038;
    public static final int button_share_app=0x7f0f0039;
    public static final int button_share_bookmark=0x7f0f003a;
    public static final int button_share_by_email=0x7f0f003b;
    public static final int button_share_by_sms=0x7f0f003c;
    public static final int button_share_clipboard=0x7f0f003d;
    public static final int button_share_contact=0x7f0f003e;
    public static final int button_show_map=0x7f0f003f;
    public static final int button_sms=0x7f0f0040;
    public static final int button_web_search=0x7f0f0041;
    public static final int button_wifi=0x7f0f0042;
    public static final int contents_contact=0x7f0f0063;
    public static final int contents_email=0x7f0f0064;
    public static final int contents_location=0x7f0f0065;
    public static final int contents_phone=0x7f0f0066;
    public static final int contents_sms=0x7f0f0067;
    public static final int contents_text=0x7f0f0068;
    public static final int history_clear_one_history_text=0x7f0f00c8;
    public static final int history_clear_text=0x7f0f00c9;
    public static final int history_email_title=0x7f0f00ca;
    public static final int history_empty=0x7f0f00cb;
    public static final int history_empty_detail=0x7f0f00cc;
    public static final int history_send=0x7f0f00cd;
    public static final int history_title=0x7f0f00ce;
    public static final int menu_encode_mecard=0x7f0f00e4;
    public static final int menu_encode_vcard=0x7f0f00e5;
    public static final int menu_help=0x7f0f00e6;
    public static final int menu_history=0x7f0f00e7;
    public static final int menu_settings=0x7f0f00e8;
    public static final int menu_share=0x7f0f00e9;
    public static final int msg_bulk_mode_scanned=0x7f0f00f1;
    public static final int msg_camera_framework_bug=0x7f0f00f2;
    public static final int msg_default_format=0x7f0f00f3;
    public static final int msg_default_meta=0x7f0f00f4;
    public static final int msg_default_mms_subject=0x7f0f00f5;
    public static final int msg_default_status=0x7f0f00f6;
    public static final int msg_default_time=0x7f0f00f7;
    public static final int msg_default_type=0x7f0f00f8;
    public static final int msg_encode_contents_failed=0x7f0f00f9;
    public static final int msg_error=0x7f0f00fa;
    public static final int msg_google_books=0x7f0f00fb;
    public static final int msg_google_product=0x7f0f00fc;
    public static final int msg_intent_failed=0x7f0f00fd;
    public static final int msg_invalid_value=0x7f0f00fe;
    public static final int msg_redirect=0x7f0f00ff;
    public static final int msg_sbc_book_not_searchable=0x7f0f0100;
    public static final int msg_sbc_failed=0x7f0f0101;
    public static final int msg_sbc_no_page_returned=0x7f0f0102;
    public static final int msg_sbc_page=0x7f0f0103;
    public static final int msg_sbc_results=0x7f0f0104;
    public static final int msg_sbc_searching_book=0x7f0f0105;
    public static final int msg_sbc_snippet_unavailable=0x7f0f0106;
    public static final int msg_share_explanation=0x7f0f0107;
    public static final int msg_share_text=0x7f0f0108;
    public static final int msg_sure=0x7f0f0109;
    public static final int msg_unmount_usb=0x7f0f010a;
    public static final int preferences_actions_title=0x7f0f0128;
    public static final int preferences_auto_focus_title=0x7f0f0129;
    public static final int preferences_auto_open_web_title=0x7f0f012a;
    public static final int preferences_bulk_mode_summary=0x7f0f012b;
    public static final int preferences_bulk_mode_title=0x7f0f012c;
    public static final int preferences_copy_to_clipboard_title=0x7f0f012d;
    public static final int preferences_custom_product_search_summary=0x7f0f012e;
    public static final int preferences_custom_product_search_title=0x7f0f012f;
    public static final int preferences_decode_1D_industrial_title=0x7f0f0130;
    public static final int preferences_decode_1D_product_title=0x7f0f0131;
    public static final int preferences_decode_Aztec_title=0x7f0f0132;
    public static final int preferences_decode_Data_Matrix_title=0x7f0f0133;
    public static final int preferences_decode_PDF417_title=0x7f0f0134;
    public static final int preferences_decode_QR_title=0x7f0f0135;
    public static final int preferences_device_bug_workarounds_title=0x7f0f0136;
    public static final int preferences_disable_barcode_scene_mode_title=0x7f0f0137;
    public static final int preferences_disable_continuous_focus_summary=0x7f0f0138;
    public static final int preferences_disable_continuous_focus_title=0x7f0f0139;
    public static final int preferences_disable_exposure_title=0x7f0f013a;
    public static final int preferences_disable_metering_title=0x7f0f013b;
    public static final int preferences_front_light_auto=0x7f0f013c;
    public static final int preferences_front_light_off=0x7f0f013d;
    public static final int preferences_front_light_on=0x7f0f013e;
    public static final int preferences_front_light_summary=0x7f0f013f;
    public static final int preferences_front_light_title=0x7f0f0140;
    public static final int preferences_general_title=0x7f0f0141;
    public static final int preferences_history_summary=0x7f0f0142;
    public static final int preferences_history_title=0x7f0f0143;
    public static final int preferences_invert_scan_summary=0x7f0f0144;
    public static final int preferences_invert_scan_title=0x7f0f0145;
    public static final int preferences_name=0x7f0f0146;
    public static final int preferences_orientation_title=0x7f0f0147;
    public static final int preferences_play_beep_title=0x7f0f0148;
    public static final int preferences_remember_duplicates_summary=0x7f0f0149;
    public static final int preferences_remember_duplicates_title=0x7f0f014a;
    public static final int preferences_result_title=0x7f0f014b;
    public static final int preferences_scanning_title=0x7f0f014c;
    public static final int preferences_search_country=0x7f0f014d;
    public static final int preferences_supplemental_summary=0x7f0f014e;
    public static final int preferences_supplemental_title=0x7f0f014f;
    public static final int preferences_vibrate_title=0x7f0f0150;
    public static final int result_address_book=0x7f0f015e;
    public static final int result_calendar=0x7f0f015f;
    public static final int result_email_address=0x7f0f0160;
    public static final int result_geo=0x7f0f0161;
    public static final int result_isbn=0x7f0f0162;
    public static final int result_product=0x7f0f0163;
    public static final int result_sms=0x7f0f0164;
    public static final int result_tel=0x7f0f0165;
    public static final int result_text=0x7f0f0166;
    public static final int result_uri=0x7f0f0167;
    public static final int result_wifi=0x7f0f0168;
    public static final int sbc_name=0x7f0f0172;
    public static final int wifi_changing_network=0x7f0f025f;
  }
  public static final class style {
    public static final int CaptureTheme=0x7f1000b2;
    public static final int ResultButton=0x7f1000d3;
    public static final int ShareButton=0x7f1000e7;
  }
  public static final class xml {
    public static final int preferences=0x7f120001;
  }
}
