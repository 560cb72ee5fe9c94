/*
 * One stored day of prayer times for a city and country, with every time held as text.
 */
package my.com.ralvobex.raudhah.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room generates the key on insert when ids is 0.
 */
@Entity(tableName = "solat_times")
data class SolatTime(
    @PrimaryKey(autoGenerate = true)
    val ids: Int,
    val date: String,
    val imsak: String,
    val subuh: String,
    val syuruk: String,
    val zohor: String,
    val asar: String,
    val maghrib: String,
    val isyak: String,
    val city: String,
    val country: String
)
