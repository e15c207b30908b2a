/*
 * Abstract BaseAdapter over items of type T that declares a Callback reporting an action and a
 * result with success, count and ApiResponse.
 */
package vn.com.mimenix.projectbase.adapter;

import android.widget.BaseAdapter;

import vn.com.mimenix.projectbase.network.ApiResponse;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    public interface Callback {

        void onAction();

        void onResult(boolean success, int count, ApiResponse response);
    }

}
