/*
 * Tests the app's content provider through the application's ContentResolver under the shareassets
 * authority. The files path lists the seeded songs with a uri column, and each uri serves its
 * asset's bytes. A database upgrade seeds the table again, and a parent's folders path lists its
 * child folders. The column helper drains and closes every cursor it reads.
 */
package com.valdano.music_ringtones.Model.ContentProvider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import com.valdano.music_ringtones.Model.DataBaseModel;
import com.valdano.music_ringtones.Model.SQLModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ShareAssetsTest {

    static final String CONTENT = "content://com.floatingbutton.valdano.flavorfloatingbutton.shareassets/";
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Moves from before the first row to past the last, collecting one column as strings, then
     * closes the cursor, so each cursor can be read only once.
     */
    static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndex(name)));
        }
        cursor.close();
        return values;
    }

    @Test
    public void files_lists_the_bundled_songs_whose_uris_serve_their_bytes() throws Exception {
        // Sorting by file name fixes the order: Amanecer, Campana, Marimba.
        Cursor files = resolver.query(Uri.parse(CONTENT + "files"), null, null, null, DataBaseModel.COLUMN_NAME_FILE);
        List<String> uris = column(files, DataBaseModel.COLUMN_URI);
        assertEquals(Arrays.asList(CONTENT + "Amanecer.mp3", CONTENT + "Campana.mp3", CONTENT + "Marimba.mp3"), uris);

        // uris.get(1) is Campana's uri, and the bytes it serves must equal the raw asset's.
        try (AssetFileDescriptor served = resolver.openAssetFileDescriptor(Uri.parse(uris.get(1)), "r");
             InputStream song = served.createInputStream();
             InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("Campana.mp3")) {
            assertArrayEquals(asset.readAllBytes(), song.readAllBytes());
        }
    }

    @Test
    public void a_database_upgrade_seeds_the_files_table_again() {
        DataBaseModel helper = DataBaseModel.newInstance(RuntimeEnvironment.getApplication());
        // onUpgrade is the hook SQLiteOpenHelper runs when the version rises; after calling it
        // from 1 to 2, the query must still find the three songs, each once.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);

        Cursor files = resolver.query(Uri.parse(CONTENT + "files"), null, null, null, DataBaseModel.COLUMN_NAME_FILE);
        assertEquals(Arrays.asList("Amanecer.mp3", "Campana.mp3", "Marimba.mp3"), column(files, DataBaseModel.COLUMN_NAME_FILE));
    }

    @Test
    public void folders_lists_the_folders_of_its_parent_and_other_paths_give_no_cursor() {
        SQLModel db = new SQLModel(RuntimeEnvironment.getApplication());
        // Two folder rows are added: Clasicos under Tonos, and Tonos with an empty parent.
        for (String[] row : new String[][]{{"Clasicos", "Tonos"}, {"Tonos", ""}}) {
            ContentValues folder = new ContentValues();
            folder.put(DataBaseModel.COLUMN_NAME_FILE, row[0]);
            folder.put(DataBaseModel.COLUMN_TYPE_FILE, DataBaseModel.TYPE_FILE.FOLDER.getValue());
            folder.put(DataBaseModel.COLUMN_PARENT, row[1]);
            db.insert(DataBaseModel.TABLE_FILES, folder);
        }

        Cursor folders = resolver.query(Uri.parse(CONTENT + "Tonos/folders"), null, null, null, null);
        assertEquals(Arrays.asList("Clasicos"), column(folders, DataBaseModel.COLUMN_NAME_FILE));
        // A last segment other than folders gives a null cursor rather than an empty one.
        assertNull(resolver.query(Uri.parse(CONTENT + "Tonos/otros"), null, null, null, null));
    }
}
