package vn.com.mimenix.projectbase.network.request;

/**
 * Interface that calls back view to delivery data result. Get request progress (start, error)
 * Note that the callback will called in UI thread (main thread, thread which activity can be able to update UI)
 * Then you have no need to call {@link android.app.Activity#runOnUiThread(Runnable)} to update UI
 */
public interface Callback {

    /**
     * RequestBuilder calls this on the calling thread before it queues the request.
     */
    void onStart();

    void onError(String message);

}
