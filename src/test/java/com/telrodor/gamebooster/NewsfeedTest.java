/*
 * Checks the newsfeed campaign flow over two starts of MainActivity, where the items stored in the
 * NEWSFEED cache before launch decide what the splash shows. The first start must show the
 * NOTIFIED item with its button colours and image, and store it as SHOWN with an action date. Its
 * confirm button must open the item's URL, send an analytics event naming the campaign and then
 * hide the splash. The second start must show the last DOWNLOADED item, which has no confirm text
 * or URL, and its Next button must hide the splash without starting any activity.
 */
package com.telrodor.gamebooster;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.telrodor.boost.R;
import com.telrodor.gamebooster.database.CacheKind;
import com.telrodor.gamebooster.database.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsfeedTest {
    @After
    public void close() {
        AppHost.close();
    }

    /**
     * Builds a newsfeed item whose body text is "Campaign" plus its id and whose colours are
     * fixed, 0xFF112233 for the button and 0xFFEEDDCC for its text; the test later compares these
     * to the panel background and the title colour.
     */
    static NewsfeedItem item(int nId, String title, String confirm, String url, NewsfeedActionState state) {
        NewsfeedItem item = new NewsfeedItem();
        item.setNId(nId);
        item.setTitle(title);
        item.setText("Campaign" + nId);
        item.setButtonText(confirm);
        item.setUrl(url);
        item.setButtonColor(0xFF112233);
        item.setButtonTextColor(0xFFEEDDCC);
        item.setActionState(state);
        return item;
    }

    @Test
    public void notifiedItemShowsOverTheSplashAndItsConfirmOpensTheUrl() throws Exception {
        // sentHits is static and outlives a test, so it is cleared first; the later check for
        // "&ea=Open_Newsfeed_Campaign_7" then sees only this test's hits.
        GoogleAnalytics.sentHits.clear();
        DatabaseHelper db = new DatabaseHelper(AppHost.app());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG encoded at quality 100 gives the notified item real image bytes, so the
        // panel's ImageView can be checked for a drawable.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        NewsfeedItem notified = item(7, "Tournament tonight", "Join", "https://example.com/cup", NewsfeedActionState.NOTIFIED);
        notified.setImage(png.toByteArray());
        // Insertion order matters: the checks below read index 1 as the notified item, and nId 5,
        // though DOWNLOADED too, comes before nId 9, so the second start must pass over it.
        db.insertObject(item(5, "Older offer", "Open", "https://example.com/old", NewsfeedActionState.DOWNLOADED), CacheKind.NEWSFEED, 1);
        db.insertObject(notified, CacheKind.NEWSFEED, 1);
        db.insertObject(item(9, "Season two is out", "", "", NewsfeedActionState.DOWNLOADED), CacheKind.NEWSFEED, 1);

        MainActivity activity = AppHost.launch();
        View splash = activity.findViewById(R.id.relLayout_splash_helper);
        TextView title = AppHost.findText(splash, "Tournament tonight");
        // The title's parent is taken as the campaign panel, so its background must carry the
        // button colour and its first child must be the image.
        ViewGroup panel = (ViewGroup) title.getParent();
        assertEquals(0xFF112233, ((ColorDrawable) panel.getBackground()).getColor());
        assertEquals(0xFFEEDDCC, title.getCurrentTextColor());
        ImageView image = (ImageView) panel.getChildAt(0);
        assertTrue(image.isShown() && image.getDrawable() != null);
        ArrayList stored = db.loadAllObjects(CacheKind.NEWSFEED, 1);
        // Showing the item is written back to storage: its state moves from NOTIFIED to SHOWN and
        // an action date above 0 is set.
        assertEquals(NewsfeedActionState.SHOWN, ((NewsfeedItem) stored.get(1)).getActionState());
        assertTrue(((NewsfeedItem) stored.get(1)).getActionDate() > 0);

        // Analytics are on once the start has read the main table.
        assertTrue(AppHost.runUntil(() -> GoogleAnalytics.sentHits.toString().contains("Start_App"), 20000));
        // One click on the confirm text must fire an ACTION_VIEW intent for the item's URL, log
        // the campaign's event and then let the splash go.
        AppHost.findText(splash, "Join").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/cup", opened.getDataString());
        assertTrue(GoogleAnalytics.sentHits.toString().contains("&ea=Open_Newsfeed_Campaign_7"));
        assertTrue(AppHost.runUntil(() -> splash.getVisibility() == View.GONE, 10000));

        // Next start: the last DOWNLOADED one; without confirm text and URL it shows as what's new.
        MainActivity next = AppHost.launch();
        View nextSplash = next.findViewById(R.id.relLayout_splash_helper);
        assertNotNull(AppHost.findText(nextSplash, "Season two is out"));
        AppHost.findText(nextSplash, "Next").performClick();
        assertTrue(AppHost.runUntil(() -> nextSplash.getVisibility() == View.GONE, 10000));
        // No started activity proves that Next only closes the message.
        assertNull(shadowOf(next).getNextStartedActivity());
    }
}
