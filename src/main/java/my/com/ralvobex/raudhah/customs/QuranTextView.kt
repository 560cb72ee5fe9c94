/*
 * A TextView that takes its typeface from a font file in the app's assets, named by the fontAsset
 * XML attribute. Without attributes, or without that attribute, it keeps the default font.
 */
package my.com.ralvobex.raudhah.customs

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

import my.com.ralvobex.raudhah.R

class QuranTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): TextView(context, attrs, defStyleAttr) {
    init {
        if (attrs != null) {
            applyAttributes(context, attrs)
        }
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.QuranTextView)
        val count = typedArray.indexCount
        // Loops over only the attributes actually set in XML, so an absent fontAsset leaves the
        // typeface untouched.
        for (i in 0 until count) {
            when (typedArray.getIndex(i)) {
                R.styleable.QuranTextView_fontAsset ->
                    try {

                        val mTypeface = Typeface.createFromAsset(
                            resources.assets,
                            typedArray.getString(typedArray.getIndex(i))
                        )

                        if(mTypeface != null){
                            typeface = mTypeface
                        }

                    }
                    catch (x: Exception) {
                        // A missing or unreadable font file is logged, and the default typeface
                        // stays.
                        x.printStackTrace()
                    }
            }
        }
        // Returns the TypedArray to the framework once all attributes have been read.
        typedArray.recycle()
    }
}
