/*
 * Provides one static method that takes an activity and a message string.
 */
package vn.com.mimenix.projectbase.util;

import vn.com.mimenix.projectbase.ActivitiBase;

		public class CrountonUtils {
	public static void showCustomViewCrouton(final ActivitiBase pActivity,
                                             final String msg) {
	}
}
