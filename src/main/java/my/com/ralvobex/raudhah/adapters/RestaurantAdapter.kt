/*
 * Lists restaurants with their distance from a given location and opens each one in a map app when
 * tapped. addData replaces the rows while updateData appends, and both redraw. Holders are created
 * with the shared glide and location, which must be assigned before the first row, and each bind
 * passes in the adapter's current location. A row's distance is the great-circle distance between
 * that location and the restaurant's coordinates, rounded to two decimals and shown in kilometres.
 */
package my.com.ralvobex.raudhah.adapters

import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.reactivex.disposables.CompositeDisposable

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.models.RestaurantResponse
import my.com.ralvobex.raudhah.modules.GlideRequests

class RestaurantAdapter : RecyclerView.Adapter<BaseViewHolder<*>>() {
    private val data = arrayListOf<RestaurantResponse>()
    lateinit var glide: GlideRequests
    lateinit var composite: CompositeDisposable
    /**
     * Handed to each row as it is bound, so a new location reaches recycled rows too.
     */
    lateinit var location: Location

    /**
     * Replaces any earlier rows, for example on a fresh search.
     */
    fun addData(newData: List<RestaurantResponse>){
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Appends to the existing rows instead of clearing them, so repeated calls with the same items
     * show duplicates.
     */
    fun updateData(newData: List<RestaurantResponse>){
        data.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.restaurant_item, parent, false)
        // Reading glide or location before assignment throws UninitializedPropertyAccessException
        // here.
        return RestaurantHolder(view, glide, location)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val response = data[position]
        when(holder){
            is RestaurantHolder -> {
                holder.location = location
                holder.bind(response)
            }
        }
    }

    /**
     * Computes the distance and sets the click action again on every bind, so a recycled row
     * always reflects its current item and location.
     */
    class RestaurantHolder(val view: View, val glide: GlideRequests, var location: Location) : BaseViewHolder<RestaurantResponse>(view) {
        val context: Context = view.context
        val name: TextView = view.findViewById(R.id.name)
        val address: TextView = view.findViewById(R.id.address)
        val distance: TextView = view.findViewById(R.id.distance)

        override fun bind(item: RestaurantResponse) {
            // For example, a raw distance of 3.14159 km shows as "3.14 KM".
            val distance = round(calculateDistance(location.latitude,location.longitude, item.lat, item.lng),2)
            this.name.text = item.title
            this.address.text = item.address
            this.distance.text = "$distance KM"
            this.view.setOnClickListener {
                try{
                    RaudhahApp.instance.reportLotame("Restaurant", "Click ${item.title}")
                    // %f prints six decimals, so the label reads title@lat,lng with each
                    // coordinate to six places.
                    val label = String.format(Locale.ENGLISH,"%s@%f,%f", item.title, item.lat, item.lng)
                    val urlAddress = Uri
                            .encode(label, "UTF-8")
                    // A geo URI with a q query lets a map app search for the label and place a pin
                    // at the coordinates.
                    val uri = String.format(Locale.ENGLISH,
                            "%s%s", "geo:0,0?q=", urlAddress)
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    context.startActivity(intent)
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }

        private fun round(value: Double, places: Int): Double {
            // A negative places value throws IllegalArgumentException.
            require(places >= 0)

            // BigDecimal(value) keeps the exact binary value of the double, so HALF_UP acts on
            // that value: 2.675 is stored just below 2.675 and becomes 2.67.
            var bd = BigDecimal(value)
            bd = bd.setScale(places, RoundingMode.HALF_UP)
            return bd.toDouble()
        }

        /**
         * Uses the spherical law of cosines: the cosine of the central angle comes from both
         * latitudes and the longitude difference. Each degree of arc then scales by 60 × 1.1515 ×
         * 1.609344, about 111.19 km.
         */
        private fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            //get your location in radiant and response's location in radiant
            val radLat1 = deg2rad(lat1)
            val radLat2 = deg2rad(lat2)
            val dLon = deg2rad(lon1 - lon2)
            val a = (sin(radLat1) * sin(radLat2)
                    + (cos(radLat1) * cos(radLat2) * cos(dLon)))
            // rounding can push the cosine just outside [-1, 1], which would make acos return NaN
            val c = acos(a.coerceIn(-1.0, 1.0))
            // arc degrees -> nautical miles -> statute miles -> kilometres
            return rad2deg(c) * 60 * 1.1515 * 1.609344
        }

        private fun deg2rad(deg: Double): Double {
            return deg * Math.PI / 180.0
        }

        private fun rad2deg(rad: Double): Double {
            return rad * 180.0 / Math.PI
        }
    }
}
