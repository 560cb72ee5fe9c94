/*
 * Copies the fragment's arguments into extras in onCreate and starts a CrowdControl session on
 * every onStart.
 */
package my.com.ralvobex.raudhah.views.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lotame.android.CrowdControl
import my.com.ralvobex.raudhah.core.RaudhahApp

abstract class BaseFragment : Fragment() {
    var extras: Bundle? = null

    private lateinit var cc: CrowdControl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            extras = arguments
        }

        // Assigned here because onStart reads cc, and onCreate always runs before onStart.
        cc = RaudhahApp.instance.lotameCrowdControl
    }

    override fun onStart() {
        super.onStart()

        cc.startSession()
    }
}
