/*
 * Checks that installApk stays open, not finishing after setup, both for an APK shared through
 * ACTION_SEND and for a send with no stream.
 */
package com.android.administrator;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class installApkTest {
    /**
     * True when the activity has not called finish by the end of create, start and resume.
     */
    private static boolean opens(Intent intent) {
        return !Robolectric.buildActivity(installApk.class, intent).setup().get().isFinishing();
    }

    @Test
    public void opensWithSharedFile() {
        assertTrue(opens(new Intent(Intent.ACTION_SEND).setType("application/vnd.android.package-archive")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://downloads/app.apk"))));
    }

    @Test
    public void ignoresIntentWithoutStream() {
        assertTrue(opens(new Intent(Intent.ACTION_SEND)));
    }
}
