package com.valrivia;

import android.app.Application;

import com.bumptech.glide.request.target.ViewTarget;

public final class EnApplication extends Application
{
    /**
     * Runs once per process, before any activity, service or receiver is created.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        // Register the view tag id that Glide's image targets use
        ViewTarget.setTagId(R.id.glide_target_key);
    }
}
