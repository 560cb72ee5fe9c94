/*
 * Wraps exactly one non-null DataKata value under the field data.
 */
package my.com.ralvobex.raudhah.models

data class WordsResponse(val data: DataKata)
