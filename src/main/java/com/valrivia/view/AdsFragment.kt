/*
 * Shows a list of other apps read from a Firebase data callback, plus a button that shares a store
 * link through the system chooser. onCreateView inflates the layout. onViewCreated then sets up
 * the RecyclerView and requests the data. The adapter is attached only when the callback delivers,
 * after this app's own entry is filtered out. Tapping a row launches that app if it is installed,
 * and otherwise opens its store listing.
 */
package com.valrivia.view

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.valrivia.R
import com.valrivia.adapters.AdsAdapter
import com.valrivia.datas.AdsArray
import com.valrivia.datas.AdsData
import com.valrivia.firebase.DatabaseRefs
import com.google.firebase.database.DataSnapshot

class AdsFragment : Fragment() {

    companion object {
        fun newInstance(): AdsFragment = AdsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_ads, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadAds()
        setupShareButton(view)
    }

    private fun loadAds() {
        // The fragment's view is already set at this point, because loadAds is called from
        // onViewCreated.
        val adView = view?.findViewById<RecyclerView>(R.id.adsList)
        adView?.apply {
            layoutManager = LinearLayoutManager(activity?.applicationContext)
            setHasFixedSize(true)
        }

        // The result arrives asynchronously, so the callback looks up the RecyclerView again
        // through view. If the view is gone by then, no adapter is attached.
        DatabaseRefs.INSTANCE.loadAdData(object : DatabaseRefs.DataCallback {
            override fun onDataChange(dataSnapshot: DataSnapshot?) {
                val adData: AdsArray? = dataSnapshot?.getValue(AdsArray::class.java)
                // A null snapshot or a missing ad_array gives an empty list, so the adapter is
                // still set, with no rows.
                val removeAppData = ArrayList<AdsData>().apply {
                    adData?.ad_array?.forEach { app ->
                        if (app.package_name != "com.valrivia") {
                            this.add(app)
                        }
                    }
                }

                // If the fragment is no longer attached to an activity, the callback returns here
                // without creating an adapter.
                val adapter = AdsAdapter(activity ?: return, removeAppData, launchListener)
                view?.findViewById<RecyclerView>(R.id.adsList)?.adapter = adapter
            }

            override fun onCancelled() {
                ;
            }
        })
    }

    /**
     * This field is initialized when the fragment is constructed, so it is ready before the data
     * callback passes it to the adapter.
     */
    private val launchListener = object : AdsAdapter.OnCellClickListener {
        override fun onAdClick(position: Int, pkgName: String) {
            try {
                val pkgMgr = activity?.packageManager
                // getApplicationInfo serves only as an installed check. It throws
                // NameNotFoundException for an unknown package, which sends control to the store
                // fallback below.
                pkgMgr?.getApplicationInfo(pkgName, PackageManager.GET_META_DATA)
                startActivity(pkgMgr?.getLaunchIntentForPackage(pkgName))
            } catch ( e: PackageManager.NameNotFoundException) {
                // A market: URI asks an installed store app to open the details page for pkgName.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkgName")))
            }
        }
    }

    private fun setupShareButton(view: View?) {
        this.view?.findViewById<Button>(R.id.shareBt)?.apply {
            this.setOnClickListener {
                // Wrapping the send intent in createChooser makes the system show the target
                // picker on every tap.
                startActivity(Intent().apply {

                    action = Intent.ACTION_SEND
                    type = "text/plain"
                    addCategory(Intent.CATEGORY_DEFAULT)

                    /** Data : put text  */
                    putExtra(Intent.EXTRA_SUBJECT, activity?.resources?.getString(R.string.app_name))
                    putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.valrivia"
                            + "\n\n" + "It has various English channel.\n" + "I recommend this for you.")
                    putExtra(Intent.EXTRA_TITLE, activity?.resources?.getString(R.string.app_name))

                }.let { Intent.createChooser(it, "Share this app") }
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
