/*
 * Shows a spinner of options and a WebView that loads the page matching the chosen option. The
 * build factory stores a type code in the arguments, and onCreateView reads it back to pick the
 * WAJIB or SUNAT string arrays for both URLs and option labels. Selecting position n reports
 * options[n] through RaudhahApp.reportLotame and loads BASE_URL plus urls[n], so each URL array
 * must match its label array in order and length.
 */
package my.com.ralvobex.raudhah.views.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.core.RaudhahApp

class SalatFragment : BaseFragment(), AdapterView.OnItemSelectedListener {

    @BindView(R.id.dd_niat_nav)
    lateinit var spinner: Spinner
    @BindView(R.id.wv_niat)
    lateinit var webView: WebView

    private lateinit var binder: Unbinder

    val BASE_URL = "https://storage.googleapis.com/mpd-labs-content/Raudhah/Haji-Content/"
    private var urls: ArrayList<String> = arrayListOf()
    private var mtype = 0
    private var options = listOf<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_prayer, container, false)
        binder = ButterKnife.bind(this, view)

        // A missing arguments bundle falls back to WAJIB, but a missing key yields getInt's
        // default of 0, which matches neither type and leaves urls and options empty.
        mtype = arguments?.getInt(TYPE) ?: WAJIB

        // urls[i] is the path suffix for spinner option i, so this array must line up with the
        // niat array chosen in initSpinner.
        urls = when (mtype) {
            WAJIB -> ArrayList(resources.getStringArray(R.array.arr_prayer_url_wajib).asList())
            SUNAT -> ArrayList(resources.getStringArray(R.array.arr_prayer_url_sunat).asList())
            else -> arrayListOf()
        }

        initWebview()
        initSpinner()

        return view
    }

    private fun initSpinner() {
        // For any other type no adapter is set, so the spinner shows nothing and onItemSelected
        // never fires.
        when (mtype) {
            WAJIB -> {
                options = resources.getStringArray(R.array.arr_prayer_niat_wajib).toList()
                // activity!! throws if the fragment is detached; this runs from onCreateView,
                // while it is attached.
                ArrayAdapter(activity!!, R.layout.spinner_item, options).apply {
                    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    spinner.adapter = this
                }
            }
            SUNAT -> {
                options = resources.getStringArray(R.array.arr_prayer_niat_sunat).toList()
                ArrayAdapter(activity!!, R.layout.spinner_item, options).apply {
                    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    spinner.adapter = this
                }
            }
        }

        // Setting the listener after the adapter lets the spinner's initial selection of position
        // 0 call onItemSelected and load the first page.
        spinner.onItemSelectedListener = this
    }

    private fun initWebview() {
        webView.apply {
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                saveFormData = false
                savePassword = false
                loadWithOverviewMode = true
                useWideViewPort = true
                builtInZoomControls = true
                javaScriptCanOpenWindowsAutomatically = true
                setSupportMultipleWindows(true)
                allowUniversalAccessFromFileURLs = true
            }
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        }

        val builder = AlertDialog.Builder(context)

        webView.webViewClient = object : WebViewClient() {
            // Loading the URL here and returning true keeps every followed link inside this
            // WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                url?.let { view?.loadUrl(url) }
                return true
            }

            // Shows a toast only when a description exists, then a dialog with either that
            // description or the error_content string; any exception while showing is printed and
            // ignored.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                try {
                    if (!description.isNullOrEmpty()) {
                        Toast.makeText(context, "Oh no! $description", Toast.LENGTH_SHORT).show()
                        builder.setMessage(description)
                    } else {
                        builder.setMessage(R.string.error_content)
                    }

                    // The builder is shared by all errors, so each call overwrites message, title
                    // and button before showing a new dialog.
                    builder.setTitle("Error")
                    builder.setPositiveButton(R.string.ok_label, null)
                    builder.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the ButterKnife bindings because the view is gone while the fragment itself may
        // live on.
        binder.unbind()
    }

    /**
     * position indexes both options and urls, e.g. position 2 reports "Click " plus options[2] and
     * loads BASE_URL + urls[2].
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            RaudhahApp.instance.reportLotame("Solat", "Click ${options[position]}")
        } catch (e: Exception) {
            // A failed report only leaves a Crashlytics log entry, so the page below still loads.
            FirebaseCrashlytics.getInstance().log("errorEvent")
        }

        webView.loadUrl(BASE_URL + urls[position])
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    companion object {

        /**
         * Type codes that build stores under TYPE and onCreateView reads back.
         */
        val WAJIB = 101
        val SUNAT = 102

        private const val TYPE = "type"

        @JvmStatic
        fun build(type: Int) = SalatFragment().apply {
            arguments = Bundle().apply {
                putInt(TYPE, type)
            }
        }
    }
}
