/*
 * Shows a leanback error screen after a simulated load. onCreate sets the layout and calls
 * showFragments, which puts an ErrorFragment into the main browse container and then adds a
 * LoadingFragment spinner to the same container. After dismissDelay milliseconds a Handler task
 * removes the spinner and calls configureError to fill in the error content. The task returns
 * early once the activity is destroyed. LoadingFragment sizes its ProgressBar from the static
 * width and height fields.
 */
package com.vn.fenrabex;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class BrowseErrorActivity extends Activity {

    // Simulate a long loading process on the app
    private static int dismissDelay = 3000;

    /**
     * Width and height in pixels for the spinner's FrameLayout.LayoutParams; they are applied only
     * when the container is a FrameLayout, for example a 100 by 100 box centred in it.
     */
    private static int fragmentWidth = 100;

    private static int fragmentHeight = 100;

    private ErrorFragment errorFragment;

    private LoadingFragment loadingFragment;

    private void showFragments() {

        // Showing error Fragment. It's only painted when the loading Fragment
        // is removed (see below)
        errorFragment = new ErrorFragment();
        // Replace runs first and clears the container, then the add below places the spinner after
        // the error fragment in the same container.
        getFragmentManager().beginTransaction()
                .replace(R.id.main_browse_fragment, errorFragment).commit();

        // Showing loading Fragment
        loadingFragment = new LoadingFragment();
        getFragmentManager().beginTransaction()
                .add(R.id.main_browse_fragment, loadingFragment).commit();

        // Simulating a long pause for app initialization
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task can fire after the activity is gone, and touching its fragment
                // manager then would fail.
                if (isDestroyed()) return;

                // Removing the loading Fragment
                getFragmentManager().beginTransaction()
                        .remove(loadingFragment).commitAllowingStateLoss();

                // Painting the error Fragment
                errorFragment.configureError();

            }
        }, dismissDelay);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        showFragments();
    }

    public static class LoadingFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ProgressBar progressBar = new ProgressBar(container.getContext());
            if (container instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams
                        = new FrameLayout.LayoutParams(fragmentWidth, fragmentHeight,
                        Gravity.CENTER);
                progressBar.setLayoutParams(layoutParams);
            }
            return progressBar;
        }

    }

}
