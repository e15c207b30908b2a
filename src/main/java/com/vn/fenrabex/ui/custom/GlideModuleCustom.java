/*
 * Glide app module whose applyOptions only defers to the default options and changes nothing.
 */
package com.vn.fenrabex.ui.custom;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

public class GlideModuleCustom extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
    }
}
