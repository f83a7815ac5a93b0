/*
 * Shows radio channels loaded through DatabaseRefs, plays the chosen stream with a Vitamio
 * MediaPlayer, and steps through either all channels or only the favorites kept in FavorList.
 * onViewCreated runs initialize, which checks the network, loads the data and checks the server
 * flag and app version, then initControls, which binds buttons, registers the call-state listener
 * and updates the stored open count. Every play or stop goes through playChannel, which releases
 * any current player before startPlayer prepares a new one on a background thread; onPrepared then
 * updates the button, the list row and the loading dialog. All dialogs are toggled through
 * showDialog on the UI thread, and the two companion flags are shared by every instance.
 */
package com.valrivia.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import com.valrivia.R
import com.valrivia.adapters.ChannelsAdapter
import com.valrivia.datas.ChannelArray
import com.valrivia.datas.ChannelData
import com.valrivia.datas.FavorChannel
import com.valrivia.datas.FavorList
import com.valrivia.dialog.LoadingDialog
import com.valrivia.dialog.MessageDialog
import com.valrivia.dialog.RequestPermissionDialog
import com.valrivia.dialog.ReviewDialog
import com.valrivia.dialog.SyncDialog
import com.valrivia.dialog.SyncRequestDialog
import com.valrivia.firebase.DatabaseRefs
import com.valrivia.utils.Dimens
import com.valrivia.utils.Preferences
import com.valrivia.utils.ToastHelper
import com.google.firebase.database.DataSnapshot
import io.vov.vitamio.MediaPlayer
import kotlinx.android.synthetic.main.frag_radio.*
import java.io.IOException

class RadioFragment : Fragment(), View.OnClickListener {

    /**
     * NOTNULL means mediaPlayer has been assigned and not yet released by playChannel; since
     * mediaPlayer is lateinit, this is checked before it is touched.
     */
    private enum class PlayerState {
        NULL,
        NOTNULL
    }

    /**
     * What the play button does next; TOSTOP is set only once a stream is prepared, and every
     * release sets TOPLAY again.
     */
    private enum class PlayMode {
        TOPLAY,
        TOSTOP
    }

    /**
     * Its button hides the dialog and asks the system for the permissions in permissions, tagged
     * with requestCode.
     */
    private val permissionDialog: RequestPermissionDialog by lazy{
        RequestPermissionDialog(
            activity as Context,
            View.OnClickListener {
                showDialog(false, permissionDialog)
                ActivityCompat.requestPermissions(activity!!, permissions, requestCode)
            },
            activity?.resources?.getString(R.string.request_permission)
        )
    }

    /**
     * Accepting opens the store page, stores the flag read back in initControls and sets
     * isReviewEnabled, so onAnimationEnd never offers it again; declining only hides it, so a
     * later open may show it again.
     */
    private val reviewDialog: ReviewDialog by lazy{
        ReviewDialog(
            activity as Context,
            View.OnClickListener {
                showDialog(false, reviewDialog)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valrivia"))
                startActivity(intent)
                preference.putBoolean("zc08io17fv39", true)
                isReviewEnabled = true
            },
            View.OnClickListener {
                showDialog(false, reviewDialog)
            }
        )
    }

    /**
     * Closing the loading dialog on a first play also starts the resize animation, the same one
     * onPrepared starts.
     */
    private val loadingDialog: LoadingDialog by lazy{
        LoadingDialog(activity as Context,
            View.OnClickListener {
                showDialog(false, loadingDialog)

                if(isFirstPlay){
                    bottomLayout.post{bottomLayout.startAnimation(resizeAnimation)}
                }
            })}

    private val syncDialog by lazy{SyncDialog(activity as Context)}
    /**
     * The first button retries the load through fetchChannels; the second closes the whole
     * activity.
     */
    private val syncRequestDialog: SyncRequestDialog by lazy{
        SyncRequestDialog(
            activity as Context,
            View.OnClickListener {
                showDialog(false, syncRequestDialog)
                fetchChannels()
            },
            View.OnClickListener {
                activity?.finish()
            }
        )
    }
    /**
     * Both this and internetCheckDialog close the activity when their button is pressed, so
     * neither leaves the screen usable.
     */
    private val serverCheckDialog by lazy{
        MessageDialog(
            activity as Context,
            View.OnClickListener { activity?.finish() },
            activity?.resources?.getString(R.string.alert_server))
    }

    private val internetCheckDialog by lazy{
        MessageDialog(
            activity as Context,
            View.OnClickListener { activity?.finish() },
            activity?.resources?.getString(R.string.check_internet))
    }

