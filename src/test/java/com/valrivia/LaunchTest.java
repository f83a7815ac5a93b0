/*
 * Checks startup and the main screen: the application class and its Glide tag, the splash handing
 * over to MainActivity, page switching and the tab images, the wake lock and ad listener, the
 * double back press, and the custom font view. setUp writes a document with version 1.4.0 and the
 * server on, which raises neither the update nor the server dialog, so every test starts on a
 * usable screen.
 */
package com.valrivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;
import com.google.android.gms.ads.AdView;
import com.valrivia.utils.Dimens;
import com.valrivia.utils.FontCache;
import com.valrivia.view.CustomFontTextView;
import com.valrivia.view.MainActivity;
import com.valrivia.view.SplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        AppHost.database(folder.newFile(), "1.4.0", true);
    }

    @Test
    public void launcherStartsMainActivityAndApplicationRegistersGlideTag() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EnApplication);
        Field tagId = ViewTarget.class.getDeclaredField("tagId");
        tagId.setAccessible(true);
        // The tag id is read before any activity is built, so EnApplication must have registered
        // it on its own.
        assertEquals(R.id.glide_target_key, tagId.get(null));

        // Built without the launcher intent, unlike AppHost.launch, to check only that the splash
        // starts MainActivity and finishes itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenSwitchesPagesAndHoldsWakeLockAndAd() throws Exception {
        MainActivity main = AppHost.launch();
        ViewPager pager = main.findViewById(R.id.pager);
        View radioTab = main.findViewById(R.id.page_radio_bt);
        ImageButton adsTab = main.findViewById(R.id.page_ads_bt);

        adsTab.performClick();
        AppHost.idle();
        // Page 1 is the other-apps page; its button switches to its cl image and the radio button
        // to its un image, and page 0 reverses both.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.bt_radio_un, shadowOf(radioTab.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bt_more_cl, shadowOf(adsTab.getDrawable()).getCreatedFromResId());

        radioTab.performClick();
        AppHost.idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.bt_radio_cl, shadowOf(radioTab.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bt_more_un, shadowOf(adsTab.getDrawable()).getCreatedFromResId());

        // Dimens must hold the display's size in pixels once the screen is up.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, Dimens.INSTANCE.getWidth());
        assertEquals(main.getResources().getDisplayMetrics().heightPixels, Dimens.INSTANCE.getHeight());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        // AdView keeps its listener in a private field, which is read by reflection to see that
        // one was set.
        Field listener = AdView.class.getDeclaredField("adListener");
        listener.setAccessible(true);
        assertNotNull(listener.get(main.findViewById(R.id.adView)));

        // a recreated screen holds a new lock and lets the old one go
        main.recreate();
        AppHost.idle();
        assertFalse(wakeLock.isHeld());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    @Config(instrumentedPackages = "com.valrivia.view") // its System.currentTimeMillis follows the looper's clock
    public void secondBackPressWithinWindowFinishes() {
        MainActivity main = AppHost.launch();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();

        main.onBackPressed();
        // The first press only warns; the second comes 1600 ms later, outside the window, so it
        // warns again instead of finishing.
        assertEquals("if one more press,\nthis app will finish", ShadowToast.getTextOfLatestToast());
        AppHost.advance(Duration.ofMillis(1600));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());

        // The third press comes 1000 ms after the second, inside the window, so the activity
        // finishes, releases its wake lock and reports isClosing.
        AppHost.advance(Duration.ofMillis(1000));
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertFalse(wakeLock.isHeld());
        assertTrue(main.isClosing());
    }

    @Test
    public void customFontTextViewLoadsNamedFontOnceInBoldOrKeepsDefault() {
        MainActivity main = AppHost.launch();
        TextView title = main.findViewById(R.id.channelTitle);
        // Inflating the screen's CustomFontTextView has already put this font in the cache, so
        // loadFont must hand back the same object.
        Typeface font = FontCache.Companion.getFontCache().get("DejaVuSans.ttf");
        assertNotNull(font);
        assertSame(font, FontCache.Companion.loadFont("DejaVuSans.ttf", main));
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());

        AttributeSet missing = Robolectric.buildAttributeSet().addAttribute(R.attr.fontFile, "missing.ttf").build();
        // An unknown font file keeps the default typeface and leaves nothing in the cache.
        assertEquals(new TextView(main).getTypeface(), new CustomFontTextView(main, missing).getTypeface());
        assertFalse(FontCache.Companion.getFontCache().containsKey("missing.ttf"));
    }
}
