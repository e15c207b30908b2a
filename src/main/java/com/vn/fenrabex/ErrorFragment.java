/*
 * Extends the leanback ErrorFragment. onCreate sets the title from the app name. configureError,
 * which the activity calls after the fragment is added, sets the icon, message, default background
 * and a dismiss button whose click removes this fragment. configureError needs the fragment
 * attached, because it calls getResources.
 */
package com.vn.fenrabex;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class ErrorFragment extends android.support.v17.leanback.app.ErrorFragment {

    void configureError() {

        // Set error icon
        setImageDrawable(getResources().getDrawable(R.drawable.lb_ic_sad_cloud));

        // Set error message
        setMessage(getResources().getString(R.string.error_fragment_message));

        setDefaultBackground(true);

        // Set button
        setButtonText(getResources().getString(R.string.dismiss_error));
        setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().beginTransaction().remove(ErrorFragment.this)
                        .commit();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("ErrorFragment", "onCreate");
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.app_name));
    }

}
