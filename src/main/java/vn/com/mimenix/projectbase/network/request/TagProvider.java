package vn.com.mimenix.projectbase.network.request;

/**
 * A tag provider that holds a {@link TagRegistry}.
 * The tags held there can be handled together by {@link TagRegistry#cancelAll()}.
 *
 * We can also tag only one request via
 * {@link vn.com.mimenix.projectbase.network.ApiRequest#setTagProvider(TagProvider)}
 */
public interface TagProvider {
    /**
     * May return null, in which case RequestManager records no tag for the request.
     */
    TagRegistry getTagRegistry();
}
