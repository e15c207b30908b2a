package com.vn.fenrabex.screen;

/**
 * Marks a tab-container screen. MainActivity.navigateTo pops such a screen before it shows the
 * next one.
 */
public interface ScreenTab {
}
