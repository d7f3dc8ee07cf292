/*
 * Robolectric tests of the main screen, each on a fresh activity from Launcher.start_app. They
 * cover the bundled song list, the FabMenu open and close cycle, and three answers to the storage
 * permission passed to onRequestPermissionsResult. The permission tests set PLApplication's
 * counter or the rationale flag first, because those pick the outcome.
 */
package com.valdano.music_ringtones;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.floatingbutton.valdano.flavorfloatingbutton.R;
import com.valdano.music_ringtones.Utils.Player;
import com.valdano.music_ringtones.View.Adapter.ViewHolder.MusicViewHolder;
import com.valdano.music_ringtones.View.Fragments.DialogSelectMusicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void opens_on_the_list_of_bundled_songs() throws Exception {
        MenuActivity activity = Launcher.start_app().get();

        // These are the three asset songs in the order the list shows them; a gone progress bar
        // marks the end of loading.
        assertEquals(Arrays.asList("Amanecer", "Campana", "Marimba"), Launcher.shown_titles(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void menu_button_opens_and_closes_the_menu_and_blocks_the_list_while_open() throws Exception {
        MenuActivity activity = Launcher.start_app().get();
        View menu = activity.findViewById(R.id.fab_menu);
        View valorar = activity.findViewById(R.id.fab_valorar);
        assertFalse(activity.isMenuOpen());
        // While the menu is closed, the rate item sits fully transparent.
        assertEquals(0f, valorar.getAlpha(), 0.01f);

        menu.performClick();
        // One second of looper time lets the short open animation reach its end, so alpha and
        // translation are read at final values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isMenuOpen());
        assertEquals(R.drawable.button_menu, shadowOf(menu.getBackground()).getCreatedFromResId());
        assertEquals(1f, valorar.getAlpha(), 0.01f);
        assertEquals(0f, valorar.getTranslationY(), 0.01f);

        // While the menu is open, a row's play and set buttons must do nothing: no song plays and
        // no tone dialog is added.
        MusicViewHolder row = (MusicViewHolder) ((RecyclerView) activity.findViewById(R.id.fmm_recycleview)).findViewHolderForAdapterPosition(0);
        row.play.performClick();
        row.itemView.findViewById(R.id.set_ringtone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Player.is_playing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(DialogSelectMusicFragment.class.getSimpleName()));

        valorar.performClick();
        // The rate item still works while the menu is open and starts a view of this app's store
        // page.
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());

        menu.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isMenuOpen());
        // Closing swaps the menu button background back and fades the rate item out again.
        assertEquals(R.drawable.button_menu_hidden, shadowOf(menu.getBackground()).getCreatedFromResId());
        assertEquals(0f, valorar.getAlpha(), 0.01f);
    }

    @Test
    public void refused_storage_permission_is_explained_and_asked_again() throws Exception {
        // num_veces_permisos_preguntado is static and outlives each test, so it is reset to 0 to
        // keep an earlier test's count from changing the outcome.
        PLApplication.num_veces_permisos_preguntado = 0;
        MenuActivity activity = Launcher.start_app().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // With the rationale flag set, a refusal brings an explanation dialog instead of the
        // settings screen tested below.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(explanation.isShowing());
        // The message is the shared lead-in string, a space, then entry 0 of permisos_explicacion.
        assertEquals(activity.getString(R.string.se_necesita_permiso_para) + " " + activity.getResources().getStringArray(R.array.permisos_explicacion)[0],
                ((TextView) explanation.findViewById(android.R.id.message)).getText().toString());
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing OK makes a new permission request, seen as a request object other than the
        // first.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void a_refused_permission_after_a_granted_one_is_explained() throws Exception {
        MenuActivity activity = Launcher.start_app().get();
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // In this mixed answer the granted entry does not decide the result; the denied one still
        // brings the explanation and no started activity.
        activity.onRequestPermissionsResult(PLApplication.ALL_PERMISSIONS_REQUEST_CODE,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storage_permission_refused_for_good_sends_to_the_app_settings() throws Exception {
        MenuActivity activity = Launcher.start_app().get();
        shadowOf(activity).clearNextStartedActivities();
        // No rationale flag is set here, so the refusal counts as final: a toast, then the app
        // details settings screen for this package.
        activity.onRequestPermissionsResult(PLApplication.ALL_PERMISSIONS_REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(activity.getString(R.string.modificar_permisos_en_settings), ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.getData());
    }
}
