/*
 * Holds app-wide static state: the app context, the activity in front, an interstitial ad and
 * helpers for runtime permissions. It tracks the front activity through lifecycle callbacks it
 * registers on itself. Its static helpers rely on onCreate having stored the context first.
 * show_interstitial allows at most one ad per 20 seconds and rebuilds the ad object after each
 * display. The permission helpers request missing permissions on the front activity under
 * ALL_PERMISSIONS_REQUEST_CODE. Activities forward the result to wrapperOnRequestPermissionResult,
 * which either opens the app's settings page or explains the denied permissions and asks again.
 * Audio plays through Player and stops whenever any activity pauses.
 */
package com.valdano.music_ringtones;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valdano.music_ringtones.Model.DataBaseModel;
import com.valdano.music_ringtones.Utils.Dialogs;
import com.valdano.music_ringtones.Utils.Player;
import com.valdano.music_ringtones.Utils.PlayerCallbackAudioFinished;

import java.util.ArrayList;
import java.util.List;

import valdano.com.modulegoogle.PLAdds.PLAdInterstitial;
import valdano.modulemenu.R;

public class PLApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Set in onCreate; getInstance returns it but is an instance method, so a caller already needs
     * an instance to reach it.
     */
    private static PLApplication singleton;
    public static final int ALL_PERMISSIONS_REQUEST_CODE = 200;
    /**
     * While this stays true, can_show_ads starts false and no interstitial shows until other code
     * sets it.
     */
    public static boolean rgpd_activated = true;
    public static boolean can_show_ads = false;


    public static boolean rgpd_debug = false;
    public static PLAdInterstitial ad;
    /**
     * Parallel to folders_list: the same index in both lists holds one provider URI and the name
     * shown for it.
     */
    public static ArrayList<String> uri_content_list = new ArrayList<>();
    public static ArrayList<String> folders_list = new ArrayList<>();
    static Player player = new Player();
    /**
     * Set on create, start and resume; the callbacks here never clear it, so after a destroy it
     * can still point to a finished activity.
     */
    public static Activity activity_on_top = null;
    /**
     * Counts how many times the explanation dialog re-sent the request; the dialog stops asking
     * once it exceeds 1.
     */
    public static int num_veces_permisos_preguntado = 0;

    private static Context context;
    public static boolean load = false;
    /**
     * Zero means no interstitial has been shown yet, which lets the first call through without
     * timing.
     */
    private static long ad_last_time_called = 0;

    public PLApplication getInstance() {
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        singleton = this;

        // With consent handling turned off, ads are allowed from the start.
        if (rgpd_activated == false) {
            can_show_ads = true;
        }
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(this);

        // Application.onCreate runs before any activity exists, so activity_on_top is still null
        // here; show_interstitial later rebuilds the ad with the current activity.
        ad = new PLAdInterstitial(getAppContext(), "ca-app-pub-0000000000000000/0000000000", activity_on_top);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static Context getAppContext() {
        return context;
    }

    public static FragmentManager getFragmentManager() {
        // Returns null when no activity has been tracked yet, so callers must check.
        if (activity_on_top != null) {
            return activity_on_top.getFragmentManager();
        } else return null;
    }

    public static androidx.fragment.app.FragmentManager getSupportFragmentManager_() {
        if (activity_on_top != null) {
            // The cast throws ClassCastException if the front activity is not an
            // AppCompatActivity.
            return ((AppCompatActivity) activity_on_top).getSupportFragmentManager();
        } else return null;
    }

    public static String PackageName() {
        return getAppContext().getPackageName();
    }

    public static String AppName() {
        return getStringPL(R.string.app_name);
    }

    public static Resources getResourcesPL() {
        return getAppContext().getResources();
    }

    public static String getStringPL(int value) {
        return getResourcesPL().getString(value);
    }

    public static int getIntegerPL(int value) {
        return getResourcesPL().getInteger(value);
    }

    /**
     * Scans the content providers of all installed packages and keeps those whose authority passes
     * the filter below. For each one it queries /files and /share_images/files and adds each
     * non-empty one under the app's label. It then adds one /<folder>/files URI for every row of
     * /share_images/folders. Any exception ends the scan silently and keeps the entries added so
     * far.
     */
    private void getContentProviders() {
        Cursor cursor;
        try {
            final PackageManager pm = getAppContext().getPackageManager();

            List<PackageInfo> list = getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);

            for (PackageInfo pi : list
            ) {
                ProviderInfo[] providers = pi.providers;
                if (providers != null) {
                    for (ProviderInfo pinfo : providers) {
                        // The authority must contain the full literal and must not contain the
                        // slice of that same literal taken from index 10 to 55.
                        if ((pinfo.authority.contains("content://valdano.ringtones.app_notification_sounds/")) &&
                                (!pinfo.authority.contains("content://valdano.ringtones.app_notification_sounds/".substring(10, 55))))

                        {

                            String uri = "content://" + pinfo.authority + "/files";

                            cursor = getContentResolver().query(Uri.parse(uri), null, null, null, null);

                            if (cursor != null && cursor.getCount() > 0) {

                                uri_content_list.add(uri);
                                String name = pm.getApplicationLabel(pi.applicationInfo).toString();
                                folders_list.add(name);

                            }

                            uri = "content://" + pinfo.authority + "/share_images/files";


                            cursor = getContentResolver().query(Uri.parse(uri), null, null, null, null);

                            if (cursor != null && cursor.getCount() > 0) {

                                uri_content_list.add(uri);
                                String name = pm.getApplicationLabel(pi.applicationInfo).toString();
                                folders_list.add(name);

                            }

                            uri = "content://" + pinfo.authority + "/share_images/folders";
                            cursor = getContentResolver().query(Uri.parse(uri), null, null, null, null);
                            if (cursor != null && cursor.getCount() > 0) {
                                // Providers are read with this app's own column name, so their
                                // folder rows must expose file_name.
                                int columnIndex = cursor.getColumnIndex(DataBaseModel.COLUMN_NAME_FILE);

                                // Folder URIs are added without querying them, unlike the two URIs
                                // above, which are added only when they return rows.
                                while (cursor.moveToNext()) {
                                    String folder_name = cursor.getString(columnIndex);
                                    uri = "content://" + pinfo.authority + "/" + folder_name + "/files";


                                    uri_content_list.add(uri);
                                    folders_list.add(folder_name);

                                }

                            }

                        }
                    }
                }
            }

        } catch (Throwable cause) {

        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activity_on_top = activity;



    }

    @Override
    public void onActivityStarted(Activity activity) {
        activity_on_top = activity;
        current_activity = activity;

    }

    @Override
    public void onActivityResumed(Activity activity) {
        activity_on_top = activity;
        current_activity = activity;

    }

    @Override
    public void onActivityPaused(Activity activity) {

        // Any activity pausing stops playback, including a switch between this app's own screens.
        Player.stop();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Unlike activity_on_top, this is set only on start and resume, not on create.
     */
    static Activity current_activity = null;

    public static Activity get_current_activity() {
        return current_activity;
    }

    /**
     * Does nothing while can_show_ads is false. For example, after an ad at 100000 ms, a call at
     * 115000 is skipped because 15000 is less than 20000, and a call at 120000 shows.
     */
    public static void show_interstitial() {


        if (can_show_ads) {
            long current = System.currentTimeMillis();
            int diff = 20 * 1000;
            if ((ad_last_time_called == 0) || (current - ad_last_time_called) >= diff) {

                ad.displayInterstitial();
                // The time is taken after display, and a fresh ad object bound to the current
                // activity replaces the one just shown so the next call has one to display.
                ad_last_time_called = System.currentTimeMillis();
                Activity activity = get_current_activity();
                ad = new PLAdInterstitial(getAppContext(), "ca-app-pub-0000000000000000/0000000000", activity);
            }


        }
    }

    public static void play_audio(String uri, PlayerCallbackAudioFinished listener) {
        Player.play_this(uri, listener);
    }


    int INTENT_GET_WRITE_SETTING_PERMISSION = 11;

    /**
     * Below API 23 (M) writing system settings needs no grant. Otherwise, if it is not granted,
     * the system screen for this package is opened. startActivity returns at once, so the second
     * check reflects the state before the user acts, and the caller must check again later.
     */
    public static boolean check_write_settings_permission() {

        // only way to show the setting android menu is: using a intent
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {

            boolean res = Settings.System.canWrite(getAppContext());
            if (res == false) {

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getAppContext().getPackageName()));
                // Needed because the activity is started from the application context rather than
                // from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Skips the launch on devices where no activity handles this settings screen,
                // avoiding ActivityNotFoundException.
                if (intent.resolveActivity(getAppContext().getPackageManager()) != null) {

                    getAppContext().startActivity(intent);


                }
                res = Settings.System.canWrite(getAppContext());
            }


            return res;
        }

    }

    /**
     * Checks one permission against activity_on_top, which must be non-null on API 23 and above.
     * When it is missing, the permission is requested and false is returned; the answer arrives
     * later through wrapperOnRequestPermissionResult.
     */
    public static boolean checkForPermission(String permisosArray) {
        Activity act = activity_on_top;


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            return true;

        } else {
            int res = ContextCompat.checkSelfPermission(act, permisosArray);
            if (res != PackageManager.PERMISSION_GRANTED) {

                // Now request permission

                ActivityCompat.requestPermissions(act, new String[]{permisosArray}, ALL_PERMISSIONS_REQUEST_CODE);

            }

            return (res == PackageManager.PERMISSION_GRANTED);

        }
    }


    /**
     * isPermissionGiven adds each denied permission to permissions_denied, and those are
     * requested. Returns false when a request was sent.
     */
    public static boolean checkForMultiplePermissions(String[] permisosArray) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            return true;

        } else {
            boolean result_boolean = true;
            Activity act = activity_on_top;

            List<String> permissions_denied = new ArrayList<>();

            // check all needed permission
            for (int i = 0; i < permisosArray.length; i++) {
                // The boolean result is ignored; only the list of denied permissions that the call
                // fills is used.
                isPermissionGiven(permissions_denied, permisosArray[i], act);
            }


            // Requests permissions not given
            if (permissions_denied.size() > 0) {

                // Fetch denied permissions here
                String[] arr = permissions_denied.toArray(new String[permissions_denied.size()]);
                // For example, with [A, B, C] where only B is denied, only [B] is requested and
                // false is returned.
                ActivityCompat.requestPermissions(act, arr, ALL_PERMISSIONS_REQUEST_CODE);
                result_boolean = false;

            }

            return result_boolean;

        }


    }


    private static boolean isPermissionGiven(List<String> permissions_to_give, String permission, Activity act) {

        int result = ContextCompat.checkSelfPermission(act, permission);
        if (result != PackageManager.PERMISSION_GRANTED) {

            permissions_to_give.add(permission);
            return false;
        }
        return true;
    }

    public static void wrapperOnRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults, final Activity act) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Android delivers empty arrays when the permission dialog is interrupted, so there is
        // nothing to handle.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }

        if (requestCode == ALL_PERMISSIONS_REQUEST_CODE) {
            int index = 0;

            // Counts the denials across all results; nothing below runs unless at least one was
            // denied.
            int denegados_permisos = 0;
            for (int grant_result : grantResults
            ) {
                if (grant_result == PackageManager.PERMISSION_DENIED) {
                    denegados_permisos++;
                }
            }

            if (denegados_permisos > 0) {
                // Only the first denied permission is checked. If no rationale is shown for it, the
                // app treats the denial as permanent and sends the user to its settings page.
                while (grantResults[index] != PackageManager.PERMISSION_DENIED) index++;
                String one_permission = permissions[index];
                // Right after a denial, a false rationale flag is taken to mean the user chose not
                // to be asked again.
                boolean permiso_permanentemente_denegado_unico = !act.shouldShowRequestPermissionRationale(one_permission);

                if (permiso_permanentemente_denegado_unico) {
                    Toast.makeText(getAppContext(), com.floatingbutton.valdano.flavorfloatingbutton.R.string.modificar_permisos_en_settings, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getAppContext().getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getAppContext().startActivity(intent);

                } else {
                    // Two parallel resource arrays: entry j of the first is a permission name and
                    // entry j of the second is its explanation text.
                    String[] permisos_con_explicacion = getResourcesPL().getStringArray(com.floatingbutton.valdano.flavorfloatingbutton.R.array.permisos_con_explicacion);
                    String[] permisos_explicacion = getResourcesPL().getStringArray(com.floatingbutton.valdano.flavorfloatingbutton.R.array.permisos_explicacion);

                    String permisos_to_give = "";
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_DENIED) continue;
                        String explanation = "";
                        for (int j = 0; j < permisos_con_explicacion.length; j++) {
                            if (permisos_con_explicacion[j].compareTo(permissions[i]) == 0) {
                                explanation = permisos_explicacion[j];
                                break;
                            }
                        }
                        if (explanation.compareTo("") == 0) {
                            // A permission with no explanation is listed by its own name.
                            explanation = permissions[i];
                        }
                        // For example, denied X with explanation "x text" and denied Y with none
                        // build "x text, Y, " before trimming.
                        permisos_to_give += explanation + ", ";
                    }
                    // Removes the last ", ". At least one permission was denied, so the string is
                    // always long enough.
                    permisos_to_give = permisos_to_give.substring(0, permisos_to_give.length() - 2);

                    String mensaje = getResourcesPL().getString(com.floatingbutton.valdano.flavorfloatingbutton.R.string.se_necesita_permiso_para) +   " "+ permisos_to_give;


                    Dialogs.create1BDialog(act, mensaje, getStringPL(com.floatingbutton.valdano.flavorfloatingbutton.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With the counter at 0 or 1 the request is sent again; from 2 on, OK
                            // only closes the dialog. The counter is not reset here, so the limit
                            // holds for the life of the process.
                            if (num_veces_permisos_preguntado > 1) {
                                return;
                            }
                            // Re-requests the full original array, including permissions that were
                            // already granted.
                            ActivityCompat.requestPermissions(act, permissions, ALL_PERMISSIONS_REQUEST_CODE);
                            num_veces_permisos_preguntado++;
                        }
                    }).show();
                }
            }


        }
    }
}
