/*
 * Opens MainActivity at once and finishes itself, so this screen leaves the back stack. It sets
 * full-screen and no-title window options first.
 */
package com.valrivia.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

public final class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        startActivity(new Intent(this, MainActivity.class));
        // Without finish, pressing Back in MainActivity would return to this blank screen.
        finish();
    }
}
