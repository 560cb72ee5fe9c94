/*
 * A month number with en and ar; ar defaults to "".
 */
package my.com.ralvobex.raudhah.models

data class Month(
    val number: Int,
    val en: String,
    val ar: String? = ""
)
