/*
 * Tests the tone dialog opened for Campana. It covers setting the ring, notification and alarm
 * tones through the media store and RingtoneManager, refusal without write-settings access, a
 * failed copy, sharing through the file provider, and the rate prompt. Write-settings access is
 * set on the shadow AppOpsManager, and the media store is the shadow ContentResolver with
 * registered output streams. Started activities are read from the application shadow after setup
 * clears them.
 */
package com.valdano.music_ringtones.View.Fragments;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.floatingbutton.valdano.flavorfloatingbutton.R;
import com.module.palmeralabs.plutil.PLStorePreference.storePreferences;
import com.valdano.music_ringtones.Launcher;
import com.valdano.music_ringtones.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogSelectMusicFragmentTest {

    Application app = RuntimeEnvironment.getApplication();
    ShadowContentResolver media_store = shadowOf(app.getContentResolver());
    MenuActivity activity;
    DialogSelectMusicFragment dialog;

    /**
     * Opens the tone dialog of Campana from its row's set button, as a user would.
     */
    @Before
    public void open_dialog_of_campana() throws Exception {
        // a new process: no rate prompt shown yet
        MusicListFragment.cuantas_veces_mostrado_votar = 0;
        // This field and the count above are static, so values left by an earlier test would
        // change whether the rate prompt shows.
        MusicListFragment.estamos_mostrando_votar = false;
        activity = Launcher.start_app().get();
        RecyclerView list = activity.findViewById(R.id.fmm_recycleview);
        // Adapter position 1 is Campana in the name-sorted list.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.set_ringtone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogSelectMusicFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(DialogSelectMusicFragment.class.getSimpleName());
        // Clears activities started while the dialog opened, so each test reads only those its own
        // taps start.
        shadowOf(app).clearNextStartedActivities();
    }

    void tap(int button) {
        dialog.getView().findViewById(button).performClick();
        // Runs queued main-looper work so toasts, snackbars and started activities from the click
        // are in place for the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void allow_write_settings(int mode) {
        // Sets the write-settings app op for this app's uid and package; the tests pass
        // MODE_ERRORED to refuse and MODE_ALLOWED to grant.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    static byte[] asset(String name) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void without_write_settings_permission_no_tone_is_changed() {
        allow_write_settings(AppOpsManager.MODE_ERRORED);
        Intent write_settings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + app.getPackageName()));
        // Gives the write-settings intent a resolvable settings activity, so the app's attempt to
        // open it is recorded as a started activity.
        ResolveInfo settings_screen = new ResolveInfo();
        settings_screen.activityInfo = new ActivityInfo();
        settings_screen.activityInfo.packageName = "com.android.settings";
        settings_screen.activityInfo.name = "WriteSettings";
        settings_screen.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(write_settings, settings_screen);

        tap(R.id.set_ringtone);

        assertEquals(app.getString(R.string.permissions_needed), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // When refused, nothing is inserted in the media store and no default ringtone is set.
        assertTrue(media_store.getInsertStatements().isEmpty());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void each_button_sets_its_tone_from_a_new_media_record() throws IOException {
        allow_write_settings(AppOpsManager.MODE_ALLOWED);
        int[] buttons = {R.id.set_ringtone, R.id.set_messagetone, R.id.set_alarmtone};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};

        for (int i = 0; i < buttons.length; i++) {
            // Each tap makes one insert, and the i-th is expected to get id i + 1: .../1 for the
            // first button, .../2 and .../3 after. The stream registered there collects the bytes
            // the app writes.
            Uri record = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + (i + 1));
            ByteArrayOutputStream written = new ByteArrayOutputStream();
            media_store.registerOutputStream(record, written);

            tap(buttons[i]);

            // Each record carries its own tone flag, holds Campana's bytes, and becomes the
            // default for the matching RingtoneManager type.
            assertTrue(media_store.getInsertStatements().get(i).getContentValues().getAsBoolean(flags[i]));
            assertArrayEquals(asset("Campana.mp3"), written.toByteArray());
            assertEquals(record, RingtoneManager.getActualDefaultRingtoneUri(app, types[i]));
            TextView snackbar = dialog.getView().getRootView().findViewById(R.id.snackbar_text);
            assertEquals(app.getString(R.string.tone_changed), snackbar.getText().toString());
        }
        // After the alarm button, a toast appears and the alarm list is started from the activity
        // rather than the application.
        assertEquals(app.getString(R.string.set_alarm), ShadowToast.getTextOfLatestToast());
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void a_failed_copy_leaves_the_tone_unchanged_and_says_so() {
        allow_write_settings(AppOpsManager.MODE_ALLOWED);
        // Every write throws as a full disk would, so the copy into the new record fails.
        media_store.registerOutputStream(Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1"), new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }
        });

        tap(R.id.set_ringtone);

        // The default ringtone stays unset, and the snackbar reports the failure instead of the
        // success text.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        TextView snackbar = dialog.getView().getRootView().findViewById(R.id.snackbar_text);
        assertEquals(app.getString(R.string.could_not_change_tone), snackbar.getText().toString());
    }

    @Test
    public void send_shares_a_copy_through_the_file_provider() throws IOException {
        tap(R.id.send_ringtone);

        // Sending first copies the asset under its own name into the app's external files dir,
        // then starts a chooser wrapping ACTION_SEND.
        File copy = new File(app.getExternalFilesDir(""), "Campana.mp3");
        assertArrayEquals(asset("Campana.mp3"), Files.readAllBytes(copy.toPath()));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared uri's authority is the package name plus .fileprovider, and reading it back
        // through the resolver gives the asset's bytes.
        assertEquals(app.getPackageName() + ".fileprovider", shared.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(shared)) {
            assertArrayEquals(asset("Campana.mp3"), in.readAllBytes());
        }
    }

    /**
     * Checks that the latest alert dialog is the rate question, presses the given button, then
     * checks the dialog has closed.
     */
    void answer_rate_prompt(int button) {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.quieres_valorar_app), shadowOf(prompt).getMessage().toString());
        prompt.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void rate_prompt_after_a_tone_ok_votes_once_and_opens_the_store() {
        allow_write_settings(AppOpsManager.MODE_ALLOWED);
        tap(R.id.set_ringtone);
        // With both static prompt fields reset in setup, a tone change brings the prompt; yes
        // stores ya_votado and opens the store page.
        answer_rate_prompt(DialogInterface.BUTTON_POSITIVE);

        assertTrue(storePreferences.getBoolean(app, "ya_votado"));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());

        int shown = ShadowDialog.getShownDialogs().size();
        tap(R.id.set_messagetone);
        // Once a vote is stored, another tone change shows no new dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rate_prompt_no_only_closes_and_stops_after_eight() {
        // Eight prompts answered no, then a ninth call shows nothing, stores no vote and opens no
        // store page.
        for (int i = 0; i < 8; i++) {
            MusicListFragment.preguntar_valorar(null);
            answer_rate_prompt(DialogInterface.BUTTON_NEGATIVE);
        }
        int shown = ShadowDialog.getShownDialogs().size();
        MusicListFragment.preguntar_valorar(null);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertFalse(storePreferences.getBoolean(app, "ya_votado"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
