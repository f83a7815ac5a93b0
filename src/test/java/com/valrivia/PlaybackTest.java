/*
 * Checks stream playback. A row tap or the play, next and previous buttons pick a channel, and a
 * loading dialog shows until the player starts. Row and button images follow the player's state.
 * Every MediaPlayer the app creates is collected through the create listener, so the newest is
 * always the last entry. The media info provider gives each source 600000 ms of length and
 * preparationDelay ms of preparation. awaitPlayer polls through AppHost.await because a player
 * reaches its state only as the app's own work proceeds.
 */
package com.valrivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioAttributes;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.valrivia.view.HeightAnimation;
import com.valrivia.view.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * At zero, preparation finishes at once; tests set 1000 before tapping so that a player stays
     * PREPARING while they act.
     */
    private int preparationDelay = 0;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.database(folder.newFile(), "1.4.0", true);
        // The lambda reads the field for each new source, so a change made after setUp applies to
        // the next players.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(600000, preparationDelay));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        main = AppHost.launch();
    }

    private View row(int position) {
        return AppHost.row(main, R.id.channelList, position);
    }

    private int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private String playerInfo() {
        return ((TextView) main.findViewById(R.id.channelTitle)).getText() + " | "
                + ((TextView) main.findViewById(R.id.channelNation)).getText();
    }

    /** Waits for the newest player to reach the state. */
    private ShadowMediaPlayer awaitPlayer(State state) {
        AppHost.await(() -> players.get(players.size() - 1).getState() == state);
        return players.get(players.size() - 1);
    }

    private boolean loadingShows() {
        // The loading dialog's only text is its button's, Hide.
        return AppHost.showingDialogs().contains("Hide");
    }

    @Test
    public void tappingRowPlaysAndPlayButtonStops() {
        View playBt = main.findViewById(R.id.playBt);
        row(0).performClick();
        assertTrue(loadingShows());
        assertEquals("Alpha | Ireland", playerInfo());

        ShadowMediaPlayer player = awaitPlayer(State.STARTED);
        // Once the player has STARTED, idling lets the posted screen updates run before the images
        // are checked.
        AppHost.idle();
        assertEquals(DataSource.toDataSource("http://localhost/Alpha"), player.getDataSource());
        assertFalse(loadingShows());
        assertEquals(R.drawable.bt_stop_un, background(playBt));
        // The playing row takes bt_whtie_cl while the other rows keep bt_white.
        assertEquals(R.drawable.bt_whtie_cl, background(row(0)));
        assertEquals(R.drawable.bt_white, background(row(1)));
        assertTrue(shadowOf((View) main.findViewById(R.id.bottomLayout)).getAnimations().get(0) instanceof HeightAnimation);

        // Tapping the playing row again must neither restart it nor create a second player.
        row(0).performClick();
        AppHost.idle();
        assertEquals(1, players.size());

        playBt.performClick();
        AppHost.idle();
        // Stopping releases the player, which the shadow reports as END.
        assertEquals(State.END, player.getState());
        assertEquals(R.drawable.bt_play_un, background(playBt));
        assertEquals(R.drawable.bt_white, background(row(0)));
    }

    @Test
    @Config(qualifiers = "h360dp") // room for about one row
    public void playingRowIsScrolledTo() {
        // Gamma is the third row and starts off screen; next from the start plays Gamma, so the
        // list must scroll to it.
        assertFalse(AppHost.rows(main, R.id.channelList).contains("Gamma | Jazz"));
        main.findViewById(R.id.nextBt).performClick();
        awaitPlayer(State.STARTED);
        assertTrue(AppHost.rows(main, R.id.channelList).contains("Gamma | Jazz"));
    }

    @Test
    public void loadingDialogButtonDismissesIt() {
        main.findViewById(R.id.playBt).performClick();
        // Play with no channel chosen starts Beta, the same point that next and previous move
        // from.
        assertEquals("Beta | Chile", playerInfo());
        ShadowDialog.getLatestDialog().findViewById(R.id.okBt).performClick();
        assertFalse(loadingShows());
        awaitPlayer(State.STARTED);
    }

    @Test
    public void switchingWhileOnePreparesLeavesOnlyTheNewOnePlaying() {
        // The first player is still PREPARING when Gamma is tapped; two seconds later it must be
        // released, and only the second player started.
        preparationDelay = 1000;
        row(0).performClick();
        ShadowMediaPlayer first = awaitPlayer(State.PREPARING);
        row(2).performClick();
        ShadowMediaPlayer second = awaitPlayer(State.PREPARING);

        AppHost.advance(Duration.ofSeconds(2));
        assertEquals(State.END, first.getState());
        assertEquals(State.STARTED, second.getState());
        assertEquals(R.drawable.bt_white, background(row(0)));
        assertEquals(R.drawable.bt_whtie_cl, background(row(2)));
    }

    @Test
    public void streamPreparedAfterTheScreenIsRecreatedIsDropped() {
        preparationDelay = 1000;
        row(0).performClick();
        // The player prepared for the old screen must be released even though its preparation ends
        // after the recreate.
        ShadowMediaPlayer player = awaitPlayer(State.PREPARING);
        main.recreate();
        AppHost.idle();
        AppHost.advance(Duration.ofSeconds(2));
        assertEquals(State.END, player.getState());
    }

    private List<String> stepThrough(int... buttons) {
        List<String> titles = new ArrayList<>();
        for (int button : buttons) {
            main.findViewById(button).performClick();
            titles.add(((TextView) main.findViewById(R.id.channelTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void nextAndPreviousWrapThroughChannelsOrFavourites() {
        // From the start, next gives Gamma and then wraps to Alpha, while previous goes back to
        // Gamma and then Beta.
        assertEquals(Arrays.asList("Gamma", "Alpha", "Gamma", "Beta"),
                stepThrough(R.id.nextBt, R.id.nextBt, R.id.beforeBt, R.id.beforeBt));

        // favourite play with no favourites still steps through all channels
        main.findViewById(R.id.favorBt).performClick();
        assertEquals(Arrays.asList("Gamma", "Beta"), stepThrough(R.id.nextBt, R.id.beforeBt));

        // With Alpha and Gamma as favourites and favourite play on, next and previous alternate
        // between them and skip Beta.
        row(0).findViewById(R.id.favorBt).performClick();
        row(2).findViewById(R.id.favorBt).performClick();
        assertEquals(Arrays.asList("Gamma", "Alpha", "Gamma", "Alpha"),
                stepThrough(R.id.nextBt, R.id.nextBt, R.id.beforeBt, R.id.beforeBt));
        awaitPlayer(State.STARTED);

        // the current favourite unchecked: stop, then play goes on from the first favourite
        assertEquals(Arrays.asList("Gamma"), stepThrough(R.id.nextBt));
        awaitPlayer(State.STARTED);
        // The title still reads Gamma after the first play press; the second press moves to Alpha,
        // the only favourite left.
        row(2).findViewById(R.id.favorBt).performClick();
        assertEquals(Arrays.asList("Gamma", "Alpha"), stepThrough(R.id.playBt, R.id.playBt));
    }

    @Test
    public void playerInfoEvents() {
        // Each of these info codes must stop the stream, show the toast and reset the play button;
        // the loop also shows that a later row tap plays again.
        for (int what : new int[] {1002, -110}) {
            row(0).performClick();
            ShadowMediaPlayer player = awaitPlayer(State.STARTED);
            player.invokeInfoListener(what, 0);
            AppHost.idle();
            assertEquals("Broadcast time over", ShadowToast.getTextOfLatestToast());
            assertEquals(State.END, player.getState());
            assertEquals(R.drawable.bt_play_un, background(main.findViewById(R.id.playBt)));
        }

        row(1).performClick();
        ShadowMediaPlayer player = awaitPlayer(State.STARTED);
        // After info code 704, the player's audio attributes are checked for music content.
        player.invokeInfoListener(704, 0);
        assertEquals(AudioAttributes.CONTENT_TYPE_MUSIC, player.getAudioAttributes().getContentType());
    }

    @Test
    public void ringingStopsPlaybackAndIdleResumesIt() {
        row(2).performClick();
        ShadowMediaPlayer player = awaitPlayer(State.STARTED);
        TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);

        // Ringing releases the player; the return to idle creates a second player on Gamma's
        // source.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        AppHost.idle();
        assertEquals(State.END, player.getState());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(DataSource.toDataSource("http://localhost/Gamma"), awaitPlayer(State.STARTED).getDataSource());
        assertEquals(2, players.size());

        // the fragment of a recreated screen no longer answers calls
        main.recreate();
        AppHost.idle();
        // After the recreate, neither call state may create a third player.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        AppHost.idle();
        assertEquals(2, players.size());
    }

    /** Launches with the stored launch count, plays once and says whether the review prompt shows. */
    private boolean reviewShowsAfterFirstPlay(int storedCount) {
        // The count is stored under the app's key before launch, and launch raises it by one, so 3
        // becomes 4.
        main.getSharedPreferences("favorFile", Context.MODE_PRIVATE).edit().putInt("aw12cs34ud81", storedCount).commit();
        main = AppHost.launch();
        assertEquals(storedCount + 1, main.getSharedPreferences("favorFile", Context.MODE_PRIVATE).getInt("aw12cs34ud81", 0));
        row(0).performClick();
        awaitPlayer(State.STARTED);
        // The prompt is looked for three seconds after the first play.
        AppHost.advance(Duration.ofSeconds(3));
        return AppHost.showingDialogs().contains("Review | Cancel");
    }

    @Test
    public void reviewPromptShowsOnEveryThirdLaunchUntilReviewed() {
        // Stored counts 3, 4, 6 and 9 become launches 4, 5, 7 and 10. The prompt shows on 4 and 7
        // but not on 5, so Cancel does not end it. It is gone on 10 because OK was pressed on 7.
        assertTrue(reviewShowsAfterFirstPlay(3));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelBt).performClick();
        assertFalse(AppHost.showingDialogs().contains("Review | Cancel"));

        assertFalse(reviewShowsAfterFirstPlay(4));

        assertTrue(reviewShowsAfterFirstPlay(6));
        ShadowDialog.getLatestDialog().findViewById(R.id.okBt).performClick();
        assertEquals("market://details?id=com.valrivia", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(reviewShowsAfterFirstPlay(9));
    }
}
