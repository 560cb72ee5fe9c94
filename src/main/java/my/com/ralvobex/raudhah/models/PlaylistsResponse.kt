/*
 * Wraps a playlist list; Moshi generates its adapter, and an absent list defaults to empty.
 */
package my.com.ralvobex.raudhah.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaylistsResponse(val playlists: List<Playlists> = listOf())
