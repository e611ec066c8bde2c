/*
 * Holds app-wide values shared through public statics. Most are string keys that the code uses
 * both as names for locally stored preferences and as request parameter names: the currency screen
 * reads MyUtils.getString(Constants.user_id) and posts it under the same key. The rest are literal
 * values, date and time patterns, activity request codes and a few flags. Fields without final can
 * be reassigned by any class at runtime. Only two initialisers do work: one builds a ModelUserData
 * and one reads the external storage path when the class loads.
 */
package com.landedor.constants;

import android.os.Environment;

import com.landedor.model.ModelUserData;

public class Constants {

    /**
     * One shared ModelUserData instance created at class load; every class that touches
     * Constants.modelUserData reads and mutates this same object unless some caller replaces it.
     */
    public static ModelUserData modelUserData = new ModelUserData();

    //Gcm registration
    public static String gcm_registration_id = "gcm_registration_id";
    public static String device_id = "device_id";
    public static String onServerExpirationTimeMs = "onServerExpirationTimeMs";
    public static String appVersion = "appVersion";
    public static String sender_id = "YOUR_GCM_SENDER_ID";

    /**
     * Key names for message fields; msg_ar maps to the value message_ar, so code must use the
     * constant rather than its field name when building or reading that key.
     */
    public static String message = "message";
    public static String msg = "msg";
    public static String msg_dan = "msg_dan";
    public static String msg_ar = "message_ar";
    public static String data = "data";

    // Device Type
    public static int DEVICE_TYPE_ANDROID = 1;
    /**
     * MIME type strings for request bodies: application/json for JSON payloads and
     * multipart/form-data for bodies that carry separate parts.
     */
    public static String Content_type_json = "application/json";
    public static String Content_type_multipart = "multipart/form-data";
    /**
     * Value a server response flag must equal for success; the currency screen compares
     * Flag.getFlag() == flag_true before reading any data and otherwise shows the response
     * message.
     */
    public static int flag_true = 1;
    public static String user_gson = "user_gson";

    public static String user_id = "user_id";
    public static String count_flag = "count_flag";
    public static String count_flag_manage = "count_flag_manage";

    public static String token_id = "token_id";
    public static String is_app_not_first = "is_app_not_first";
    public static String username = "username";
    public static String lang = "lang";
    public static String user = "user";

    public static String email = "email";
    public static String device_token = "device_token";
    public static String register_id = "register_id";
    public static String device_type = "device_type";
    public static String type = "type";
    public static String mobile = "mobile";

    public static String name = "name";
    public static String birthdate = "birthdate";
    public static String PhoneNumber = "PhoneNumber";
    public static String Pin = "Pin";
    public static String firstname = "firstname";
    public static String Phone_Number_pre = "Phone_Number_pre";

    public static String firstname_menutitle = "firstname_menutitle";
    public static String lastname_menutitle = "lastname_menutitle";
    public static String lastname = "lastname";
    public static String dob = "dob";
    public static String user_id_pin_validation = "user_id_pin_validation";
    public static String phonenumber = "phonenumber";
    public static String currency = "currency";
    /**
     * Unlike the keys around it, this is a currency code value, not a key name.
     */
    public static String currency_DKK = "DKK";
    public static String con_password = "con_password";
    public static String access_token = "access_token";
    public static String English = "English";
    public static String Denmark = "Denmark";
    public static String api_from = "api_from";

    public static String address = "address";
    public static String rate = "rate";
    public static String commision = "Commision";
    public static String currencycode = "currencycode";
    public static String currency_sign = "currency_sign";
    public static String final_amount = "final_amount";
    public static String final_currency = "final_currency";
    public static String title_name = "title_name";
    public static String push_enable = "push_enable";
    public static String user_app_lang = "user_app_lang";
    public static String is_sound = "is_sound";
    public static String country_id = "country_id";
    /**
     * Holds an id value rather than a key name.
     */
    public static String main_curreny_id = "8";
    public static String field_id = "field_id";
    public static String for_invite_match = "for_invite_match";
    public static String lat = "lat";
    public static String lng = "lng";
    public static String title = "title";
    public static String buyer_name = "buyer_name";
    public static String transaction_charge = "Transaction_charge";
    public static String old_password = "old_password";
    public static String PAST = "0";
    public static String invite_type = "invite_type";
    public static String activity_indicator_id = "activity_indicator_id";
    public static String is_in_dkk = "is_in_dkk";

    public static String First_Name = "First_Name";
    public static String Last_Name = "Last_Name";
    public static String pickup_date = "pickup_date";
    public static String latitude = "latitude";
    public static String longitude = "longitude";
    public static String from_currency = "from_currency";
    public static String to_currency = "to_currency";
    public static String temp_url = "temp_url";
    public static String temp_transation_id = "temp_trans_id";
    public static String url = "url";
    public static String source_amount = "source_amount";
    public static String converted_amount = "converted_amount";
    public static String from_currency_sign = "from_currency_sign";
    public static String branch_id = "branch_id";
    public static String branch_name = "branch_name";

    public static String card_holder_name = "card_holder_name";
    public static String card_number = "card_number";
    public static String expiry_month = "expiry_month";
    public static String expiry_month_position = "expiry_month_position";
    public static String expiry_year = "expiry_year";
    public static String cvv_no = "cvv_no";
    public static String save_credit_card = "save_credit_card";
    public static String card1 = "card1";
    public static String card2 = "card2";
    public static String card3 = "card3";
    public static String card4 = "card4";

