/*
 * Marks the app's AppGlideModule with the annotation Glide's annotation processor looks for.
 */
package my.com.ralvobex.raudhah.modules

import com.bumptech.glide.module.AppGlideModule

@com.bumptech.glide.annotation.GlideModule
class MyGlideModule : AppGlideModule()