    /**
     * Its button opens the store page but neither hides the dialog nor closes the activity.
     */
    private val updateDialog by lazy{
        MessageDialog(
            activity as Context,
            View.OnClickListener {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valrivia"))
                startActivity(intent)
            },
            activity?.resources?.getString(R.string.alert_update))
    }

    /**
     * Shared by channelList and by onPrepared, which scrolls it to the channel now playing.
     */
    private val layoutManager by lazy { LinearLayoutManager(activity!!.applicationContext) }

    /**
     * Index into channels of the selected channel; it starts at 1, so pressing play on a fresh
     * screen outside favorite mode plays the second entry.
     */
    private var currentChannel = 1
    /**
     * Stored open count as read in initControls, before that call writes it back increased by one.
     */
    private var playCount = 0

    /**
     * Index into FavorList.INSTANCE.list, not into channels; it is turned into a channel index
     * through the entry's position.
     */
    private var favorIndex = 0

    /**
     * Set only when a ringing call released a running player; the idle branch of the call listener
     * reads and clears it.
     */
    private var isPhoneBusy = false

    private var playerState: PlayerState = PlayerState.NULL
    private var playMode: PlayMode = PlayMode.TOPLAY

    /**
     * Filled by applyChannels; every position passed to playChannel, startPlayer and the adapter
     * is an index into this list.
     */
    private val channels = arrayListOf<ChannelData>()
    private val channelAdapter: ChannelsAdapter by lazy { ChannelsAdapter(activity as Context,
        channels, cellSelectListener) }
    private val resizeAnimation by lazy{
        HeightAnimation(bottomLayout, Dimens.INSTANCE.dpToPx(160),
            Dimens.INSTANCE.getHeight())
    }

    private val permissions = arrayOf(android.Manifest.permission.READ_PHONE_STATE)
    private val requestCode = 101

    /**
     * Replaced by each startPlayer call; playerState tells whether it holds a player that still
     * has to be released.
     */
    private lateinit var mediaPlayer: MediaPlayer
    private val preference by lazy{Preferences(activity?.applicationContext)}

    /**
     * A tapped row becomes currentChannel and plays at once; favorIndex is left unchanged.
     */
    private val cellSelectListener = object : ChannelsAdapter.OnCellSelectListener{
        override fun onCellSelected(position: Int) {
            println("---------- onCellSelect -----------")
            currentChannel = position
            playChannel(true, false, position)
        }

        // Keeps the row's favor flag, the preference stored under "favor" plus the title, and
        // FavorList in step.
        override fun onFavorChanged(favored: Boolean, position: Int) {
            val title = channels[position].title
            channels[position].favor = favored
            if(favored){
                println("Check favor channel : $position")
                preference.putBoolean("favor" + title, true)
                FavorList.INSTANCE.addList(FavorChannel(title, position))
            }else{
                preference.remove("favor" + title)
                FavorList.INSTANCE.removeList(position)
                // The list is shorter now; an index past its end starts again at the first favourite
                if(favorIndex >= FavorList.INSTANCE.list.size) favorIndex = 0
            }
            channelAdapter.notifyItemChanged(position, null)
        }
    }

