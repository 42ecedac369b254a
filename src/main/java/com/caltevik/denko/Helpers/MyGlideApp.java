/*
 * Subclasses AppGlideModule without overriding anything, so it adds no configuration of its own.
 */
package com.caltevik.denko.Helpers;

import com.bumptech.glide.module.AppGlideModule;

public class MyGlideApp extends AppGlideModule {
}
