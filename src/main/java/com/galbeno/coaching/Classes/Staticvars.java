package com.galbeno.coaching.Classes;

/**
 * Values shared between screens for the life of the process.
 */
public class Staticvars {
    // The "subtitle" of the push notification that started the app; HomeActivity opens its screen.
    public static String notificationSubtitle = "";
    // The title of the screen on show, restored by HomeActivity when the drawer closes.
    public static String title = "";
}
