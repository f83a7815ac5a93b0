/*
 * Clears, by reflection, the two static fields of ViewTarget that hold the tag id and whether a
 * tag has been used, so each test's EnApplication can register its tag again; LaunchTest then
 * checks that the registered id is R.id.glide_target_key.
 */
package com.valrivia;

import com.bumptech.glide.request.target.ViewTarget;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Glide 3's ViewTarget.setTagId refuses a second call in one class loader, while Robolectric makes
 * a new EnApplication for every test in the same sandbox. Registered in META-INF/services, this
 * clears that guard before each test's Application is created.
 */
public final class GlideTagReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field tagId = ViewTarget.class.getDeclaredField("tagId");
            tagId.setAccessible(true);
            tagId.set(null, null);
            Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            // Both fields are static, so null stands for the instance; if either field name is not
            // found, the run ends with an AssertionError.
            used.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
