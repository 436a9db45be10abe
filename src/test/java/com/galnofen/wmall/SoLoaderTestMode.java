package com.galnofen.wmall;

import com.facebook.soloader.SoLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric plugin (registered in META-INF/services) that runs in the sandbox before the
 * manifest's Application is created: Fresco.initialize() calls SoLoader.init(), which NPEs on
 * Robolectric's null ApplicationInfo.nativeLibraryDir; in test mode SoLoader skips that.
 */
public class SoLoaderTestMode implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
    }
}
