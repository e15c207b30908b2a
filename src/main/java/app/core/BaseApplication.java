/*
 * Stores the running Application object in a static field during onCreate and builds the public
 * downloads path there; until onCreate runs, getInstance returns null and downloadPath stays
 * empty.
 */
package app.core;

import android.app.Application;
import android.os.Environment;

public class BaseApplication<T extends BaseApplication<T>> extends Application 
{
	public static final String TAG = BaseApplication.class.getSimpleName();     
	private static BaseApplication instance;	
        // Public downloads directory with a trailing slash, set in onCreate()
        public static String downloadPath = "";
	
	/**
	 * Relative folder name returned by getLogFolder; nothing here reassigns it.
	 */
	private static String LOGFOLDER = "Log";
	public static String getLogFolder() 
	{
		return LOGFOLDER;
	}	
	
	/**
	 * @return application instance
	 */
	public static BaseApplication getInstance() 
	{
		return instance;
	}
	@Override
	public void onCreate() 
	{
		super.onCreate();
		instance = this;
                downloadPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+"/";
	}	
}
