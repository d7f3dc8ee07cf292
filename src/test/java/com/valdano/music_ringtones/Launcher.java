package com.valdano.music_ringtones;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.floatingbutton.valdano.flavorfloatingbutton.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: opens MenuActivity as the phone's launcher
 * would, waits for the song list, prints the titles on the screen and saves the window to
 * target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * Starts MenuActivity and runs its main looper until the list has loaded and been laid out.
     */
    public static ActivityController<MenuActivity> start_app() throws InterruptedException {
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity activity = controller.get();
        View progress = activity.findViewById(R.id.progressBar);
        // At most 500 rounds of 10 ms, about 5 s of real time; the loop ends once the progress bar
        // is GONE.
        for (int i = 0; i < 500 && progress.getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Real sleep gives the loading thread time to post its result, which the next idle
            // then runs.
            Thread.sleep(10);
        }
        // Runs even if the bar never went GONE; the extra 100 ms lets layout and posted row
        // binding finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller;
    }

    /**
     * The song titles that the list's rows show, top to bottom.
     */
    public static List<String> shown_titles(MenuActivity activity) {
        RecyclerView list = activity.findViewById(R.id.fmm_recycleview);
        List<String> titles = new ArrayList<>();
        // Only attached rows are counted, so songs scrolled out of view are not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.gcl_textview)).getText().toString());
        }
        return titles;
    }

    @Test
    public void run() throws Exception {
        MenuActivity activity = start_app().get();
        for (String title : shown_titles(activity)) {
            System.out.println(title);
        }
        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; NATIVE graphics mode makes draw paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist relative to the working directory, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
