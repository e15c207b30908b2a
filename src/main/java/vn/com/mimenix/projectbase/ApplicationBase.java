/*
 * Process-wide setup that runs once when the application starts. onCreate stores the instance in a
 * static field and loads response codes, request keys and timeout messages from resources. It then
 * reads the base URL and package name and configures the shared ImageLoader. The device memory
 * class read here sets maxHeap, which initImageLoader uses to shrink image cache sizes on smaller
 * heaps. Other classes read these static fields after onCreate has run.
 */
package vn.com.mimenix.projectbase;

import android.app.ActivityManager;
import android.app.Application;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

import java.util.Map;

import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.network.ApiRequest;
import vn.com.mimenix.projectbase.network.ResponseCodes;
import vn.com.mimenix.projectbase.network.request.NetworkErrors;
import vn.com.mimenix.projectbase.network2.NetworkStateReceiver;
import vn.com.mimenix.projectbase.util.ConstantBase;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class ApplicationBase extends Application {
    public static String baseUrl;
    public static ApplicationBase instantBase;
    public static String packageName;

    @Override
    public void onCreate() {
        super.onCreate();
        instantBase = this;
        // observe network status
        NetworkStateReceiver.getNetworkType(this);
        
        // init error message code for handle message error from server
        ResponseCodes.loadCodes(this);
        
        // init default field for request
        ApiRequest.loadKeys(this);
        
        // Memory class in megabytes, replacing the default of 32; it has to be set before
        // initImageLoader, which divides by it.
        maxHeap = ((ActivityManager)getSystemService(ACTIVITY_SERVICE)).getMemoryClass();

        packageName = getApplicationContext().getPackageName();
        baseUrl = getString(R.string.base_url);
        NetworkErrors.loadTimeoutMessages(this);
        initImageLoader();
    }
    
    protected boolean isEnableCrashlitic() {
        return true;
    }

    public static ApplicationBase getApplicationInstant() {
        return instantBase;
    }

    public static int maxHeap = 32;

    public boolean isMethod401And0isSame(String method,
            Map<String, String> params) {
        return false;
    }

    protected void initSomeConstant() {
        // Makes the saved-state key specific to this package by appending the package name.
        ConstantBase.APP_IS_KILLED = ConstantBase.APP_IS_KILLED
                + getPackageName();
    }

    protected int getHeapDefault() {
        return 64;
    }

    private void initImageLoader() {
        
        // Integer ratio of the default heap to the device heap, floored at 1. With the default of
        // 64, a 32 MB device gets 2, giving 240x400 cached images and a 25 MB disk cache. A 64 MB
        // device gets 1, and a 128 MB device computes 0, which is raised to 1.
        int memoryClassLowerThanDefault = getHeapDefault() / maxHeap;

        if (memoryClassLowerThanDefault < 1)
            memoryClassLowerThanDefault = 1;
        // sizes are scaled down on devices with a smaller heap than the default

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .memoryCacheExtraOptions(480 / memoryClassLowerThanDefault,
                        800 / memoryClassLowerThanDefault)
                // width, height for memory cache
                .diskCacheExtraOptions(480 / memoryClassLowerThanDefault, 800
                        / memoryClassLowerThanDefault, null)
                .imageDecoder(new BaseImageDecoder(false))
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .imageDownloader(new BaseImageDownloader(ApplicationBase.this))
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2097152))
                .memoryCacheSize(2097152)
                .memoryCacheSizePercentage(13)
                // No explicit disk cache: the builder then makes its LRU one with these limits.
                .diskCacheSize(52428800/memoryClassLowerThanDefault)
                .diskCacheFileCount(100)
                .build();

        // Must run before any ImageLoader display call; both library log outputs are then switched
        // off.
        ImageLoader.getInstance().init(config);
        L.writeDebugLogs(false);
        L.writeLogs(false);

    }
}
