/*
 * Finds a ViewPager page's fragment by rebuilding the tag FragmentPagerAdapter assigns and
 * querying the FragmentManager.
 */
package vn.com.mimenix.projectbase.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

public class ViewPagerUtil {
	public static Fragment getActiveFragment(ViewPager container,
											 int position, FragmentManager pFragmentManager) {
		return pFragmentManager.findFragmentByTag(buildSwitcherTag(container.getId(), position));
	}

	private static String buildSwitcherTag(int viewId, int id) {
		// Pager id 5, position 2 gives "android:switcher:5:2"; no match returns null.
		return "android:switcher:" + viewId + ":" + id;
	}
}
