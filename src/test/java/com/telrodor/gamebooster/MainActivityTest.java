package com.telrodor.gamebooster;

import android.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.Tiles.AndroidSystemBooster.ProcessListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void close() {
        AppHost.close();
    }

    @Test
    public void startsWithToolbarAndProcessList() {
        MainActivity activity = AppHost.launch();
        // The contacts screen comes over the list once the contacts scan is done (3 s), so the
        // pending screen transaction is run without running the rest of the main looper.
        activity.getFragmentManager().executePendingTransactions();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.relLayout_actionbar_root);
        assertNotNull(activity.getSupportActionBar());
        assertTrue(toolbar.isShown());
        Fragment screen = activity.getFragmentManager().findFragmentById(R.id.relLayout_fullscreen_root);
        assertTrue(screen instanceof ProcessListFragment);
        assertTrue(screen.getView().isShown());
    }
}
