/*
 * A manual run that launches the app and prints the dialogs now showing, then each channel row and
 * each other-app row, as AppHost flattens them.
 */
package com.valrivia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.valrivia.view.MainActivity;

/**
 * Starts the app as the device would, on the sample document in stubs/, and prints what the screen
 * shows. Kept out of the test run: README names the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // A database path given on the command line wins; the sample document is used only when
        // none is given.
        if (System.getProperty("valrivia.database") == null) {
            System.setProperty("valrivia.database", "stubs/sample-database.json");
        }
        MainActivity main = AppHost.launch();
        for (String dialog : AppHost.showingDialogs()) {
            System.out.println("Dialog: " + dialog);
        }
        System.out.println("Channels:");
        for (String row : AppHost.rows(main, R.id.channelList)) {
            System.out.println("  " + row);
        }
        System.out.println("More apps:");
        for (String row : AppHost.rows(main, R.id.adsList)) {
            System.out.println("  " + row);
        }
    }
}
