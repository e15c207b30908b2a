/*
 * Declares a single validity check that each implementing type answers for itself.
 */
package vn.com.mimenix.projectbase.auth;

public interface Validatable {

    public boolean isValid();

}
