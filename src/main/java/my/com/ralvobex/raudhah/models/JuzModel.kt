/*
 * Wraps one juz's details under the JSON key data.
 */
package my.com.ralvobex.raudhah.models

data class JuzModel(
    val data: JuzDetails
)
