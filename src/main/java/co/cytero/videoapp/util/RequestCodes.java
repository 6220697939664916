/*
 * Integer request codes that callers pass along with a request, such as ShareUrlHelper passing
 * SHARE_VIDEO to ShareHelper.share; all thirteen values are distinct, so one code never stands for
 * two requests.
 */
package co.cytero.videoapp.util;

public class RequestCodes {
    public static final int SHARE_MOMENT = 1082;
    public static final int SHARE_VIDEO = 1083;
    public static final int EMAIL = 1084;
    public static final int AUTH = 1086;
    public static final int SHARE_CHANNEL = 1087;
    public static final int RATE_US = 1088;
    public static final int WELCOME = 1090;
    public static final int SUBSCRIPTIONS = 1091;
    public static final int PAY_WALL = 1092;
    public static final int SHARE_MOVIE = 1093;
    public static final int SUBSCRIPTIONS_EPG = 1097;
    public static final int AUTH_RENTAL = 1096;
    public static final int INFO = 1095;
}
