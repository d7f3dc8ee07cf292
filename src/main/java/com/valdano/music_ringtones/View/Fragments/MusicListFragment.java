/*
 * Fragment that lists the bundled audio assets: a LoaderMusic loads a list of strings, which is
 * handed to a MusicAdapter in a RecyclerView whose touches go to a gesture detector built on
 * RecyclerViewDemoOnGestureListener. The loader is started with forceLoad on every resume and
 * destroyed with the fragment. The static parent_activity, refreshed in onCreate, onViewCreated
 * and onResume, lets the static preguntar_valorar show a rating prompt when callers such as
 * DialogSelectMusicFragment pass no activity, and static counters cap that prompt and allow only
 * one at a time. A banner ad is added when PLApplication allows ads.
 */
package com.valdano.music_ringtones.View.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.floatingbutton.valdano.flavorfloatingbutton.R;
import com.google.android.gms.ads.AdView;
import com.module.palmeralabs.plutil.PLStorePreference.storePreferences;
import com.module.palmeralabs.plutil.PLUtils.MUAndroid;
import com.valdano.music_ringtones.PLApplication;
import com.valdano.music_ringtones.Utils.AssetsUtils;
import com.valdano.music_ringtones.Utils.AudioContentProviderUtils;
import com.valdano.music_ringtones.View.Adapter.MusicAdapter;
import com.valdano.music_ringtones.View.GestureDetector.RecyclerViewDemoOnGestureListener;
import com.valdano.music_ringtones.View.Loader.LoaderMusic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import valdano.com.modulegoogle.PLAdds.PLBanner;

public class MusicListFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<String>> {

    LinearLayoutManager llm;
    RecyclerView rv;
    /**
     * A single loader id shared by the init, restart and destroy calls.
     */
    int id_loader = 0;

    MusicAdapter ma = null;

    AdView banner = null;
    private View created_view = null;

    private ProgressBar progressBar = null;

    public int num_plays = 0;

    /**
     * Static so that preguntar_valorar can reach an activity without a fragment instance; it holds
     * the last activity this fragment saw.
     */
    static Activity parent_activity;
    public static MusicListFragment newInstance() {
        return new MusicListFragment();
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        parent_activity = getActivity();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_list, container, false);
    }


    private GestureDetectorCompat gestureDetector;

    @Override
    public void onViewCreated(@NonNull final View view, Bundle savedInstanceState) {
        rv = view.findViewById(R.id.fmm_recycleview);
        llm = new LinearLayoutManager(getActivity());

        parent_activity = getActivity();

        rv.setLayoutManager(llm);
        // The adapter starts with no data and receives the list in onLoadFinished.
        ma = new  MusicAdapter(null);
        rv.setAdapter(ma);
        rv.setHasFixedSize(true);

        gestureDetector = new GestureDetectorCompat(getContext(), new RecyclerViewDemoOnGestureListener(rv));
        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the detector's result lets it consume the touches it handles.
                return gestureDetector.onTouchEvent(event);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);

        created_view = view;
        if (PLApplication.can_show_ads) {
            install_banner();
        }

    }


    /**
     * Does nothing until onViewCreated has stored the view. Each call creates a new banner and
     * appends it to the banner_small frame.
     */
    public void install_banner() {
        if (created_view == null) return;
        banner = PLBanner.createBanner("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", PLApplication.getAppContext());
        LinearLayout banner_frame = created_view.findViewById(R.id.banner_small);
        banner_frame.addView(banner);
    }


    @Override
    public void onResume() {
        super.onResume();
        parent_activity = getActivity();
        // A loader left in the reset state is restarted; otherwise initLoader creates or reuses
        // it. forceLoad in both branches makes the list reload on each resume.
        Loader loader = getLoaderManager().getLoader(id_loader);
        if ((loader != null) && (loader.isReset())) {
            getLoaderManager().restartLoader(id_loader, null, MusicListFragment.this).forceLoad();
        } else {
            MusicListFragment.this.getLoaderManager().initLoader(id_loader, null, MusicListFragment.this).forceLoad();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
     public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader( id_loader);
    }

    @Override
    public Loader<List<String>> onCreateLoader(int id, Bundle args) {
        return new LoaderMusic(getContext());
    }

    @Override
    public void onLoadFinished(Loader<List<String>> loader, List<String> data) {
        // Copies the data into a new ArrayList for MusicAdapter.update; data must not be null,
        // because addAll would throw.
        ArrayList<String> lista = new ArrayList<>();
        lista.addAll(data);
        ma.update( lista);
        if( progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<String>> loader) {
        // Clears the adapter when the loader's data is no longer valid.
        ma.update( null);
    }

    /**
     * Process-wide state: how many prompts have been shown, and whether one is open now.
     */
    static int cuantas_veces_mostrado_votar = 0;
    static boolean estamos_mostrando_votar = false;



    public static void preguntar_valorar( @Nullable Activity activity) {

        if( activity == null) {
            if( parent_activity == null) {

                return;
            } else {

                activity = parent_activity;
            }
        }
        // The checks run in order. A stored vote ends prompting for good, and an open dialog
        // blocks a second one. Because the count is checked before it is incremented, the prompt
        // shows at most eight times (counts 0 to 7) per process.
        if( storePreferences.getBoolean( PLApplication.getAppContext(), "ya_votado")) return; //ya ha valorado XD
        if( estamos_mostrando_votar) return; //solo 1 alertdialog
        if( cuantas_veces_mostrado_votar > 7) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.quieres_valorar_app);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int n) {
                // The flag is saved before the rating screen opens, so the prompt does not return
                // after a yes.
                storePreferences.setBoolean( PLApplication.getAppContext(), "ya_votado", true);
                mostrar_valorar();
                dialog.dismiss();
                estamos_mostrando_votar = false;
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        estamos_mostrando_votar = false;
                    }
                }
        );
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The prompt is marked open and counted only after show(), and only the two buttons clear
        // the open flag.
        estamos_mostrando_votar = true;
        cuantas_veces_mostrado_votar++;
    }


    public static void mostrar_valorar() {
        MUAndroid.rateApp( PLApplication.getAppContext());
    }
    /**
     * Copies the asset to the same external-files path used for sharing and registers it with the
     * audio content provider, artist "Sample Studio". Both steps are skipped when a record for
     * that path already exists, so repeat calls add no duplicate.
     */
    public void insert_content_provider( String asset_path , String title) {

        String asset_path_copy = PLApplication.getAppContext().getExternalFilesDir("").toString() + File.separator + asset_path;
        if( AudioContentProviderUtils.audio_content_uri_exists( asset_path_copy)) {
            return; //ya existe, no se vuelve a copiar
        }

        File copy = AssetsUtils.createFileFromAsset(PLApplication.getAppContext(), asset_path, asset_path_copy);

        AudioContentProviderUtils.insert_audio_file_content_uri(copy, "Sample Studio", title);
    }


}
