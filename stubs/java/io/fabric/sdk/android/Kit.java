package io.fabric.sdk.android;

/**
 * Stand-in for the Fabric SDK's kit base class (io.fabric.sdk.android.Kit), which is not served.
 */
public abstract class Kit {
}