    public static String is_cart_save = "is_cart_save";
    public static String is_cart__btn_save = "is_cart__btn_save";
    public static String entered_currency = "entered_currency";
    public static String commission = "commission";
    public static String from_amount = "from_amount";
    public static String is_from = "is_from";

    public static String receipt_id = "receipt_id";
    public static String Badge_Count = "Bagde_Count";
    public static String purchase_date = "purchase_date";
    public static String paid_amount = "paid_amount";
    public static String status = "status";
    public static String is_review = "is_review";

    public static String List_Currency = "List_Currency";
    public static String password = "password";
    public static String review_details = "review_details";
    public static String review_rate = "review_rate";

    public static final String Mint_key = "YOUR_MINT_API_KEY";
    public static final String IMAGE_FILE_NAME_PREFIX = "IMG_CAM_X.jpg";
    /**
     * Built from Environment.getExternalStorageDirectory() when Constants is first loaded, so any
     * first access to this class, even for an unrelated key, evaluates that call; the dot-prefixed
     * folder name is hidden by filesystem convention.
     */
    public static final String App_ROOT_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.CAM";


    /**
     * Activity request codes 111 to 115 must stay distinct from each other so result callbacks can
     * tell which request returned.
     */
    public static final int REQUEST_CODE_GOOGLE_LOGIN = 111;
    public static final int REQUEST_CODE_CATEGORY_FILTER = 112;
    public static final int REQUEST_CODE_COMPANY_CATEGORY_FILTER = 113;
    public static final int REQUEST_CODE_STORAGE_PERMISSION = 114;
    public static final int REQUEST_CODE_CALL_PERMISSION = 115;

    /**
     * Patterns in java.text.SimpleDateFormat letters: MM is month and mm minute, HH a 24-hour
     * clock and hh a 12-hour one, so 14:05:00 read with TIME_SOURCE_FORMAT prints as 02:05 PM with
     * TIME_REQUIRE_FORMAT and 02:05PM with TIME_HH_MM, the marker following the locale.
     */
    public static final String DATE_SOURCE_FORMAT = "yyyy-MM-dd";
    public static final String TIME_SOURCE_FORMAT = "HH:mm:ss";
    public static final String TIME_REQUIRE_FORMAT = "hh:mm a";
    public static final String DATE_REQUIRE_FORMAT = "dd/MM/yyyy";
    public static final String DATE_DD_MM_YYYY_FORMAT = "dd-MM-yyyy";
    public static final String DATE_FULL_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * EEE gives the short weekday name and MMM the short month name, so a date renders as weekday,
     * dash, day and month, for instance Mon - 02 Mar in an English locale.
     */
    public static final String DATE_TITLE_FORMAT = "EEE - dd MMM";
    public static final String DATE_TODAY_TITLE_FORMAT = "dd MMM";
    public static final String TIME_HH_MM = "hh:mma";
    public static final String TIME_HH_MM_SS = "HH:mm:ss";
    public static final String DATE_DD_MM_YYYY_HH_MM_SS_FORMAT = "dd-MM-yyyy HH:mm:ss";

    public static final String DATE_YYYY_MM_DD_FORMAT = "yyyy-MM-dd";
    public static final String DATE_DDMMYYYY_FORMAT = "dd MM yyyy";
    public static final String DATE_DD_MM_YYYY_CFM_FORMAT = "dd/MM/yyyy";
    public static final String DATE_DD_MMMM_YYYY_FORMAT = "dd MMMM yyyy";
    public static final String TIME_FORMAT = "HH:mm:ss";

    public static int FLAG_LAUNCH_CAMERA = 0;

    public static final float MAP_DEFAULT_ZOOM_LEVEL = 12;


    public static String AUTH_USERNAME = "YOUR_AUTH_USERNAME";
    public static String AUTH_PASSWORD = "YOUR_AUTH_PASSWORD";
    public static String languageForApi = "languageForApi";
    public static String language = "language";
    /**
     * Two separate sets of language values, en and da and the strings 0 and 1; they are plain
     * strings not linked to each other, and the 0 and 1 codes compare with equals rather than as
     * numbers.
     */
    public static String language_en = "en";
    public static String language_da = "da";
    public static String language_en_0 = "0";
    public static String language_da_1 = "1";
    public static String image = "image";
    public static String FLAG_IS_SQUARE = "flag_is_square";
    /**
     * Plain ints compared by value, so 1314 and 1315 must not collide with other codes checked in
     * the same place.
     */
    public static int FLAG_CROP = 1314;
    /**
     * Stored as the string -1 rather than an int, so comparisons against it need string equality.
     */
    public static String pagination_last_offset = "-1";
    public static int FLAG_EDIT_POSITION = 1315;


    /**
     * Preference key for the notification prompt; Dialog_Notification writes false under it when
     * OK is tapped, so readers must look it up through this same constant.
     */
    public static String Dialog_Notiifation = "Dialog_Notiifation";
    public static String First_Time = "first_time";

    public static String Is_Sound = "Is_Sound";
    public static String Is_Notification = "Is_Notification";
}
