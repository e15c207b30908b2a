package core.base.update.checker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;

/**
 * Stand-in for the app-store version check (core.base.update.checker.VersionChecker), which is not
 * served. It reports the app as checked. Like a store request, the answer comes later on the main
 * thread, so a listener set right after check() still receives it.
 */
public class VersionChecker {
    private final Context context;
    private Listener listener;

    public VersionChecker(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void check() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onChecked();
                }
            }
        });
    }

    public interface Listener {
        void onChecked();

        void onError(VolleyError error);
    }
}
