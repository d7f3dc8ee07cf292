/*
 * Helpers around the MediaStore audio table. One checks whether a file path already has a row; the
 * other inserts a row for a file marked as a ringtone, notification and alarm sound, so it can be
 * picked as a tone.
 */
package com.valdano.music_ringtones.Utils;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.valdano.music_ringtones.PLApplication;

import java.io.File;

public class AudioContentProviderUtils {

    public static boolean audio_content_uri_exists(String path) {


        Uri audio_content_uri = MediaStore.Audio.Media.getContentUriForPath(path);

        // Grants the app's own package read and write access on the audio content URI before
        // querying it.
        PLApplication.getAppContext().grantUriPermission(PLApplication.getAppContext().getPackageName(),audio_content_uri,Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);

        String[] selectionArgs={path};

        Cursor cursor = PLApplication.getAppContext().getContentResolver().query(audio_content_uri, null,
                MediaStore.Audio.Media.DATA + " = ?", selectionArgs, null);

        // True only if at least one row has DATA equal to the exact path; a null cursor counts as
        // absent.
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        return exists ;
    }


    public static Uri insert_audio_file_content_uri(File file_audio,String artist,String title){

        if(file_audio==null)
            return null;

        //esta tabla nos permite obtener un ringtone
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file_audio.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.ARTIST,artist);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // The internal or external audio table is chosen from the file's path; the resolver
        // returns the new row's URI, or null if no row was inserted.
        Uri audio_content_uri = MediaStore.Audio.Media.getContentUriForPath(file_audio.getAbsolutePath());

        return PLApplication.getAppContext().getContentResolver().insert(audio_content_uri, values);


    }

}
