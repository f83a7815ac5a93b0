/*
 * Checks how MainActivity reacts on launch to the database document. It covers channel rows with
 * favourites restored from the favorFile preferences, and the dialogs for an outdated version,
 * server off, no network and a failed read. It also checks that a favourite is saved and comes
 * back on the next launch. Each test writes its document through AppHost.database into a temporary
 * folder before launching, because the read happens during launch.
 */
package com.valrivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;

import com.valrivia.datas.FavorChannel;
import com.valrivia.datas.FavorList;
import com.valrivia.dialog.SyncDialog;
import com.valrivia.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private String permissionDialog() {
        // Dialog strings end with their button's text, so this is the permission message followed
        // by OK.
        return app().getString(R.string.request_permission) + " | OK";
    }

    @Test
    public void channelsAreListedWithSavedFavouritesChecked() throws Exception {
        // Stored before launch so that the first read already finds Beta marked; the key is the
        // title after a favor prefix, as favorBeta.
        app().getSharedPreferences("favorFile", Context.MODE_PRIVATE).edit().putBoolean("favorBeta", true).commit();
        AppHost.database(folder.newFile(), "1.4.7", true);

        MainActivity main = AppHost.launch();

        // the sync dialog showed during the read and is gone now that the list is in
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof SyncDialog);
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertEquals(Arrays.asList("Alpha | Pop", "Beta | News", "Gamma | Jazz"), AppHost.rows(main, R.id.channelList));
        // The permission dialog is the only one left; version 1.4.7 differs from the 1.4.0 of the
        // other tests only in its third part and raises no update dialog.
        assertEquals(Collections.singletonList(permissionDialog()), AppHost.showingDialogs());
        View beta = AppHost.row(main, R.id.channelList, 1);
        assertTrue(((CheckBox) beta.findViewById(R.id.favorBt)).isChecked());
        assertFalse(((CheckBox) AppHost.row(main, R.id.channelList, 0).findViewById(R.id.favorBt)).isChecked());
        // Beta sits at position 1, and FavorChannel's value equality lets the list be compared by
        // title and position.
        assertEquals(Collections.singletonList(new FavorChannel("Beta", 1)), FavorList.INSTANCE.getList());
        // A tag under glide_target_key shows that an image load was started into the flag view.
        assertNotNull(beta.findViewById(R.id.nation_img).getTag(R.id.glide_target_key));
    }

    @Test
    public void versionCheckComparesMajorAndMinorOnly() throws Exception {
        // 1.5.0 changes the second part and 2.4.0 the first; both must bring the update dialog and
        // leave the channel list empty.
        for (String version : new String[] {"1.5.0", "2.4.0"}) {
            AppHost.database(folder.newFile(), version, true);
            MainActivity main = AppHost.launch();
            String update = app().getString(R.string.alert_update) + " | OK";
            assertTrue(AppHost.showingDialogs().contains(update));
            assertEquals(Collections.emptyList(), AppHost.rows(main, R.id.channelList));

            ShadowDialog.getLatestDialog().findViewById(R.id.okBt).performClick();
            assertEquals("market://details?id=com.valrivia", shadowOf(main).getNextStartedActivity().getDataString());
            // Clears the record of shown dialogs so that the next round's getLatestDialog finds
            // its own update dialog.
            ShadowDialog.reset();
        }
    }

    @Test
    public void serverOffShowsServerMessageThatClosesTheApp() throws Exception {
        AppHost.database(folder.newFile(), "9.9.9", false);
        MainActivity main = AppHost.launch();

        assertTrue(AppHost.showingDialogs().contains(app().getString(R.string.alert_server) + " | OK"));
        ShadowDialog.getLatestDialog().findViewById(R.id.okBt).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void noNetworkShowsInternetMessage() throws Exception {
        AppHost.database(folder.newFile(), "1.4.0", true);
        // With no active network, the app must show the internet message.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppHost.launch();

        assertTrue(AppHost.showingDialogs().contains(app().getString(R.string.check_internet) + " | OK"));
    }

    @Test
    public void cancelledReadOffersSyncAgainOrClose() throws Exception {
        // The file does not exist yet, so the first read fails and the dialog offering Sync or
        // Cancel appears.
        File missing = new File(folder.getRoot(), "later.json");
        System.setProperty("valrivia.database", missing.getPath());
        MainActivity main = AppHost.launch();
        assertTrue(AppHost.showingDialogs().contains("Sync | Cancel"));

        // The file is written only now, so the retry through Sync finds all three channels.
        AppHost.database(missing, "1.4.0", true);
        ShadowDialog.getLatestDialog().findViewById(R.id.syncBt).performClick();
        AppHost.idle();
        assertEquals(3, AppHost.rows(main, R.id.channelList).size());
        assertFalse(AppHost.showingDialogs().contains("Sync | Cancel"));

        // A second launch on another absent file, this time to check that Cancel finishes the
        // activity.
        System.setProperty("valrivia.database", new File(folder.getRoot(), "gone.json").getPath());
        MainActivity second = AppHost.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelBt).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void favouriteBoxSavesAndNextLaunchRestoresIt() throws Exception {
        AppHost.database(folder.newFile(), "1.4.0", true);
        MainActivity main = AppHost.launch();
        CheckBox gamma = AppHost.row(main, R.id.channelList, 2).findViewById(R.id.favorBt);

        // The click toggles the box, which stores favorGamma and adds Gamma at position 2 to
        // FavorList.
        gamma.performClick();
        assertTrue(app().getSharedPreferences("favorFile", Context.MODE_PRIVATE).getBoolean("favorGamma", false));
        assertEquals(Collections.singletonList(new FavorChannel("Gamma", 2)), FavorList.INSTANCE.getList());

        MainActivity next = AppHost.launch();
        assertTrue(((CheckBox) AppHost.row(next, R.id.channelList, 2).findViewById(R.id.favorBt)).isChecked());

        ((CheckBox) AppHost.row(next, R.id.channelList, 2).findViewById(R.id.favorBt)).performClick();
        assertFalse(app().getSharedPreferences("favorFile", Context.MODE_PRIVATE).contains("favorGamma"));
        assertEquals(Collections.emptyList(), FavorList.INSTANCE.getList());
    }

    @Test
    public void permissionDialogAsksTheHostForPhoneState() throws Exception {
        AppHost.database(folder.newFile(), "1.4.0", true);
        MainActivity main = AppHost.launch();
        assertEquals(Collections.singletonList(permissionDialog()), AppHost.showingDialogs());

        ShadowDialog.getLatestDialog().findViewById(R.id.okBt).performClick();
        AppHost.idle();
        assertEquals(Collections.emptyList(), AppHost.showingDialogs());
        // The OK button makes the activity request phone state, and Robolectric records the
        // request on the activity's shadow.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }
}
