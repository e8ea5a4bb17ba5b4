/*
 * Holds the server addresses used by the network layer. Four roots are each read from a JVM system
 * property when the class loads, with a built-in default if the property is absent: the school web
 * page, the REST API, the WebSocket endpoint and the file host. Each REST endpoint is then formed
 * by appending a fixed path to apiBaseUrl. The concatenation happens once, during static
 * initialization and in declaration order. Reassigning apiBaseUrl or fileBaseUrl later therefore
 * leaves the derived fields pointing at the old root.
 */
package app.network;

public class ApiUrls {
    public static String schoolPageUrl = System.getProperty("rescue.schoolPageUrl", "http://study.helpnet.example/#/pages/school");

    /**
     * Declared above the endpoint fields because a static initializer may not read a field by its
     * simple name before that field's declaration.
     */
    public static String apiBaseUrl = System.getProperty("rescue.apiBaseUrl", "https://api.helpnet.example/v1");
    public static String wsUrl = System.getProperty("rescue.wsUrl", "ws://ws.helpnet.example:8805/v1");

    /**
     * Each endpoint is a plain string. Callers must read these fields after any change to the
     * system properties has been made, since the property lookup happens only once.
     */
    public static String sendCodeUrl = apiBaseUrl + "/user/sendCode";
    public static String logonUrl = apiBaseUrl + "/user/logon";
    public static String logonThirdUrl = apiBaseUrl + "/user/logonThird";
    public static String loginUrl = apiBaseUrl + "/user/login";
    public static String loginWxUrl = apiBaseUrl + "/user/loginWx";
    public static String logoutUrl = apiBaseUrl + "/user/logout";
    public static String bindPhoneUrl = apiBaseUrl + "/user/bindPhone";
    public static String updatePasswordUrl = apiBaseUrl + "/user/updatePassword";
    public static String resetPasswordUrl = apiBaseUrl + "/user/resetPassword";
    public static String updateCidUrl = apiBaseUrl + "/user/updateCid";
    public static String healthInfoUpdateUrl = apiBaseUrl + "/user/healthInfoUpdate";
    public static String healthInfoUrl = apiBaseUrl + "/user/healthInfo";
    public static String userInfoUrl = apiBaseUrl + "/user/info";
    public static String updateToRescuerUrl = apiBaseUrl + "/user/updateToRescuer";
    public static String infoUpdateUrl = apiBaseUrl + "/user/infoUpdate";
    public static String iconUpdateUrl = apiBaseUrl + "/user/iconUpdate";
    public static String updateRescueExcludeTimeUrl = apiBaseUrl + "/user/updateRescueExcludeTime";
    public static String uploadRescueChatFileUrl = apiBaseUrl + "/user/uploadRescueChatFile";
    public static String uploadRescueCardFileUrl = apiBaseUrl + "/user/UploadRescueCardFile";
    public static String updateRescueModeUrl = apiBaseUrl + "/user/updateRescueMode";
    public static String feedbackUrl = apiBaseUrl + "/user/feedback";
    public static String examApplyUrl = apiBaseUrl + "/exam/apply";
    public static String examApplyInfoUrl = apiBaseUrl + "/exam/applyInfo";
    public static String aedListNearbyUrl = apiBaseUrl + "/aed/listNearby2";
    public static String aedListDetailUrl = apiBaseUrl + "/aed/listDetail";
    public static String aedListByAddressUrl = apiBaseUrl + "/aed/listByAddress";
    public static String rescuerListNearbyUrl = apiBaseUrl + "/rescuer/listNearby";

    /**
     * This property is read only when initialization reaches this line. The two protocol page
     * addresses below then reuse whatever value was found at that moment.
     */
    public static String fileBaseUrl = System.getProperty("rescue.fileBaseUrl", "https://file.helpnet.example");
    public static String serviceAgreementUrl = fileBaseUrl + "/protocol/service_agrm.html";
    public static String privacyPolicyUrl = fileBaseUrl + "/protocol/privacy_policy.html";
}
