package com.ixvavel.sixninexiu;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's resource package: aapt's R ids resolve in the package that Robolectric loads. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePackageTest {

    @Test
    public void appResourcesResolveThroughEveryRPackage() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.zr8169.live", context.getPackageName());
        assertEquals(context.getString(R.string.app_name), context.getString(com.zr8169.live.R.string.app_name));
        assertEquals(R.string.app_name, com.lzx.sdk.R.string.app_name);
    }
}
