package vn.com.mimenix.projectbase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public abstract class BaseViewHolder<T extends ListItem> extends RecyclerView.ViewHolder {

    public TextView primaryText;
    public TextView secondaryText;
    public ImageView imageView;
    /**
     * Weak, so the holder does not keep the adapter it was given reachable.
     */
    private WeakReference<RecyclerView.Adapter<?>> adapterRef;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return this.itemView.getContext();
    }

    public abstract void bind(T item);

    /**
     * Empty hooks; subclasses override as needed.
     */
    public void onViewDetached() {
    }

    public void onViewAttached() {
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        adapterRef = new WeakReference<>(adapter);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        // Null before setAdapter is called or after the adapter has been collected.
        return adapterRef != null ? adapterRef.get() : null;
    }
}
