package com.telrodor.gamebooster;

import android.app.Fragment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.Tiles.AndroidSystemBooster.ProcessListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithToolbarAndProcessList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.KILL_BACKGROUND_PROCESSES",
                "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.READ_CONTACTS",
                "android.permission.READ_PHONE_STATE");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.relLayout_actionbar_root);
        assertNotNull(activity.getSupportActionBar());
        assertTrue(toolbar.isShown());
        Fragment screen = activity.getFragmentManager().findFragmentById(R.id.relLayout_fullscreen_root);
        assertTrue(screen instanceof ProcessListFragment);
        assertTrue(screen.getView().isShown());
    }
}
