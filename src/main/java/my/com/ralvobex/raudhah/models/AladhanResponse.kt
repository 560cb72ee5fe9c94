/*
 * Wraps a response made of a code, a status and a list of Data that is empty by default.
 */
package my.com.ralvobex.raudhah.models

data class AladhanResponse(val code: Int,
                           val status: String,
                           val data: List<Data> = emptyList())
