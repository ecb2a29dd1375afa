package com.telrodor.gamebooster;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.Tiles.AndroidSystemBooster.ProcessListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void close() {
        AppHost.close();
    }

    @Test
    public void startShowsToolbarBackgroundSplashAndList() throws Exception {
        AppHost.runningApps(new String[]{"com.example.chat", "Chat"});
        MainActivity activity = AppHost.launchToList();
        assertTrue(AppHost.runUntil(() -> AppHost.findText(activity.getWindow().getDecorView(), "Chat") != null, 10000));
        View toolbar = activity.findViewById(R.id.relLayout_actionbar_root);
        ImageView health = (ImageView) toolbar.findViewById(R.id.imageView_icon);
        assertTrue(toolbar.isShown() && health.isShown() && health.getDrawable() != null);
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView_app_background)).getDrawable());

        // On the first start what's new holds the splash; a tap fades it at once.
        View splash = activity.findViewById(R.id.relLayout_splash_helper);
        assertTrue(splash.isShown());
        long tapped = SystemClock.uptimeMillis();
        splash.performClick();
        assertTrue(AppHost.runUntil(() -> splash.getVisibility() == View.GONE, 10000));
        assertTrue(SystemClock.uptimeMillis() - tapped < 1000);

        // Next start: nothing holds the splash, it fades after 3 s. Robolectric runs a started fade
        // to its end and moves its clock on, so the clock tells when it ended.
        long started = SystemClock.uptimeMillis();
        View next = AppHost.launch().findViewById(R.id.relLayout_splash_helper);
        assertTrue(AppHost.runUntil(() -> next.getVisibility() == View.GONE, 20000));
        assertTrue(SystemClock.uptimeMillis() - started >= 3000);

        // Each start without a newsfeed item bound the app's service; closing the app unbinds it.
        assertEquals(2, shadowOf(AppHost.app()).getBoundServiceConnections().size());
        AppHost.close();
        assertTrue(shadowOf(AppHost.app()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void asksForTheMissingPermissionsOnceAndStartsOnTheAnswer() {
        // Android grants the normal permissions at install; the dangerous ones are asked for.
        shadowOf(AppHost.app()).grantPermissions(Arrays.copyOf(AppHost.PERMISSIONS, 4));
        Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertArrayEquals(new String[]{"android.permission.READ_CONTACTS", "android.permission.READ_PHONE_STATE"},
                asked.requestedPermissions);
        assertNull(AppHost.screen(activity));

        // The answer (denied) arrives while the dialog has the activity paused; then it resumes.
        controller.pause();
        activity.onRequestPermissionsResult(2, asked.requestedPermissions, new int[]{-1, -1});
        controller.resume().postResume();
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertTrue(AppHost.screen(activity) instanceof ProcessListFragment);
        controller.destroy();
    }
}
