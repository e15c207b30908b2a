package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric SDK's entry point (io.fabric.sdk.android.Fabric), which is not served.
 * It only keeps the kits it is started with; nothing is reported anywhere.
 */
public class Fabric {
    private final Context context;
    private final Kit[] kits;

    private Fabric(Context context, Kit[] kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric(context, kits);
    }
}