    // Pauses playback while the phone rings and resumes it once the call is over
    private val phoneStateListener = object : PhoneStateListener(){

        // A ringing call stops playback; if a player existed, playChannel marks isPhoneBusy and
        // the next idle state replays currentChannel. If nothing was playing the flag stays false
        // and idle does nothing; the off-hook state has no branch, so an answered call keeps
        // playback stopped until idle.
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {

            super.onCallStateChanged(state, incomingNumber)
            when(state){
                TelephonyManager.CALL_STATE_IDLE -> {
                    if(isPhoneBusy){
                        playChannel(true, false, currentChannel)
                        isPhoneBusy = false
                    }
                }

                TelephonyManager.CALL_STATE_RINGING -> {
                    playChannel(false, true, 0)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_radio, container, false)
    }

    /**
     * initialize must come first: it resets playCount and isReviewEnabled, and initControls then
     * replaces them with the stored values.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize()
        initControls()
    }

    private fun initControls(){

        //Click Bind
        playBt.setOnClickListener(this)
        nextBt.setOnClickListener(this)
        beforeBt.setOnClickListener(this)

        // Duration in milliseconds of the bottom panel resize.
        resizeAnimation.duration = 2000
        resizeAnimation.setAnimationListener(object :Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Example: a stored count of 6 gives playCount 6, and 6 % 3 == 0, so the review
                // dialog appears when the first resize ends; a count of 0 never shows it.
                if(isFirstPlay && !isReviewEnabled && playCount != 0 && playCount%3 == 0){
                    showDialog(true, reviewDialog)
                }
                // Cleared after the first resize, so later plays and closing the loading dialog no
                // longer run the animation.
                isFirstPlay = false
                println("isFirstPlay : $isFirstPlay")
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })

        refreshPlayButton(playMode)

        checkPermission()

        (activity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)

        //Review
        playCount = preference.getInt("aw12cs34ud81")
        // Each view creation adds one to the stored count.
        preference.putInt("aw12cs34ud81", playCount + 1)
        isReviewEnabled = preference.getBoolean("zc08io17fv39")
    }

    private fun initialize(){

        // isFirstPlay lives in the companion, so it is set again for each new view.
        isFirstPlay = true

        //Sync dialog
        showDialog(true, syncDialog)

        currentChannel = 1
        favorIndex = 0
        FavorList.INSTANCE.initFavor()
        playerState = PlayerState.NULL
        playMode = PlayMode.TOPLAY
        isPhoneBusy = false

        channelList.layoutManager = layoutManager
        channelList.setHasFixedSize(true)

        playCount = 0
        isReviewEnabled = false

        //Load DB
        if(isNetworkAvailable()){

            // Only onDataChange or onCancelled follows; either one hides the sync dialog or leaves
            // it to applyChannels.
            DatabaseRefs.INSTANCE.loadCData(object : DatabaseRefs.DataCallback{
                override fun onDataChange(dataSnapshot: DataSnapshot?) {
                    // The screen may be gone by the time the read arrives
                    if(activity == null) return

                    println(dataSnapshot)
                    // Maps the snapshot onto ChannelArray; a null snapshot yields null here.
                    val channelData: ChannelArray? = dataSnapshot?.getValue(ChannelArray::class.java)
                    val serverVersion = channelData?.app_version?.split(".")
                    // Versions are compared part by part as strings; only the first two parts
                    // matter.
                    val clientVersion = "1.4.9".split(".")

                    println(serverVersion)
                    // A server marked off wins over the version check.
                    if(channelData != null && !channelData.app_server_on){
                        showDialog(false, syncDialog)

                        //Server check dialog
                        showDialog(true, serverCheckDialog)
                    }
                    //AppVersion check: major and minor version must match the server's
                    else if(serverVersion?.get(0).equals(clientVersion[0]) && serverVersion?.get(1).equals(clientVersion[1])){
                        // Example: server "1.4.0" matches client "1.4.9" and the channels load;
                        // "1.5.0" shows the update dialog. A null channelData leaves serverVersion
                        // null, both comparisons are false, and the update dialog is shown.
                        applyChannels(channelData)
                    }
                    else{
                        showDialog(false, syncDialog)

                        //AppVersion Dialog
                        showDialog(true, updateDialog)
                    }
                }

                // A failed read offers a retry through syncRequestDialog instead of closing.
                override fun onCancelled() {
                    if(activity == null) return
                    showDialog(false, syncDialog)

                    showDialog(true, syncRequestDialog)
                }
            })

        }else{
            // No network at start: the only way forward is the dialog, which closes the activity.
            showDialog(true, internetCheckDialog)
        }
    }

    /**
     * The retry path applies whatever arrives directly, without the server flag or version checks
     * that initialize makes.
     */
    private fun fetchChannels(){

        //Sync dialog
        showDialog(true, syncDialog)

        DatabaseRefs.INSTANCE.loadCData(object : DatabaseRefs.DataCallback{
            override fun onDataChange(dataSnapshot: DataSnapshot?) {
                if(activity == null) return

                val channelData: ChannelArray? = dataSnapshot?.getValue(ChannelArray::class.java)
                applyChannels(channelData)
            }

            override fun onCancelled() {
                //Hide dialog
                showDialog(false, syncDialog)

                showDialog(true, syncRequestDialog)
            }
        })
    }

    /**
     * Apply fetched data(Channels) to recyclerView
     */
    private fun applyChannels(channelData: ChannelArray?){

        //Add data into channels data
        if(channelData != null){
            // Appends to the existing list rather than replacing it.
            for (data in channelData.channel_array){
                channels.add(data)
            }
        }

        // The adapter is attached even when channelData is null, so the list then shows whatever
        // channels already holds.
        channelList.adapter = channelAdapter
        // Favorites can only be restored once channels is filled, since they are matched by each
        // channel's title.
        syncFavorites()
        //Hide dialog
        showDialog(false, syncDialog)
    }

    /**
     * Favorites are stored by title but FavorList records the index i, so two channels with the
     * same title share one flag; with no channels the range 0..-1 is empty and nothing is added.
     */
    private fun syncFavorites(){
        for(i in 0..(channels.size-1)){
            val title = channels[i].title
            channels[i].favor = preference.getBoolean("favor" + title)
            if(channels[i].favor){
                FavorList.INSTANCE.addList(FavorChannel(title, i))
            }
        }
        // Redraws every row so the restored favor flags appear.
        channelAdapter.notifyItemRangeChanged(0, channels.size)
    }

    /**
     * Reports true whenever the system names an active network; whether that network is actually
     * connected is not checked.
     */
    private fun isNetworkAvailable() : Boolean{
        val connectivityManager = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager?.activeNetworkInfo
        return networkInfo != null
    }

    private fun checkPermission(){
        // A missing activity is treated the same as a permission not granted.
        if(activity == null || activity?.checkCallingOrSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog()
        }
    }

    private fun showPermissionDialog(){

        //Show dialog
        showDialog(true, permissionDialog)
    }

    /**
     * Goes through runOnUiThread so player callbacks and other threads can call it.
     */
    private fun refreshPlayButton(mode:PlayMode){

        activity!!.runOnUiThread{
            if(mode == PlayMode.TOPLAY){
                playBt.setBackgroundResource(R.drawable.bt_play_un)
            }else{
                playBt.setBackgroundResource(R.drawable.bt_stop_un)
            }}
    }

    /**
     * Single entry for play and stop: it clears playing marks, releases any player, then starts
     * playPosition only when isPlay is true. With isPlay false, playPosition is ignored, and the
     * isPhoneBusy argument only matters when a player was actually released.
     */
    fun playChannel(isPlay:Boolean, isPhoneBusy:Boolean, playPosition: Int) {

        //Update cell state
        for (i in 0..(channels.size-1)){
            if(channels[i].playing == true){
                channels[i].playing = false
                channelAdapter.notifyItemChanged(i, null)
            }
        }

        if (playerState == PlayerState.NOTNULL) {

            println("--------- RadioStatus NotNull -----------")
            try {
                // Released whatever its state, so a player still preparing never starts later.
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.stop()
                }
                mediaPlayer.release()
                playerState = PlayerState.NULL
                playMode = PlayMode.TOPLAY
                // Only ever set here, never cleared; the idle branch of the call listener clears
                // it after resuming.
                if(isPhoneBusy){
                    this.isPhoneBusy = isPhoneBusy
                }

                refreshPlayButton(playMode)

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if(isPlay)
                    startPlayer(playPosition)
            }

        }else{

            println("--------- RadioStatus Null -----------")

            if(isPlay)
                startPlayer(playPosition)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.nextBt ->{
                println("favor state : ${FavorList.INSTANCE.isFavorPlay}")
                // Favorite mode with at least one favorite steps through FavorList; an empty list
                // falls back to stepping through all channels.
                if(FavorList.INSTANCE.isFavorPlay && FavorList.INSTANCE.list.size != 0){
                    // Favorites wrap around. With 3 favorites, index 2 goes to 0.
                    if(favorIndex >= FavorList.INSTANCE.list.size-1){
                        favorIndex = 0
                    }else{
                        favorIndex++
                    }
                    currentChannel = FavorList.INSTANCE.list[favorIndex].position
                    println("favorList : ${FavorList.INSTANCE.list}")
                    println("favorPlayPostion : $favorIndex")
                    println("playPosition : $currentChannel")
                    playChannel(true, false, currentChannel)
                }else{
                    // Wraps: with 10 channels, index 9 goes to 0.
                    if(currentChannel == channels.size-1)
                        currentChannel = 0
                    else
                        currentChannel++
                    playChannel(true, false, currentChannel)
                }
            }

            R.id.beforeBt ->{
                if(FavorList.INSTANCE.isFavorPlay && FavorList.INSTANCE.list.size != 0){
                    // Wraps backwards: with 3 favorites, index 0 goes to 2.
                    if(favorIndex == 0){
                        favorIndex = FavorList.INSTANCE.list.size-1
                    }else{
                        favorIndex--
                    }
                    currentChannel = FavorList.INSTANCE.list[favorIndex].position
                    playChannel(true, false, currentChannel)
                }else{
                    // Index 0 goes to the last channel, channels.size - 1.
                    if(currentChannel == 0)
                        currentChannel = channels.size-1
                    else
                        currentChannel--
                    playChannel(true, false, currentChannel)
                }
            }

            R.id.playBt ->{
                if(playMode == PlayMode.TOPLAY){
                    println("------ play --------")
                    // In favorite mode, play resumes the favorite at favorIndex rather than the
                    // last tapped row.
                    if(FavorList.INSTANCE.isFavorPlay && FavorList.INSTANCE.list.size != 0){
                        currentChannel = FavorList.INSTANCE.list[favorIndex].position
                    }
                    playChannel(true, false, currentChannel)
                }else{
                    println("------ stop --------")
                    // Stop releases the player; the position argument is unused when not playing.
                    playChannel(false, false, 0)
                }
            }
        }
    }

    /**
     * Shows the loading dialog and the channel's title and nation right away, then prepares the
     * stream on a new thread; the rest of the UI changes wait for onPrepared.
     */
    private fun startPlayer(position:Int){

        //Show dialog
        showDialog(true, loadingDialog)

        showChannelInfo(position)

        // The new player and NOTNULL are set on the calling thread before the background work, so
        // a playChannel call made while it is still preparing releases this player.
        mediaPlayer = MediaPlayer(activity!!.applicationContext)
        playerState = PlayerState.NOTNULL
        // The url is read here, on the calling thread, before the thread starts.
        val url = this@RadioFragment.channels[position].url
        val newPlayer = mediaPlayer

        val t = Thread(Runnable {
            // This play's player, even when a later play has replaced mediaPlayer meanwhile
            val mediaPlayer = newPlayer

            try {

                mediaPlayer.setDataSource(url)

                // Both handled end codes show the same toast, stop playback through playChannel
                // and hide the loading dialog; every code, handled or not, returns true.
                mediaPlayer.setOnInfoListener(object : MediaPlayer.OnInfoListener {

                    override fun onInfo(player: MediaPlayer, what: Int, extra: Int): Boolean {

                        when (what) {
                            1002 ->{
                                (ToastHelper.Companion).show(activity?.applicationContext, "Broadcast time over")
                                playChannel(false, false, 0)
                                showDialog(false, loadingDialog)
                            }

                            -110 ->{
                                (ToastHelper.Companion).show(activity?.applicationContext, "Broadcast time over")
                                playChannel(false, false, 0)
                                showDialog(false, loadingDialog)
                            }

                            // Audio only stream: set up the audio track
                            704 -> {
                                val srateIndex = mediaPlayer.audioTrackInit()
                                mediaPlayer.audioInitedOk(srateIndex)
                            }
                        }

                        return true
                    }

                })

                mediaPlayer.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {

                    override fun onPrepared(player: MediaPlayer) {
                        // The screen this play was started from may be gone
                        if(activity == null) { player.release(); return }
                        // The player passed in is the one that finished preparing, not whatever
                        // mediaPlayer holds now.
                        player.start()
                        this@RadioFragment.playMode = PlayMode.TOSTOP
                        refreshPlayButton(playMode)

                        //Hide dialog
                        showDialog(false, loadingDialog)

                        // Set channel data playing state
                        channels[position].playing = true
                        // Only this row is marked; playChannel already cleared any other playing
                        // mark.
                        channelAdapter.notifyItemChanged(position, null)

                        // Brings the playing row into view, even when the play came from the next
                        // or previous buttons.
                        layoutManager.scrollToPosition(position)

                        if(isFirstPlay){
                            bottomLayout.post{bottomLayout.startAnimation(resizeAnimation)}
                        }
                    }
                })

                // Returns at once; the stream starts only in onPrepared above.
                mediaPlayer.prepareAsync()

            } catch (e: IOException) {
                e.printStackTrace()
                // After a failure here playerState stays NOTNULL, so the next playChannel still
                // releases this player.
                showDialog(false, loadingDialog)
            }
        })

        t.start()
    }
    /**
     * Reads the channel on the calling thread and sets the two labels on the UI thread.
     */
    private fun showChannelInfo(position: Int){

        val country = channels[position].nation
        val title = channels[position].title

        activity?.runOnUiThread{
            channelTitle.text = title
            channelNation.text = country
        }
    }

    /**
     * Does nothing once the fragment has no activity; otherwise the toggle runs on the UI thread
     * and ignores a dialog already in the requested state.
     */
    fun showDialog(criteria:Boolean, dialog:Dialog){

        activity?.runOnUiThread(DialogToggleTask(criteria, dialog))
    }
    /**
     * These two flags are shared by every RadioFragment in the process; initialize resets them
     * each time a view is created.
     */
    companion object {

        private var isReviewEnabled = false
        private var isFirstPlay = true

        fun createInstance():RadioFragment{
            return RadioFragment()
        }
    }
    /**
     * Stops call-state updates so the listener no longer drives playback after the view is gone.
     */
    override fun onDestroyView() {
        (activity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        super.onDestroyView()
    }
}
