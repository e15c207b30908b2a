package vn.com.mimenix.projectbase.homescreen;

/**
 * A handler that may consume the hardware back press or the navigation (home) click.
 */
public interface BaseNavigationController {

    boolean onBackHardButtonPress();

    boolean onNavigationClick();
}
