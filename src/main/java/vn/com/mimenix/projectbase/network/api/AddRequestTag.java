package vn.com.mimenix.projectbase.network.api;

import vn.com.mimenix.projectbase.network.request.TagProvider;

/**
 * The older name of a {@link TagProvider}: the owner whose requests are cancelled together.
 */
public interface AddRequestTag extends TagProvider {
}
