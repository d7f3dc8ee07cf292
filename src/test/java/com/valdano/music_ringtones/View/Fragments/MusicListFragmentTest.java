/*
 * Tests insert_content_provider on the shown list fragment. When the media store query finds no
 * record, it copies the asset into the app's external files dir. It then inserts a record with its
 * path, title and all three tone flags. A second call that finds one record adds nothing. The
 * shadow resolver's cursor sets what that query returns.
 */
package com.valdano.music_ringtones.View.Fragments;

import android.content.ContentValues;
import android.provider.MediaStore;

import com.floatingbutton.valdano.flavorfloatingbutton.R;
import com.valdano.music_ringtones.Launcher;
import com.valdano.music_ringtones.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicListFragmentTest {

    /**
     * What the media store answers to the app's query for a path: that many records.
     */
    static BaseCursor records(final int count) {
        // Only the row count is answered; close does nothing, so the same cursor can be closed by
        // the app without error.
        return new BaseCursor() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public void close() {
            }
        };
    }

    @Test
    public void registers_a_song_in_the_media_store_once() throws Exception {
        MenuActivity activity = Launcher.start_app().get();
        // This is the list fragment that MenuActivity placed in fragment_container.
        MusicListFragment list = (MusicListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Robolectric's FakeMediaProvider refuses the _data column, as Android 10 and later do; this
        // registration writes it as older phones take it, so ShadowContentResolver alone stands for
        // their media store.
        ShadowContentResolver.registerProviderInternal("media", null);
        ShadowContentResolver media_store = shadowOf(activity.getApplicationContext().getContentResolver());

        // Zero records for the path, so the song is new and must be copied and inserted.
        media_store.setCursor(records(0));
        list.insert_content_provider("Marimba.mp3", "Marimba");

        File copy = new File(activity.getExternalFilesDir(""), "Marimba.mp3");
        try (InputStream asset = activity.getAssets().open("Marimba.mp3")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        assertEquals(1, media_store.getInsertStatements().size());
        ContentValues record = media_store.getInsertStatements().get(0).getContentValues();
        // The _data column holds the copy's absolute path, and the title comes from the second
        // argument.
        assertEquals(copy.getAbsolutePath(), record.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("Marimba", record.getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(record.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE)
                && record.getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION)
                && record.getAsBoolean(MediaStore.Audio.Media.IS_ALARM));

        // One record found, so the second call leaves the insert count at 1.
        media_store.setCursor(records(1));
        list.insert_content_provider("Marimba.mp3", "Marimba");
        assertEquals(1, media_store.getInsertStatements().size());
    }
}
