/*
 * Drives main under Robolectric through the steps a user would take. start seeds the route in the
 * "ovew" preferences before building the activity, uninstall types a package into the FAB's dialog
 * and confirms it, and uninstalled reads the status receiver the shadow PackageInstaller last
 * recorded for APP. The tests cover the layout, both uninstall routes, the error toast, the
 * Dhizuku switch, binding counts across recreation, the FAB drag and the short toast.
 */
package com.android.administrator.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.administrator.R;
import com.rosan.dhizuku.api.Dhizuku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class mainTest {
    private static final String APP = "com.example.app";

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static main start(int optionIndex) {
        // commit writes synchronously, so main sees the route (0 or 1, the values administrator's
        // switch stores) while setup runs.
        context().getSharedPreferences("ovew", Context.MODE_PRIVATE).edit().putInt("selected_option_index", optionIndex).commit();
        return Robolectric.buildActivity(main.class).setup().get();
    }

    private static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        // Registers APP with the shadow package manager; a package not installed this way stays
        // unknown, which unknownPackageShowsError relies on.
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    private static void uninstall(main activity, String app) {
        activity.findViewById(R.id.fab).performClick();
        // Assumes the FAB click opened an AlertDialog that holds R.id.editText.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.editText)).setText(app);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work main posted after the confirm click, such as the uninstall call or a toast,
        // before callers assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean uninstalled() {
        // A receiver exists only once an uninstall of APP has reached PackageInstaller, whichever
        // route made it.
        return shadowOf(context().getPackageManager().getPackageInstaller()).getLastUninstalledStatusReceiver(APP) != null;
    }

    @Test
    public void opensWithToolbarFragmentAndFab() {
        main activity = start(0);
        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.toolst) instanceof administrator);
        assertTrue(activity.findViewById(R.id.fab).isShown());
    }

    @Test
    public void uninstallsThroughPackageInstaller() {
        install();
        uninstall(start(0), APP);
        assertTrue(uninstalled());
    }

    @Test
    public void unknownPackageShowsError() {
        uninstall(start(0), "com.example.missing");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error :android.content.pm.PackageManager$NameNotFoundException"));
    }

    @Test
    public void switchStoresDhizukuRouteAndRecreatesMain() {
        ActivityController<main> controller = Robolectric.buildActivity(main.class).setup();
        administrator fragment = (administrator) controller.get().getSupportFragmentManager().findFragmentById(R.id.toolst);
        // Clicks the first preference row; with no stored route the switch starts off, so the
        // click turns it on, and administrator then stores 1 and recreates main.
        fragment.getListView().findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, context().getSharedPreferences("ovew", Context.MODE_PRIVATE).getInt("selected_option_index", 0));
        assertTrue(controller.get().isServiceConnected);
    }

    @Test
    public void dhizukuRouteUninstallsThroughUserService() {
        // Starts from no scopes, so the containsAll check below shows that start(1) itself
        // obtained both delegations.
        Dhizuku.setDelegatedScopes(new String[0]);
        install();
        main activity = start(1);
        assertTrue(Arrays.asList(Dhizuku.getDelegatedScopes()).containsAll(Arrays.asList("delegation-block-uninstall", "delegation-package-access")));
        uninstall(activity, APP);
        assertTrue(uninstalled());
    }

    @Test
    public void recreatedMainKeepsOneDhizukuBinding() throws Exception {
        Field field = Dhizuku.class.getDeclaredField("connections");
        field.setAccessible(true);
        Set<?> connections = (Set<?>) field.get(null);
        // The set is static and outlives earlier tests, so only the change is checked: the bind on
        // start gives before + 1, and recreation should unbind that connection and bind a new one,
        // which leaves before + 1.
        int before = connections.size();
        start(1).recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, connections.size());
    }

    @Test
    public void fabFollowsDragAndSpringsBack() {
        main activity = start(0);
        View toolst = activity.findViewById(R.id.toolst);
        View fab = activity.findViewById(R.id.fab);
        float fabY = fab.getY();
        // Touches the centre of toolst; the move below drags 50 px down.
        float x = toolst.getWidth() / 2f, y = toolst.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        toolst.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        toolst.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + 50, 0));
        assertEquals(fabY + 50, fab.getY(), 0.01f);
        // Scale shrinks by the dragged share of toolst's height: for a height of 500, 1 - 50/500 =
        // 0.9.
        assertEquals(1 - 50f / toolst.getHeight(), fab.getScaleX(), 0.001f);
        toolst.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y + 50, 0));
        // No looper idle follows ACTION_UP, so the spring back is expected by the time the event
        // returns.
        assertEquals(fabY, fab.getY(), 0.01f);
        assertEquals(1f, fab.getScaleY(), 0.001f);
    }

    @Test
    public void showToastSShowsShortToast() {
        main activity = start(0);
        activity.ShowToastS(activity, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // Both the text and the LENGTH_SHORT duration come from the latest toast the shadow
        // recorded.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
