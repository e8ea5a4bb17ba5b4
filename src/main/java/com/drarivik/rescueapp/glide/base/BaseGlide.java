/*
 * @GlideModule registers this module with Glide's annotation processing; since it overrides
 * nothing, Glide keeps its default configuration.
 */
package com.drarivik.rescueapp.glide.base;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class BaseGlide extends AppGlideModule {

}
