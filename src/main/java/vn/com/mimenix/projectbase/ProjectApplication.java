/*
 * Application subclass that stores itself in the static instance and, in onCreate, fills the
 * process-wide statics. These are the memory class, the package name and the base URL from
 * resources, and it also loads network type, response codes, API keys and timeout messages. Until
 * onCreate runs, instance, packageName and baseUrl are null and memoryClassMb holds its default of
 * 32.
 */
package vn.com.mimenix.projectbase;

import android.app.ActivityManager;
import android.app.Application;

import java.util.Map;

import vn.com.mimenix.projectbase.network.ApiRequest;
import vn.com.mimenix.projectbase.network.ResponseCodes;
import vn.com.mimenix.projectbase.network.request.NetworkErrors;
import vn.com.mimenix.projectbase.network2.NetworkStateReceiver;

public class ProjectApplication extends Application {

    public static int memoryClassMb = 32;
    public static ProjectApplication instance;
    public static String packageName;
    public static String baseUrl;

    public static ProjectApplication getInstance() {
        return instance;
    }

    private void checkMemory() {
        int heapLimit = getMaxHeapMb();
        if (heapLimit / memoryClassMb < 1) {
        }
    }

    /**
     * Returns false by default; subclasses may override it.
     */
    public boolean interceptRequest(String requestUrl, Map<String, String> urlParams) {
        return false;
    }

    protected int getMaxHeapMb() {
        // Subclasses can override this fixed value that checkMemory divides by memoryClassMb.
        return 64;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        NetworkStateReceiver.getNetworkType(this);
        ResponseCodes.loadCodes(this);
        ApiRequest.loadKeys(this);
        // getMemoryClass gives this app's heap limit in megabytes.
        memoryClassMb = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass();
        packageName = getApplicationContext().getPackageName();
        baseUrl = getString(R.string.base_url);
        NetworkErrors.loadTimeoutMessages(this);
        checkMemory();
    }
}
