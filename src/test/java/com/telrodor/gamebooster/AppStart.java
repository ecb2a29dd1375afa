package com.telrodor.gamebooster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric is the Android host here, made to look like a phone with three apps running
 * (their RAM answered by the tests' HostActivityManager) and the app's permissions granted. TelrodorApp is created from the manifest and MainActivity from the
 * launcher intent; the main looper runs until the scans are done and the texts on screen are printed.
 * Then, as a user, it taps Next and presses back, prints the process list and saves target/start.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostActivityManager.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost.runningApps(new String[]{"com.example.chat", "Chat"}, new String[]{"com.example.music", "Music"},
                new String[]{"com.example.maps", "Maps"});
        int[] ramMb = {120, 310, 85};
        for (int i = 0; i < ramMb.length; i++) {
            HostActivityManager.PSS_KB.put(1000 + i, ramMb[i] * 1024);
        }
        HostActivityManager.memory(4096, 2900);
        MainActivity activity = AppHost.launch();
        View root = activity.getWindow().getDecorView();
        AppHost.run(6000);
        System.out.println("-- on screen after the start:\n" + String.join("\n", AppHost.texts(root)));
        AppHost.findText(root, "Next").performClick();
        activity.onBackPressed();
        AppHost.run(1000);
        System.out.println("-- on screen after Next and back:\n" + String.join("\n", AppHost.texts(root)));
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }
}
