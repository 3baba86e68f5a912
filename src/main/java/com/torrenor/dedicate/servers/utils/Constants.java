/*
 * Holds the server base address, the relative endpoint paths and the JSON field names that
 * requests send and that answers are read by. All are static strings shared across the screens.
 */
package com.torrenor.dedicate.servers.utils;

/**
 * Server address, endpoints and the JSON keys of requests and answers. Each key's value is its own
 * name.
 */
public class Constants {

    /**
     * The app's server; the system property "app.server" points it elsewhere.
     */
    public static final String MainUrl = System.getProperty("app.server", "http://127.0.0.1:8080/");

    // Endpoints
    public static final String register = "Android/Register";
    /**
     * Endpoint paths carry no leading slash, while the default MainUrl ends with one.
     * LoginActivity posts to this path.
     */
    public static final String login = "Android/Login";
    public static final String NiceWork = "Android/NiceWork";
    public static final String ArrayImage = "Android/ArrayImage";
    public static final String Recharge = "Android/Recharge";
    public static final String withdrawalData = "Android/withdrawalData";
    public static final String GetAppName = "Android/GetAppName";
    public static final String BalanceTransfer = "Android/BalanceTransfer";
    public static final String UnderJoining = "Android/UnderJoining";
    public static final String SubmitNewHelp = "Android/SubmitNewHelp";
    public static final String helpList = "Android/helpList";
    /**
     * The path string is used exactly as spelled here.
     */
    public static final String HelpHostory = "Android/HelpHostory";
    public static final String GetVideo = "Android/GetVideo";
    public static final String userNotification = "Android/userNotification";

    // Keys
    public static final String flag = "flag";
    /**
     * The login answer is read through flag and message. On success it is also read through data,
     * applicationgmail and the optional block_status and max_click.
     */
    public static final String message = "message";
    public static final String data = "data";
    public static final String data_text = "data_text";
    public static final String applicationgmail = "applicationgmail";
    public static final String block_status = "block_status";
    public static final String max_click = "max_click";
    /**
     * unique_id, user_unique_id and u_id are three separate keys, not aliases. The login answer's
     * data object carries unique_id.
     */
    public static final String unique_id = "unique_id";
    public static final String user_unique_id = "user_unique_id";
    public static final String u_id = "u_id";
    public static final String user_name = "user_name";
    public static final String user_password = "user_password";
    public static final String user_count = "user_count";
    /**
     * Login sends mobile_no, and mobile_no is also read back from the stored data object.
     * mobile_number is a different key.
     */
    public static final String mobile_no = "mobile_no";
    public static final String mobile_number = "mobile_number";
    public static final String mob_imei = "mob_imei";
    public static final String mob_imei2 = "mob_imei2";
    public static final String gcm_id = "gcm_id";
    /**
     * referral is the code sent at registration, while refrell_code is read from the stored data
     * as the user's own code.
     */
    public static final String referral = "referral";
    public static final String refrell_code = "refrell_code";
    public static final String status = "status";
    public static final String task = "task";
    public static final String impression = "impression";
    public static final String package_name = "package_name";
    public static final String img_show_flag = "img_show_flag";
    public static final String url = "url";
    public static final String amount = "amount";
    public static final String apr_amount = "apr_amount";
    public static final String balance = "balance";
    public static final String main_balance = "main_balance";
    public static final String earning = "earning";
    public static final String referral_earning = "referral_earning";
    public static final String wallet = "wallet";
    public static final String transfer = "transfer";
    public static final String receive = "receive";
    public static final String recharge = "recharge";
    public static final String operator_name = "operator_name";
    public static final String app_name = "app_name";
    public static final String application_name = "application_name";
    public static final String date = "date";
    public static final String name = "name";
    public static final String msg = "msg";
    public static final String notification = "notification";
    /**
     * These two keys start with a capital letter, and JSON lookups match case exactly.
     */
    public static final String Help = "Help";
    public static final String Replay = "Replay";
}
