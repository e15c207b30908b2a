package vn.com.mimenix.projectbase.network.request;

import java.util.ArrayList;

/**
 * A tag holder that holds list of tag. Every request will add to it's tag with {@link TagRegistry#addTag(String)}
 */
public class TagRegistry {

    /**
     * Created on the first addTag and null until then, so cancelAll on an empty registry does
     * nothing.
     */
    protected ArrayList<String> tags;

    /**
     * Pass every held tag to {@link RequestManager#getRequestsByTag(String)}, which cancels the
     * queued requests of that tag
     */
    public void cancelAll() {
        if (tags != null) {
            for (String tag : tags) {
                RequestManager.getInstance().getRequestsByTag(tag);
            }
        }
    }

    /**
     * Add the tag of the request to the list
     * This function is called automatically when a request execute via calling
     * {@link RequestManager#startRequest(com.android.volley.Request, android.content.Context, String, TagProvider)}
     */
    public void addTag(String tag) {
        if (tags == null) {
            synchronized (TagRegistry.class) {
                if (tags == null) {
                    tags = new ArrayList<String>();
                }
            }
        }
        // Duplicates are kept, so a URL started twice is listed twice.
        tags.add(tag);
    }
}
