/*
 * Checks the other-apps page: which entries are listed, which count as installed, what a tap
 * starts, the share button, and reads that arrive after the screen is gone. setUp registers a
 * launchable activity for the maps package before launch, so Maps counts as installed while the
 * notes package does not.
 */
package com.valrivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.valrivia.view.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.database(folder.newFile(), "1.4.0", true);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Both the activity and a MAIN/LAUNCHER filter are needed before the package manager
        // returns a launch intent for the maps package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, launcher);
        main = AppHost.launch();
    }

    private int stateImage(View row) {
        return shadowOf(row.findViewById(R.id.adsStateImg).getBackground()).getCreatedFromResId();
    }

    @Test
    public void otherAppsAreListedAndOpenedOrLookedUp() {
        assertEquals(Arrays.asList("Maps", "Notes"), AppHost.rows(main, R.id.adsList));
        View installed = AppHost.row(main, R.id.adsList, 0);
        View missing = AppHost.row(main, R.id.adsList, 1);
        // An installed app gets img_go and a tap opens it; a missing one gets img_cloud and a tap
        // opens its store page.
        assertEquals(R.drawable.img_go, stateImage(installed));
        assertEquals(R.drawable.img_cloud, stateImage(missing));
        assertNotNull(installed.findViewById(R.id.icon_img).getTag(R.id.glide_target_key));

        installed.performClick();
        assertEquals(maps, shadowOf(main).getNextStartedActivity().getComponent());
        missing.performClick();
        // The store link is built from the package_name in the document.
        assertEquals("market://details?id=com.example.notes", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void readsArrivingAfterTheScreenIsGoneAreDropped() {
        // recreated twice in a row: the middle screen is gone before its reads arrive
        main.recreate();
        main.recreate();
        // The test passes when nothing posted for the destroyed screens throws once the looper
        // runs.
        AppHost.idle();
    }

    @Test
    public void shareButtonOpensChooserWithLink() {
        main.findViewById(R.id.shareBt).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(main.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id=com.valrivia\n"));
    }
}
