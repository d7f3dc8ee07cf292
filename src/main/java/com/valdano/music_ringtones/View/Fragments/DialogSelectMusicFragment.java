/*
 * Dialog that offers four actions for one bundled audio asset, given by its asset path and title
 * through the newInstance arguments. Sharing copies the asset into the app's external files
 * directory and sends it through a FileProvider URI in a chooser. The three tone buttons all go
 * through set_tone, which creates a new MediaStore audio record, streams the asset bytes into it
 * and makes that record the system default for the chosen tone type. Results are reported on
 * view_for_snackbar when it is set, else by Toast, and MusicListFragment.preguntar_valorar may
 * follow to ask for a rating.
 */
package com.valdano.music_ringtones.View.Fragments;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.floatingbutton.valdano.flavorfloatingbutton.R;
import com.google.android.material.snackbar.Snackbar;
import com.valdano.music_ringtones.PLApplication;
import com.valdano.music_ringtones.Utils.AssetsUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DialogSelectMusicFragment extends DialogFragment {

    /**
     * Path relative to the app's assets, read from the arguments in onCreate; it is used to open
     * the asset and, appended to the external files directory, as the location of the shared copy.
     */
    private String asset_path_music;
    private String title_music;

    /**
     * Anchor for result Snackbars; when null, set_tone falls back to a Toast. onViewCreated
     * replaces any value given through set_view_for_snackbar with the dialog's own root view.
     */
    private View view_for_snackbar = null;

    private static final String ARG_PARAM1 = "path_music";
    private static final String ARG_PARAM2 = "title_music";

    /**
     * The arguments go in a Bundle so they survive fragment re-creation; onCreate reads them back
     * under the same two keys.
     */
    public static DialogSelectMusicFragment newInstance(String path_music, String title_music) {
        DialogSelectMusicFragment fragment = new DialogSelectMusicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, path_music);
        args.putString(ARG_PARAM2, title_music);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            asset_path_music = getArguments().getString(ARG_PARAM1);
            title_music = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Dialog dialog = getDialog();
        // requestWindowFeature must run before the dialog's content is set, so the title bar is
        // dropped here, before the layout is inflated and attached.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return inflater.inflate(R.layout.fragment_dialog_select_music, container, false);
    }

    public void set_view_for_snackbar(View view_for_snackbar) {
        this.view_for_snackbar = view_for_snackbar;
    }

    @Override
    public void onViewCreated(@NonNull final View view, Bundle savedInstanceState) {
        view_for_snackbar = view;

        TextView title = view.findViewById(R.id.title_song);
        // The title argument must be non-null because it is trimmed here; only the shown title is
        // trimmed, and set_tone stores the untrimmed value.
        title.setText(title_music.trim());

        Button set_ringtone = view.findViewById(R.id.set_ringtone);
        Button set_msgtone = view.findViewById(R.id.set_messagetone);
        Button set_alarmtone = view.findViewById(R.id.set_alarmtone);

        Button send_ringtone = view.findViewById(R.id.send_ringtone);
        send_ringtone.setOnClickListener(
          new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Mirrors the asset's folder layout under the external files directory; for
                  // example, asset path "tones/a.mp3" gives <external files dir>/tones/a.mp3.
                  String asset_path_copy = PLApplication.getAppContext().getExternalFilesDir("").toString() + File.separator + asset_path_music;
                  File copy = AssetsUtils.createFileFromAsset(PLApplication.getAppContext(), asset_path_music, asset_path_copy);

                  // The authority is the package name plus ".fileprovider" and must match a
                  // provider declared for the app; the content URI lets the receiving app read the
                  // copy without direct file access.
                  Uri uri = FileProvider.getUriForFile(
                          PLApplication.getAppContext(),
                          PLApplication.getAppContext().getApplicationContext().getPackageName() + ".fileprovider",
                          copy);

                  Intent intent = new Intent(Intent.ACTION_SEND);
                  intent.setType("audio/mpeg");
                  // The chooser is started from the application context rather than an Activity,
                  // which requires FLAG_ACTIVITY_NEW_TASK. The flag is also set on the chooser
                  // intent because that is the intent actually launched.
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                  intent.putExtra(Intent.EXTRA_STREAM,uri );
                  Intent chooser = Intent.createChooser(intent, "Share");
                  chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  PLApplication.getAppContext().startActivity(chooser);

              }
          }
         );

        set_ringtone.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_tone(RingtoneManager.TYPE_RINGTONE);
            }
        });
        set_msgtone.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             set_tone(RingtoneManager.TYPE_NOTIFICATION);
                         }
                     }
        );
        set_alarmtone.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             // set_tone returns early when write-settings permission is missing,
                             // but the Toast and the alarms screen still follow in that case.
                             set_tone(RingtoneManager.TYPE_ALARM);
                             Toast.makeText(PLApplication.getAppContext(), R.string.set_alarm, Toast.LENGTH_LONG).show();
                             Intent intent = new Intent(  android.provider.AlarmClock.ACTION_SHOW_ALARMS);
                             startActivity(intent);
                         }
                     }
        );

    }

    /**
     * Without write-settings permission only a Toast is shown. Each call inserts a fresh
     * MediaStore row, so picking the same song twice creates two records. tono selects both the
     * RELATIVE_PATH folder and the flag column: for example, TYPE_NOTIFICATION gives
     * DIRECTORY_NOTIFICATIONS and IS_NOTIFICATION true, and any other value sets neither. The
     * default tone changes only after the whole asset has been written.
     */
    private void set_tone(int tono) {

        boolean permisos_needed = false;

        if( ! PLApplication.check_write_settings_permission()) {
            permisos_needed = true;
        }

        if( permisos_needed) {
            Toast.makeText( PLApplication.getAppContext(), R.string.permissions_needed, Toast.LENGTH_LONG).show();
            return;
        }

        String asset_path_copy = PLApplication.getAppContext().getExternalFilesDir("") + "/" + asset_path_music;

        Uri media_content_uri = MediaStore.Audio.Media.getContentUriForPath(asset_path_copy);

        PLApplication.getAppContext().grantUriPermission(PLApplication.getAppContext().getPackageName(), media_content_uri, Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title_music);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, title_music);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");  // Value should be something like "audio/mpeg"

        if (tono == RingtoneManager.TYPE_RINGTONE) {
            values.put(MediaStore.Audio.AudioColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        } else if (tono == RingtoneManager.TYPE_NOTIFICATION) {
            values.put(MediaStore.Audio.AudioColumns.RELATIVE_PATH, Environment.DIRECTORY_NOTIFICATIONS);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        } else if (tono == RingtoneManager.TYPE_ALARM) {
            values.put(MediaStore.Audio.AudioColumns.RELATIVE_PATH, Environment.DIRECTORY_ALARMS);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
        }

        values.put(MediaStore.Audio.AudioColumns.ARTIST, "Sample Studio");
        // Marks the record as not music, alongside the tone flag set above.
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        ContentResolver audioContentResolver = PLApplication.getAppContext().getContentResolver();
        Uri newUri = null;
        try {
            // A null row or a null stream is turned into an IOException, so every copy failure
            // ends in the same catch below.
            newUri = audioContentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (newUri == null) {
                throw new IOException("Failed to create new MediaStore record.");
            }

            OutputStream os = audioContentResolver.openOutputStream(newUri);
            if (os == null) {
                throw new IOException("Failed to open output stream.");
            }

            AssetManager asset_manager = PLApplication.getAppContext().getAssets();
            InputStream is = asset_manager.open(asset_path_music);
            int length = 0;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream. For example, a
            // 2500-byte asset takes writes of 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }

            os.close();
            is.close();

        } catch (IOException e) {
            // If the copy fails partway, the record already exists and may point at a truncated
            // file, so the default tone is left unchanged.
            if (view_for_snackbar != null) {
                Snackbar.make(view_for_snackbar, R.string.could_not_change_tone, Snackbar.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PLApplication.getAppContext(), R.string.could_not_change_tone, Toast.LENGTH_SHORT).show();
            }

            // The rating prompt is offered even after a failed copy; passing null makes it use the
            // activity stored by MusicListFragment.
            MusicListFragment.preguntar_valorar( null);
            return;
        }

        try {
             // Any failure while setting the default, runtime errors included, is caught as
             // Throwable and reported, and the new MediaStore record stays in place.
             RingtoneManager.setActualDefaultRingtoneUri( PLApplication.getAppContext() , tono, newUri);
             if (view_for_snackbar != null) {
                 Snackbar.make(view_for_snackbar, R.string.tone_changed, Snackbar.LENGTH_SHORT).show();
             } else {
                Toast.makeText(PLApplication.getAppContext(), R.string.tone_changed, Toast.LENGTH_SHORT).show();
             }
             // Only this success path asks for a rating; a failure in setting the default does
             // not.
             MusicListFragment.preguntar_valorar( null);

        } catch (Throwable t) {
            if (view_for_snackbar != null) {
                Snackbar.make(view_for_snackbar, R.string.could_not_change_tone, Snackbar.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PLApplication.getAppContext(), R.string.could_not_change_tone, Toast.LENGTH_SHORT).show();
            }

        }

    }
}
