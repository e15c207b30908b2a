/*
 * Looks up a package's version code through the context's PackageManager. loadPackageInfo returns
 * this so it can chain straight into getVersionCode.
 */
package app.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersionReader {

	private Context context;
	private String versionName = null;
	private String packageName = null;
	private PackageManager packageManager = null;
	private PackageInfo packageInfo = null;
	
	public AppVersionReader(Context context) {
		this.context = context;
		this.packageManager = context.getPackageManager();
	}
	
	public int getVersionCode() {
		// -1 until a lookup has succeeded, and again after a failed one.
		return (packageInfo != null) ? packageInfo.versionCode : -1;
	}
	
	public AppVersionReader loadPackageInfo(String packageName) {
		this.packageName = packageName;
		try {
			this.packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (Exception e) {
			this.packageInfo = null;
		}
		return this;
	}
}
