/*
 * Declares the Room database that holds the SolatTime table at schema version 2. It hands out one
 * lazily built instance per process, stored in a file named raudhah_dbv2. A database still at
 * version 1 goes through the empty migration, so existing rows are kept instead of Room refusing
 * to open it.
 */
package my.com.ralvobex.raudhah.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import my.com.ralvobex.raudhah.db.dao.SolatTimesDao
import my.com.ralvobex.raudhah.db.models.SolatTime

@Database(entities = [SolatTime::class], version = 2, exportSchema = false)
abstract class SolatDB: RoomDatabase() {
    abstract fun solatDao():SolatTimesDao

    companion object {
        /**
         * This migration step changes no tables and only lets Room move the stored version from 1
         * to 2.
         */
        private val migrationTo2: Migration = object:Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // No schema changes from version 1 to 2.
            }
        }

        @Volatile private var instance: SolatDB? = null

        /**
         * applicationContext is used so the cached instance never keeps an Activity alive. The
         * second null check under the lock ensures only one database gets built.
         */
        fun getDatabase(context: Context): SolatDB =
            instance ?: synchronized(this) {
                val solatDbInstance = instance ?:
                    Room.databaseBuilder(
                        context.applicationContext,
                        SolatDB::class.java,
                        "raudhah_dbv2"
                    ).addMigrations(migrationTo2).build()
                this.instance = solatDbInstance
                instance as SolatDB
            }
    }
}
