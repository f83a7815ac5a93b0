/*
 * Wires the main screen. onCreate stores the display size in Dimens, builds the pager with the
 * radio and ads fragments, and requests a banner ad. The page buttons and onPageSelected keep the
 * pager position and the button images in step. favorBt passes its checked state to FavorList.
 * Exit is confirmed in onBackPressed, which sets closing and then calls releaseAndFinish. The ad
 * listener also calls releaseAndFinish when an ad fails or closes while closing is set.
 */
package com.valrivia.view

import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.Toast
import com.valrivia.R
import com.valrivia.datas.FavorList
import com.valrivia.utils.Dimens
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import io.vov.vitamio.Vitamio

/**
 * Hosts a two-page pager (radio at 0, ads at 1). It holds a partial wake lock from setup until
 * releaseAndFinish or onDestroy, and exits only after two back presses within 1500 ms.
 */
class MainActivity : AppCompatActivity(), ViewPager.OnPageChangeListener, View.OnClickListener,
                     CompoundButton.OnCheckedChangeListener {

    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Set to true only by a confirming second back press. The ad listener reads it through
     * isClosing to decide whether to finish.
     */
    private var closing : Boolean = false
    /**
     * A value of 0 means no first back press is pending.
     */
    private var lastBackPressTime : Long = 0
    /**
     * lazy gives one instance per fragment, shared by MainPagerAdapter and onBackPressed.
     */
    val frag_Ads: AdsFragment by lazy {
        AdsFragment.newInstance()
    }

    val frag_Radio: RadioFragment by lazy {
        RadioFragment.createInstance()
    }

    private val adListener = object : AdListener() {
        override fun onAdFailedToLoad(errorCode: Int) {
            super.onAdFailedToLoad(errorCode)
            // Finishes only if the user has already confirmed exit. Otherwise a failed ad load
            // leaves the activity running.
            if ( isClosing ) releaseAndFinish()
        }

        override fun onAdClosed() {
            super.onAdClosed()
            if ( isClosing ) releaseAndFinish()
        }

        override fun onAdOpened() {
            super.onAdOpened()
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
        }
    }

    val isClosing: Boolean
        get() = closing


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Vitamio.isInitialized(applicationContext)

        setContentView(R.layout.activity_main)

        initScreenSize()
        initPager()
        initAds()
    }

    override fun onDestroy() {
        wakeLock?.apply {
            // Checks isHeld first, because releaseAndFinish may already have released the lock
            // before onDestroy runs.
            if ( isHeld )  this.release()
        }
        super.onDestroy()
    }

    private fun releaseAndFinish() {
        wakeLock?.apply {
            if ( isHeld )  this.release()
        }
        finish()
    }

    override fun onBackPressed() {
        // Example: a first press at 10000 ms stores that time and shows the toast. A press at
        // 11200 ms is 1200 ms later, under 1500, so the app exits. A press at 12000 ms instead is
        // 2000 ms later, so 12000 becomes the new start of the window.
        if ( lastBackPressTime == 0L ) {
            lastBackPressTime = System.currentTimeMillis()
            Toast.makeText(applicationContext, "if one more press,\nthis app will finish", Toast.LENGTH_SHORT).show()
            closing = false
        } else {
            if ( (System.currentTimeMillis() - (lastBackPressTime)) < 1500 ) {
                lastBackPressTime = 0L
                frag_Radio?.playChannel(false, false, 0)
                closing = true
                releaseAndFinish()
            } else {
                lastBackPressTime = System.currentTimeMillis()
                Toast.makeText(applicationContext, "if one more press,\nthis app will finish", Toast.LENGTH_SHORT).show()
                closing = false
            }
        }
    }

    private fun initAds() {
        // The Mobile Ads SDK is initialized with the app id from resources before the banner
        // request is built.
        MobileAds.initialize(applicationContext, resources.getString(R.string.admob_ad_id))

        val adRequest : AdRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.adView).apply {
            // The listener is attached before loadAd so that the failure and close callbacks reach
            // it.
            setAdListener(this@MainActivity.adListener)
            loadAd(adRequest)
        }
    }

    private fun initPager() {

        findViewById<Button>(R.id.page_radio_bt).setOnClickListener(this)
        findViewById<ImageButton>(R.id.page_ads_bt).setOnClickListener(this)
        findViewById<CheckBox>(R.id.favorBt).setOnCheckedChangeListener(this)

        val myPagerAdapter = MainPagerAdapter(supportFragmentManager)
        val viewPager: CustomViewPager = findViewById(R.id.pager)
        viewPager.adapter = myPagerAdapter
        // With only two pages, a limit of 2 keeps both fragments alive, so the radio page is not
        // torn down while the ads page is shown.
        viewPager.offscreenPageLimit = 2
        viewPager.addOnPageChangeListener(this)

        viewPager.setCurrentItem(0, false)

        (getSystemService(Context.POWER_SERVICE) as PowerManager).apply {
            // A partial lock keeps the CPU running with the screen off so playback continues. It
            // is released in releaseAndFinish, or in onDestroy when the screen goes otherwise.
            wakeLock = newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CanyChat")
        }
        // acquire() is called without a timeout, so the lock stays held until it is released
        // explicitly.
        wakeLock?.acquire()

    }

    private fun initScreenSize() {
        closing = false

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // These are pixel sizes of the default display, stored in the shared Dimens singleton.
        Dimens.INSTANCE.height = displayMetrics.heightPixels
        Dimens.INSTANCE.width = displayMetrics.widthPixels
    }

    override fun onClick(view: View?) {
        // Positions 0 and 1 match the order of the pages list in MainPagerAdapter. Clicks from
        // other views are ignored.
        when(view?.id) {
            R.id.page_radio_bt -> { findViewById<CustomViewPager>(R.id.pager).setCurrentItem(0, false)
            }
            R.id.page_ads_bt -> { findViewById<CustomViewPager>(R.id.pager).setCurrentItem(1, false)
            }
            else -> {}
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if ( buttonView?.id == R.id.favorBt ) {
            FavorList.INSTANCE.setFavorPlay(isChecked)
        }
    }

    inner class MainPagerAdapter(fm : FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * The insertion order in init fixes the positions: radio at 0 and ads at 1, which onClick
         * and onPageSelected rely on.
         */
        private var pages = mutableListOf<Fragment>()

        init {
            pages.add(frag_Radio)
            pages.add(frag_Ads)
        }

        /**
         * Returns the prebuilt lazy instances rather than creating new ones. FragmentPagerAdapter
         * asks for an item only when its FragmentManager has no fragment for that position.
         */
        override fun getItem(position: Int): Fragment = pages[position]
        override fun getCount(): Int = pages.size
    }


    override fun onPageScrollStateChanged(state: Int) {
        ;
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        ;
    }

    override fun onPageSelected(position: Int) {
        // The selected page gets its _cl drawable and the other button its _un drawable.
        // runOnUiThread runs the block at once when called on the main thread.
        runOnUiThread {
            when( position ) {
                0 -> {findViewById<Button>(R.id.page_radio_bt).setBackgroundResource(R.drawable.bt_radio_cl)
                    findViewById<ImageButton>(R.id.page_ads_bt).setImageResource(R.drawable.bt_more_un) }
                1 -> { findViewById<Button>(R.id.page_radio_bt).setBackgroundResource(R.drawable.bt_radio_un)
                    findViewById<ImageButton>(R.id.page_ads_bt).setImageResource(R.drawable.bt_more_cl) }
            }
        }

    }


}
