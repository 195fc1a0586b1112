/*
 * Runs the app under Robolectric with native graphics. It starts MainActivity through PianoHost
 * and waits for its data to load. It then prints the tab titles, with the selected one in
 * brackets, and the drawer's current song and sound titles. Finally it renders the decor view into
 * target/screen.png.
 */
package com.calvitia.piano;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.View;

import com.calvitia.piano.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does (App from the manifest, then MainActivity), prints what the
 * screen shows and writes a picture of it to target/screen.png. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = PianoHost.start().get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); ++i) {
            // Each title gets a leading space. For the tabs Song, Piano, Lesenka and Guitar with
            // index 1 selected, this builds " Song [Piano] Lesenka Guitar".
            titles.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText())
                    .append(i == tabs.getSelectedTabPosition() ? "]" : "");
        }
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        System.out.println("Tabs:" + titles);
        System.out.println("Drawer: song \"" + drawer.findItem(R.id.action_current_song).getTitle()
                + "\", sound \"" + drawer.findItem(R.id.action_current_sound).getTitle() + "\"");

        View screen = activity.getWindow().getDecorView();
        // Draws the whole window into an ARGB bitmap sized to the decor view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The quality value 100 is ignored for PNG, which is lossless. The target directory must
        // already exist, or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }
}
