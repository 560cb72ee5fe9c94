/*
 * Holds fixed section labels for Lotame event reporting; the video row passes MENU_MEDIA to
 * RaudhahApp.reportLotame along with a click description. Because they are const vals, the strings
 * are inlined at each call site.
 */
package my.com.ralvobex.raudhah.core

object LotameConst {
    const val MENU_HOME = "Home"
    const val MENU_CALENDAR = "Calendar"
    const val MENU_MEDIA = "Media"
    const val MENU_SOLAT = "Solat"
    const val MENU_DOA = "Doa"
    const val MENU_SYAHADAH = "Syahadah"
    const val MENU_KATA = "Kata Mutiara"
    const val MENU_TASBIH = "Tasbih"
    const val MENU_NAMA = "Al Husna"
    const val MENU_DERMA = "Derma Suara"
    const val MENU_TRIPFEZ = "Tripfez"
    const val MENU_SPONSORED = "Sponsored"
    const val MENU_QURAN = "Quran"
    const val MENU_PRAYER = "Prayer Time"
    const val MENU_KHUTBAH = "Khutbah"
    const val MENU_HAJI = "Haji"
    const val MENU_RESIPI = "Resipi"
    const val MENU_RESTAURANT = "Restaurant"
    const val MENU_MOSQUE = "Mosque"
    const val MENU_TAZKIRAH = "Tazkirah"
    const val MENU_MIHAS = "Mihas"
    const val MENU_THANKS = "Terima Kasih"
}
