package com.galbeno.coaching.Classes;

/**
 * The addresses of the school's web server. The school's address is stored under "appurl" when
 * the parent verifies the school; constructing this class points every address at it.
 */
public class WebServices {

    public static String checkSchool;
    public static String UpdateFireabseTokenNew;
    public static String UpdateFireabseTokenIfNull;
    public static String deleteFirebaseTokenFromWeb;
    public static String getChildDetails;
    public static String getNotifications;
    public static String getAssignments;
    public static String changePasswrod;
    public static String URL_CHECK_UPDATEAvail;
    public static String ChildImageUrl;
    public static String assignmentImgUrl;

    public WebServices(String appUrl) {
        String api = appUrl + "/api/";
        checkSchool = api + "check_school";
        UpdateFireabseTokenNew = api + "parent_login";
        UpdateFireabseTokenIfNull = api + "update_firebase_token";
        deleteFirebaseTokenFromWeb = api + "delete_firebase_token";
        getChildDetails = api + "child_details";
        getNotifications = api + "notifications";
        getAssignments = api + "assignments";
        changePasswrod = api + "change_password";
        URL_CHECK_UPDATEAvail = api + "check_update";
        ChildImageUrl = appUrl + "/images/child/";
        assignmentImgUrl = appUrl + "/files/assignment/";
    }
}
