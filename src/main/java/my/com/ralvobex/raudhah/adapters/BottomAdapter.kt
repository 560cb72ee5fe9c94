/*
 * Builds the tiles of an app navigation menu as a RecyclerView adapter. The menu starts with a
 * fixed list chosen by the saved country preference when the adapter is constructed, and gains
 * campaign tiles once a Firebase Remote Config fetch succeeds. The shared list holds two item
 * kinds, BottomItem with a drawable resource and BottomDynamicItem with an icon string.
 * getItemViewType maps each kind to a view type, and onCreateViewHolder turns that type into an
 * IconHolder or a DynamicHolder. On a tap, each holder reports an analytics event and then asks
 * the BottomPageChanger singleton to open a screen picked by the tile's label. The host must
 * assign currentActivity before the RecyclerView creates any holder.
 */
package my.com.ralvobex.raudhah.adapters

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.models.AppConfig
import my.com.ralvobex.raudhah.modules.GlideApp
import my.com.ralvobex.raudhah.utils.BottomPageChanger
import my.com.ralvobex.raudhah.utils.PreferencesManager
import my.com.ralvobex.raudhah.views.CalendarActivity
import my.com.ralvobex.raudhah.views.DuaActivity
import my.com.ralvobex.raudhah.views.HomeV2Activity
import my.com.ralvobex.raudhah.views.MediaActivity
import my.com.ralvobex.raudhah.views.NamesActivity
import my.com.ralvobex.raudhah.views.PrayerActivity
import my.com.ralvobex.raudhah.views.PrayerTimeActivity
import my.com.ralvobex.raudhah.views.QuranActivity
import my.com.ralvobex.raudhah.views.RestaurantActivity
import my.com.ralvobex.raudhah.views.SponserActivity
import my.com.ralvobex.raudhah.views.SyahadahActivity
import my.com.ralvobex.raudhah.views.TasbihActivity
import my.com.ralvobex.raudhah.views.TazkirahActivity
import my.com.ralvobex.raudhah.views.WowActivity

/**
 * The star projection lets one adapter hold holders for both item kinds; onBindViewHolder restores
 * the concrete item type with casts.
 */
class BottomAdapter : RecyclerView.Adapter<BaseViewHolder<*>>() {


    /**
     * Backing list for every row, typed Any? so static and dynamic items can share it. Home is
     * first in every static list and campaigns are inserted at index 1, so position 0 stays Home.
     * Only BottomItem and BottomDynamicItem may be stored here, because getItemViewType throws on
     * anything else.
     */
    private val data: ArrayList<Any?> = arrayListOf()
    /**
     * Must be assigned by the host before the first onCreateViewHolder, which passes it into every
     * holder; reading it earlier throws UninitializedPropertyAccessException. Each holder keeps
     * the value it was built with, so reassigning this later does not reach existing rows.
     */
    lateinit var currentActivity: Activity

    companion object {
        /**
         * View-type codes returned by getItemViewType and switched on in onCreateViewHolder. Both
         * branches inflate the same layout, so the code only decides which holder class binds the
         * row.
         */
        private const val TYPE_DYNAMIC = 0
        private const val TYPE_STATIC = 1
    }


    /**
     * Runs at construction. It fills the static tiles synchronously, then starts the remote fetch,
     * whose callback may add campaign tiles later.
     */
    init {
        val mFirebaseRemoteConfig: FirebaseRemoteConfig =
            FirebaseRemoteConfig.getInstance()
        // The minimum fetch interval is 60 * 60 = 3600 seconds, so within an hour of an earlier
        // successful fetch, fetchAndActivate can serve cached values instead of contacting the
        // server.
        val configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(60 * 60)
            .build()

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)



        // Read once, when the adapter is constructed; later changes to the preference do not
        // rebuild this list.
        var currentCountry = PreferencesManager.getInstance().getString(AppConstants.COUNTRY)

