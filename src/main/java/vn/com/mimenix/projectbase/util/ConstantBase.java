/*
 * Holds two public static string values shared across the app.
 */
package vn.com.mimenix.projectbase.util;

public class ConstantBase {
	public static final String HOME_SCREEN = "Home_screen";
	public static String APP_IS_KILLED = "is_app_killed";
}
