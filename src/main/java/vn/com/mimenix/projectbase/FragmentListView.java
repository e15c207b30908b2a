/*
 * Empty class with no fields or methods.
 */
package vn.com.mimenix.projectbase;

public class FragmentListView {
}
