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

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithToolbarAndProcessList() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.relLayout_actionbar_root);
        assertSame(toolbar, activity.getSupportActionBar() == null ? null : toolbar);
        assertTrue(toolbar.isShown());
        Fragment screen = activity.getFragmentManager().findFragmentById(R.id.relLayout_fullscreen_root);
        assertTrue(screen instanceof ProcessListFragment);
        assertTrue(screen.getView().isShown());
    }
}
