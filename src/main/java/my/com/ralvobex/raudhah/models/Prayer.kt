/*
 * Holds a prayer's name and time text with a replaceable drawable icon.
 */
package my.com.ralvobex.raudhah.models

import android.graphics.drawable.Drawable

class Prayer(
    val name: String,
    val time: String,
    var icon: Drawable?
)