        // Three cases pick the tiles. No saved country, or a country equal to Malaysia ignoring
        // case, both give the same 13 tiles. Any other country gets 8 tiles, without Prayers,
        // Calendar, Duaa, Tadhkirah and Words of Wisdom. For example, "MALAYSIA" takes the
        // Malaysia case because of ignoreCase.
        if(currentCountry.isNotEmpty()){
            if(currentCountry.equals("Malaysia", ignoreCase = true)){

                // These label strings are also the keys that IconHolder's click handler matches
                // on. A renamed label must also be renamed in the matching when branches, or the
                // tile will do nothing beyond reporting when tapped.
                data.add(BottomItem(R.drawable.icon_home, "Home"))
                data.add(BottomItem(R.drawable.icon_w_solat, "Prayer Times"))
                data.add(BottomItem(R.drawable.icon_quran, "Al-Quran"))
                data.add(BottomItem(R.drawable.icon_media, "Media"))
                data.add(BottomItem(R.drawable.icon_prayer, "Prayers"))
                data.add(BottomItem(R.drawable.icon_tasbih, "Tasbih"))
                data.add(BottomItem(R.drawable.icon_calendar, "Calendar"))
                data.add(BottomItem(R.drawable.icon_duaa, "Duaa"))
                data.add(BottomItem(R.drawable.icon_tazkirah, "Tadhkirah"))
                data.add(BottomItem(R.drawable.icon_name, "Asma'ul Husna"))
                data.add(BottomItem(R.drawable.icon_words, "Words of Wisdom"))
                data.add(BottomItem(R.drawable.icon_syahadah, "Syahadah"))
                data.add(BottomItem(R.drawable.icon_calendar, "Hijri Offset"))
            }else{

                // Every label here has a branch in IconHolder's non-Malaysia when block.
                data.add(BottomItem(R.drawable.icon_home, "Home"))
                data.add(BottomItem(R.drawable.icon_w_solat, "Prayer Times"))
                data.add(BottomItem(R.drawable.icon_quran, "Al-Quran"))
                data.add(BottomItem(R.drawable.icon_media, "Media"))
                data.add(BottomItem(R.drawable.icon_tasbih, "Tasbih"))
                data.add(BottomItem(R.drawable.icon_name, "Asma'ul Husna"))
                data.add(BottomItem(R.drawable.icon_syahadah, "Syahadah"))
                data.add(BottomItem(R.drawable.icon_calendar, "Hijri Offset"))


            }


        }else{
            // Same 13 tiles, in the same order, as the Malaysia case; IconHolder's empty-country
            // branch handles all of them.
            data.add(BottomItem(R.drawable.icon_home, "Home"))
            data.add(BottomItem(R.drawable.icon_w_solat, "Prayer Times"))
            data.add(BottomItem(R.drawable.icon_quran, "Al-Quran"))
            data.add(BottomItem(R.drawable.icon_media, "Media"))
            data.add(BottomItem(R.drawable.icon_prayer, "Prayers"))
            data.add(BottomItem(R.drawable.icon_tasbih, "Tasbih"))
            data.add(BottomItem(R.drawable.icon_calendar, "Calendar"))
            data.add(BottomItem(R.drawable.icon_duaa, "Duaa"))
            data.add(BottomItem(R.drawable.icon_tazkirah, "Tadhkirah"))
            data.add(BottomItem(R.drawable.icon_name, "Asma'ul Husna"))
            data.add(BottomItem(R.drawable.icon_words, "Words of Wisdom"))
            data.add(BottomItem(R.drawable.icon_syahadah, "Syahadah"))
            data.add(BottomItem(R.drawable.icon_calendar, "Hijri Offset"))

        }






        // The listener can run after the RecyclerView has already drawn the static tiles. The list
        // is then changed in place and the whole adapter refreshed. On failure the static tiles
        // stay as they are.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {

                val appConfig = mFirebaseRemoteConfig.getString(AppConstants.APP_CONFIG)

                // The null-to-empty adapter is added before the reflective Kotlin factory so that
                // it takes precedence for String values: a JSON null in any String field of
                // AppConfig becomes "" instead of null.
                val moshi = Moshi.Builder().add(NULL_TO_EMPTY_STRING_ADAPTER)
                    .add(KotlinJsonAdapterFactory()).build()
                val jsonAdapter: JsonAdapter<AppConfig> = moshi.adapter(AppConfig::class.java)

                // A JSON null, an absent key ("") or malformed text yields null, and the menu keeps
                // its static items.
                val config = try { jsonAdapter.fromJson(appConfig) } catch (e: Exception) { null }

