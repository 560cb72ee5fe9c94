/*
 * Wraps a single KataMutiara value in one field and adds no logic of its own.
 */
package my.com.ralvobex.raudhah.models

data class DataKata(
    val kata_mutiara: KataMutiara
)
