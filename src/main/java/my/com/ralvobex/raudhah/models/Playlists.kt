/*
 * Plain record describing one playlist: endpoint, cover, counts, ordering and type.
 */
package my.com.ralvobex.raudhah.models

data class Playlists(
		val endpoint: String,
		val publishedAt: String,
		val title: String,
		val description: String,
		val cover: String,
		val itemCount: Int,
		val order: Int,
		val type: Int
)
