/*
 * Maps a state, a city and a free-text address to a lowercase zone code from the state's locality
 * list, or null when nothing matches. A base code comes from an exact city match. For a fixed set
 * of cities, an address naming one of their special areas switches to the first locality whose
 * name mentions that area, falling back to the base code if none does.
 */
package my.com.ralvobex.raudhah.utils

import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.models.State

object ZoneCode {
    // Zone code of the locality whose name lists the city; some cities switch to another
    // locality when the address mentions one of its special areas.
    fun getCode(state: State, city: String, address: String): String? {
        // The city must equal a whole comma-separated entry, case-sensitively: a name "A, B"
        // matches city "B" but not "b"; the first matching locality in list order wins, and no
        // match leaves code null.
        val code = state.locality.firstOrNull {
            city in it.name.split(", ")
        }?.code?.lowercase()

        // Rule cities are compared exactly with ==, and each branch returns, so at most one rule
        // applies.
        if (city == AppConstants.MERSING_RULES) {
            return when {
                (address.contains(AppConstants.MERSING_SPECIAL_1, true) or address.contains(AppConstants.MERSING_SPECIAL_2, true)) -> {
                    // Address checks ignore case; the first locality naming either area is taken
                    // even if it does not list the city.
                    state.locality.firstOrNull {
                        it.name.contains(AppConstants.MERSING_SPECIAL_1, true) or it.name.contains(AppConstants.MERSING_SPECIAL_2, true)
                    }?.code?.lowercase() ?: code
                }
                else -> code
            }
        } else if (city == AppConstants.BENTONG_RULES) {
            return when {
                (address.contains(AppConstants.BENTONG_SPECIAL_1, true) or address.contains(AppConstants.BENTONG_SPECIAL_2, true) or address.contains(AppConstants.BENTONG_SPECIAL_3, true)) -> {
                    state.locality.firstOrNull {
                        it.name.contains(AppConstants.BENTONG_SPECIAL_1, true) or it.name.contains(AppConstants.BENTONG_SPECIAL_2, true) or it.name.contains(AppConstants.BENTONG_SPECIAL_3, true)
                    }?.code?.lowercase() ?: code
                }
                else -> code
            }
        } else if (city == AppConstants.GERIK_RULES) {
            return when {
                (address.contains(AppConstants.GRIK_SPECIAL_1, true) or address.contains(AppConstants.GRIK_SPECIAL_2, true)) -> {
                    state.locality.firstOrNull {
                        it.name.contains(AppConstants.GRIK_SPECIAL_1, true) or it.name.contains(AppConstants.GRIK_SPECIAL_2, true)
                    }?.code?.lowercase() ?: code
                }
                else -> code
            }
        } else if (city == AppConstants.GRIK_RULES) {
            // Uses the same special areas and lookup as the previous branch, under another city
            // constant.
            return when {
                (address.contains(AppConstants.GRIK_SPECIAL_1, true) or address.contains(AppConstants.GRIK_SPECIAL_2, true)) -> {
                    state.locality.firstOrNull {
                        it.name.contains(AppConstants.GRIK_SPECIAL_1, true) or it.name.contains(AppConstants.GRIK_SPECIAL_2, true)
                    }?.code?.lowercase() ?: code
                }
                else -> code
            }
        } else if (city == AppConstants.TAIPING_RULES) {
            return when {
                address.contains(AppConstants.TAIPING_SPECIAL, true) -> {
                    state.locality.firstOrNull {
                        it.name.contains(AppConstants.TAIPING_SPECIAL, true)
                    }?.code?.lowercase() ?: code
                }
                else -> code
            }
        } else if (city == AppConstants.LAWAS_RULES) {
            return when {
                address.contains(AppConstants.LAWAS_SPECIAL, true) -> {
                    state.locality.firstOrNull {
                        it.name.contains(AppConstants.LAWAS_SPECIAL, true)
                    }?.code?.lowercase() ?: code
                }
                else -> code
            }
        }

        // Reached only for cities without a rule, returning the exact-match code or null.
        return code
    }
}
