/*
 * Holds one calendar date as text parts, plus weekday, month and designation objects.
 */
package my.com.ralvobex.raudhah.models

data class Calendar(val date: String,
                    val format: String,
                    val day: String,
                    val weekday: Weekday,
                    val month: Month,
                    val year: String,
                    val designation: Designation)
