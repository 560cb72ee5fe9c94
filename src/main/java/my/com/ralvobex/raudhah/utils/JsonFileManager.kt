/*
 * Keeps JSON files in a json folder inside the app's private files directory. moveFile seeds that
 * folder from bundled assets, writeToFile replaces a file's text and readFromFile returns it.
 * moveFile must run first, because writeToFile does not create the folder. Every error is printed
 * and swallowed, so callers get no signal that a step failed.
 */
package my.com.ralvobex.raudhah.utils

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream

object JsonFileManager{

    fun writeToFile(context: Context, filename: String, content: String) {
        // The text is written to filesDir/json/filename, read back, and also written to
        // filesDir/filename through openFileOutput; readFromFile reads only the json copy. If the
        // json folder is missing, writeText throws and nothing is written.
        var filelocation = "${context.filesDir.path}/json/$filename"

        try {
            var file = File(filelocation)
            file.writeText(content)
            var contents = file.readText()
            context.openFileOutput(filename, Context.MODE_PRIVATE).use {
                it.write(contents.toByteArray())
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun readFromFile(context: Context, filename: String) : String{

        var filelocation = "${context.filesDir.path}/json/"
        // Stays empty when the file is absent or reading fails, so callers cannot tell an empty
        // file from a missing one.
        var filecontents = ""


        try {
            filelocation = "$filelocation$filename"
            var file = File(filelocation)

            if (file.exists()) {
                filecontents = file.readText()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return filecontents
    }

    /**
     * Copies the asset into filesDir/json/ when that file is not there yet, so a copy saved from
     * remote config is kept.
     */
    fun moveFile(context: Context, filename: String) {

        var directorypath = "${context.filesDir.path}/json/"


        try {

            var file = File(directorypath)

            if (!file.exists()) {
                Log.e("dir", "dir not exist")
                // mkdir creates only the last folder, which is enough because filesDir is the
                // parent.
                file.mkdir()
            }

            if (!File(directorypath + filename).exists()) {
                copyFile(context, directorypath, filename)
            }

        } catch (e: Exception) {
            e.printStackTrace()

        }


    }

    private fun copyFile(context: Context, directorypath: String, fileName: String) {

        try {

            // The asset name and the target name are the same, so filename must match an asset at
            // the asset root; a missing asset is caught and printed.
            context.assets.open(fileName).use { inputStream ->
                FileOutputStream(File(directorypath + fileName)).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()

        }

    }
}
