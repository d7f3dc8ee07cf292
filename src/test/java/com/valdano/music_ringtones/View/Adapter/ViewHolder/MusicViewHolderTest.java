/*
 * Drives the song rows of the started list as a user would, with button clicks and a raw touch.
 * Playback runs on Robolectric's ShadowMediaPlayer, whose info provider records each data source
 * and gives it a one-second length. That lets the test see which song started and let one end by
 * advancing the looper. Play icons are checked by the drawable resource they were made from.
 */
package com.valdano.music_ringtones.View.Adapter.ViewHolder;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.floatingbutton.valdano.flavorfloatingbutton.R;
import com.valdano.music_ringtones.Launcher;
import com.valdano.music_ringtones.MenuActivity;
import com.valdano.music_ringtones.Utils.Player;
import com.valdano.music_ringtones.View.Fragments.DialogSelectMusicFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicViewHolderTest {

    List<DataSource> played = new ArrayList<>();
    ActivityController<MenuActivity> controller;
    RecyclerView list;

    @Before
    public void start() throws Exception {
        // The host's hook: Robolectric's MediaPlayer plays a second of each source it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        new Player();
        controller = Launcher.start_app();
        list = controller.get().findViewById(R.id.fmm_recycleview);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out; rows 0 to 2
     * are on screen after start_app.
     */
    MusicViewHolder row(int position) {
        return (MusicViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    int icon(int position) {
        return shadowOf(row(position).play.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void play_button_plays_switches_and_stops_the_song() {
        row(0).play.performClick();
        assertTrue(Player.is_playing());
        assertEquals(R.drawable.ic_pause_circle_outline_black_36dp, icon(0));

        // Tapping a second row while one plays switches songs: a second, different data source
        // reaches the player and the first row's icon returns to play.
        row(1).play.performClick();
        assertTrue(Player.is_playing());
        assertEquals(2, played.size());
        assertNotEquals(played.get(0), played.get(1));
        assertEquals(R.drawable.ic_play_circle_outline_black_36dp, icon(0));
        assertEquals(R.drawable.ic_pause_circle_outline_black_36dp, icon(1));

        row(1).play.performClick();
        assertFalse(Player.is_playing());
        assertEquals(R.drawable.ic_play_circle_outline_black_36dp, icon(1));

        // a song that ends on its own turns its button back to play
        row(2).play.performClick();
        // 1500 ms of looper time passes the 1000 ms length the provider gives, so the song's end
        // reaches the row's icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(R.drawable.ic_play_circle_outline_black_36dp, icon(2));

        row(2).play.performClick();
        assertTrue(Player.is_playing());
        // Pausing the activity must stop playback.
        controller.pause();
        assertFalse(Player.is_playing());
    }

    /**
     * Runs pending main-looper work so the dialog's fragment transaction is done before the
     * lookup; dismissing it afterward lets the next tap open a new one.
     */
    String open_dialog_title() {
        shadowOf(Looper.getMainLooper()).idle();
        DialogSelectMusicFragment dialog = (DialogSelectMusicFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(DialogSelectMusicFragment.class.getSimpleName());
        String title = ((TextView) dialog.getView().findViewById(R.id.title_song)).getText().toString();
        dialog.dismiss();
        return title;
    }

    @Test
    public void row_tap_and_set_button_open_the_tone_dialog() {
        View title = row(1).tx;
        // The touch point is the middle of row 1's title horizontally and of the row vertically,
        // in the list's coordinates.
        float x = title.getLeft() + title.getWidth() / 2f, y = row(1).itemView.getTop() + row(1).itemView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP 50 ms apart make a tap; the looper then runs 500 ms before the dialog is
        // looked up.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Campana", open_dialog_title());

        row(2).itemView.findViewById(R.id.set_ringtone).performClick();
        assertEquals("Marimba", open_dialog_title());
    }
}