                if(config!=null){
                    if(config.config.campaign.isNotEmpty()){
                        // Each enabled campaign is inserted right after the first static item
                        for(item in config.config.campaign){
                            if(item.enabled){
                                Log.e("item", item.title)
                                // Inserting at index 1 reverses the order of the enabled
                                // campaigns. For campaigns A then B, the list becomes Home, A, ...
                                // and then Home, B, A, .... The static tiles after them shift
                                // right but keep their order.
                                data.add(1, BottomDynamicItem(
                                    icon = item.icon, name = item.title, url = item.url
                                ))

                            }
                        }
                    }
                }



                // Called after any successful fetch, even when the config is null or adds nothing.
                // A full refresh is used because rows were inserted without per-item
                // notifications.
                notifyDataSetChanged()

            } else {
                // Only logs; no retry is started here, so the menu keeps its static tiles until a
                // new adapter is built.
                Log.e("RemoteConfig", "Failed~!!")

            }
        }




    }

    object NULL_TO_EMPTY_STRING_ADAPTER {
        @FromJson
        fun fromJson(reader: JsonReader): String {
            if (reader.peek() == JsonReader.Token.NULL) {
                // The null token must be consumed so the reader moves past it before "" is
                // returned.
                reader.nextNull<Any>()
                return ""
            }

            return reader.nextString()
        }
    }



    /**
     * Row for a built-in tile. The analytics label and the country are fixed when the holder is
     * created. bind sets the click listener again on each rebind, which replaces the previous one.
     */
    class IconHolder(view: View, parentActivity: Activity) : BaseViewHolder<BottomItem>(view) {

        val img = view.findViewById<ImageView>(R.id.icon_img)
        val name: TextView = view.findViewById(R.id.icon_name)
        val currentActivity: Activity = parentActivity
        /**
         * Read per holder when it is created, separately from the adapter's own read in init. The
         * click mapping follows this value even if it differs from the one used to build the list.
         */
        val currentCountry: String = PreferencesManager.getInstance().getString(
            AppConstants.COUNTRY
        )

        override fun bind(item: BottomItem) {


            img.setImageResource(item.icon)
            name.text = item.name

            // Analytics screen name for the host activity, picked by its runtime class; an
            // activity not listed falls back to "Home". For example, in QuranActivity a tap on
            // Tasbih reports ("Quran", "Click Tasbih") and then opens TasbihActivity.
            var lotaConst:String
            if(currentActivity is HomeV2Activity){
                lotaConst = "Home"
            }else if(currentActivity is PrayerTimeActivity){
                lotaConst = "Prayer Time"
            }else if(currentActivity is QuranActivity){
                lotaConst = "Quran"
            }else if(currentActivity is MediaActivity){
                lotaConst = "Media"
            }else if(currentActivity is TasbihActivity){
                lotaConst = "Tasbih"
            }else if(currentActivity is DuaActivity){
                lotaConst = "Doa"
            }else if(currentActivity is NamesActivity){
                lotaConst = "Al Husna"
            }else if(currentActivity is CalendarActivity){
                lotaConst = "Calendar"
            }else if(currentActivity is RestaurantActivity){
                lotaConst = "Restaurant"
            }else if(currentActivity is TazkirahActivity){
                lotaConst = "Tazkirah"
            } else if(currentActivity is WowActivity){
                lotaConst = "Kata Mutiara"
            }else if(currentActivity is SyahadahActivity){
                lotaConst = "Syahadah"
            } else if(currentActivity is PrayerActivity){
                lotaConst = "Solat"
            }else if(currentActivity is SponserActivity){
                lotaConst = "Sponsored"
            }else{
                lotaConst = "Home"
            }




            itemView.setOnClickListener {
                // run makes the BottomPageChanger singleton the receiver of this block for the
                // navigation calls inside it.
                BottomPageChanger.getInstance().run {

                    // Reported before navigation on every tap, including taps whose label matches
                    // no branch.
                    RaudhahApp.getInstance().reportLotame(lotaConst, "Click ${item.name}")



                    // Same three-way country split as the adapter's init, so each list's labels
                    // land in the matching when block. A label with no branch reaches the empty
                    // else, and the tap only reports the event.
                    if(currentCountry.isNotEmpty()) {
                        if (currentCountry.equals("Malaysia", ignoreCase = true)) {
                            when (item.name) {
                                "Tasbih" -> {
                                    jumpToPageActivity(currentActivity, TasbihActivity::class.java)
                                }
                                "Asma'ul Husna" -> {
                                    jumpToPageActivity(currentActivity, NamesActivity::class.java)
                                }
                                "Calendar" -> {
                                    jumpToPageActivity(currentActivity, CalendarActivity::class.java)
                                }
                                "Duaa" -> {
                                    jumpToPageActivity(currentActivity, DuaActivity::class.java)
                                }
                                "Home" -> {
                                    jumpToPageActivity(currentActivity, HomeV2Activity::class.java)
                                }
                                "Words of Wisdom" -> {
                                    jumpToPageActivity(currentActivity, WowActivity::class.java)
                                }
                                "Al-Quran" -> {
                                    jumpToPageActivity(currentActivity, QuranActivity::class.java)
                                }
                                "Media" -> {
                                    jumpToPageActivity(currentActivity, MediaActivity::class.java)
                                }
                                "Restaurant" -> {
                                    jumpToPageActivity(currentActivity, RestaurantActivity::class.java)
                                }
                                "Prayer Times" -> {
                                    jumpToPageActivity(currentActivity, PrayerTimeActivity::class.java)
                                }
                                "Hijri Offset" -> {
                                    // Hijri Offset goes through a separate page-changer call
                                    // instead of starting an activity class directly.
                                    callOpenHijriOffset( currentActivity)
                                }
                                "Prayers" -> {
                                    jumpToPageActivity(currentActivity, PrayerActivity::class.java)
                                }
                                "Syahadah" -> {
                                    jumpToPageActivity(currentActivity, SyahadahActivity::class.java)
                                }
                                "Tadhkirah" -> {
                                    jumpToPageActivity(currentActivity, TazkirahActivity::class.java)
                                }
                                else -> {

                                }
                            }
                        }else{
                            // Covers only the 8 labels shown for other countries.
                            when (item.name) {
                                "Tasbih" -> {
                                    jumpToPageActivity(currentActivity, TasbihActivity::class.java)
                                }
                                "Asma'ul Husna" -> {
                                    jumpToPageActivity(currentActivity, NamesActivity::class.java)
                                }

                                "Home" -> {
                                    jumpToPageActivity(currentActivity, HomeV2Activity::class.java)
                                }

                                "Al-Quran" -> {
                                    jumpToPageActivity(currentActivity, QuranActivity::class.java)
                                }
                                "Media" -> {
                                    jumpToPageActivity(currentActivity, MediaActivity::class.java)
                                }

                                "Prayer Times" -> {
                                    jumpToPageActivity(currentActivity, PrayerTimeActivity::class.java)
                                }
                                "Hijri Offset" -> {
                                    callOpenHijriOffset( currentActivity)
                                }
                                "Prayers" -> {
                                    jumpToPageActivity(currentActivity, PrayerActivity::class.java)
                                }
                                "Syahadah" -> {
                                    jumpToPageActivity(currentActivity, SyahadahActivity::class.java)
                                }

                                else -> {

                                }
                            }
                        }

                    }else{
                        when (item.name) {
                            "Tasbih" -> {
                                jumpToPageActivity(currentActivity, TasbihActivity::class.java)
                            }
                            "Asma'ul Husna" -> {
                                jumpToPageActivity(currentActivity, NamesActivity::class.java)
                            }
                            "Calendar" -> {
                                jumpToPageActivity(currentActivity, CalendarActivity::class.java)
                            }
                            "Duaa" -> {
                                jumpToPageActivity(currentActivity, DuaActivity::class.java)
                            }
                            "Home" -> {
                                jumpToPageActivity(currentActivity, HomeV2Activity::class.java)
                            }
                            "Words of Wisdom" -> {
                                jumpToPageActivity(currentActivity, WowActivity::class.java)
                            }
                            "Al-Quran" -> {
                                jumpToPageActivity(currentActivity, QuranActivity::class.java)
                            }
                            "Media" -> {
                                jumpToPageActivity(currentActivity, MediaActivity::class.java)
                            }
                            "Restaurant" -> {
                                jumpToPageActivity(currentActivity, RestaurantActivity::class.java)
                            }
                            "Prayer Times" -> {
                                jumpToPageActivity(currentActivity, PrayerTimeActivity::class.java)
                            }
                            "Hijri Offset" -> {
                                callOpenHijriOffset( currentActivity)
                            }
                            "Prayers" -> {
                                jumpToPageActivity(currentActivity, PrayerActivity::class.java)
                            }
                            "Syahadah" -> {
                                jumpToPageActivity(currentActivity, SyahadahActivity::class.java)
                            }
                            "Tadhkirah" -> {
                                jumpToPageActivity(currentActivity, TazkirahActivity::class.java)
                            }
                            else -> {

                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Row for a campaign tile from remote config; a tap chooses its destination by the campaign
     * title.
     */
    class DynamicHolder(view: View, parentActivity: Activity) : BaseViewHolder<BottomDynamicItem>(view) {

        val img = view.findViewById<ImageView>(R.id.icon_img)
        val name: TextView = view.findViewById(R.id.icon_name)
        val currentActivity: Activity = parentActivity
        val currentCountry: String = PreferencesManager.getInstance().getString(
            AppConstants.COUNTRY
        )
        /**
         * The view's context, used as the Glide request scope for this row's image.
         */
        val context = view.context

        override fun bind(item: BottomDynamicItem) {

            // The icon string is handed to Glide, which loads it asynchronously into the row's
            // ImageView.
            GlideApp.with(context).load(item.icon).into(img)
            name.text = item.name

            itemView.setOnClickListener {
                BottomPageChanger.getInstance().run {


                    // Unlike IconHolder, this always reports "Home" as the screen name, whatever
                    // the host activity is.
                    RaudhahApp.getInstance().reportLotame("Home", "Click ${item.name}")


                    // Title matching is exact and case-sensitive. Three titles open
                    // SponserActivity with SponserActivity.DYNAMIC and the serialized item. Any
                    // other title, including a different spelling of those three, takes the else
                    // branch.
                    when (item.name) {

                        "Tips Ramadhan" -> {
                            // Gson serializes icon, name and url together, so SponserActivity
                            // receives the whole item rather than only its url.
                            val json = Gson().toJson(item, BottomDynamicItem::class.java)
                            jumpToPageActivity(currentActivity, SponserActivity::class.java, SponserActivity.DYNAMIC, json)
                        }
                        "Info Ramadhan" -> {
                            val json = Gson().toJson(item, BottomDynamicItem::class.java)
                            jumpToPageActivity(currentActivity, SponserActivity::class.java, SponserActivity.DYNAMIC, json)
                        }
                        "Resipi Ramadhan" -> {
                            val json = Gson().toJson(item, BottomDynamicItem::class.java)
                            jumpToPageActivity(currentActivity, SponserActivity::class.java, SponserActivity.DYNAMIC, json)
                        }

                        else -> {
                            // Any other campaign passes its url and the host activity to the page
                            // changer's fallback call.
                            callLazada(item.url, currentActivity)

                        }
                    }

                }
            }
        }
    }

    /**
     * Includes campaign rows once the remote fetch has inserted them.
     */
    override fun getItemCount() = data.size
    /**
     * The type comes from the item's class, not its position, so it stays correct after campaigns
     * shift the static tiles; a null or any other object in the list throws here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = data[position]) {
            is BottomDynamicItem -> TYPE_DYNAMIC
            is BottomItem -> TYPE_STATIC
            else -> throw IllegalArgumentException("Invalid type of data at $position")
        }
    }


    /**
     * Both view types use the same layout and differ only in the holder. currentActivity is read
     * here, so it must be set before the first layout pass.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {

            TYPE_STATIC ->{
                val view = inflater.inflate(R.layout.bottom_icon_layout, parent, false)
                IconHolder(view, currentActivity)
            }

            TYPE_DYNAMIC -> {
                val view = inflater.inflate(R.layout.bottom_icon_layout, parent, false)
                DynamicHolder(view, currentActivity)
            }

            else -> throw IllegalArgumentException("Invalid View Type")
        }
    }



    /**
     * The casts hold because onCreateViewHolder built each holder from getItemViewType of an item
     * of the same class. A holder of any other class is left unbound.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val item = data[position]
        when (holder) {

            is IconHolder -> holder.bind(item as BottomItem)

            is DynamicHolder -> holder.bind(item as BottomDynamicItem)

        }
    }

    /**
     * Static tile. icon is a drawable resource id passed to setImageResource; url defaults to
     * empty, and IconHolder never reads it.
     */
    data class BottomItem(
        val icon: Int,
        val name: String,
        val url: String = ""
    )

    /**
     * Campaign tile built from remote config. icon is a string passed to Glide, name is the
     * campaign title used both as the label and as the dispatch key, and url goes to the fallback
     * call.
     */
    data class BottomDynamicItem(
        val icon: String,
        val name: String,
        val url: String
    )
}
