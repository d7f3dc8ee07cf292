/*
 * Scans the asset root in the background for names containing ".mp3" and caches them in a static
 * list. Every later load, from any LoaderMusic instance, returns that cached list without scanning
 * again.
 */
package com.valdano.music_ringtones.View.Loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LoaderMusic extends AsyncTaskLoader<List<String>> {

    Context context = null;
    /**
     * Static, so one scan result is shared by all instances.
     */
    static ArrayList<String> lista;
    boolean lista_loaded = false;

    public LoaderMusic(Context context) {
        super(context);
        this.context=context;
    }

    public ArrayList<String> get_lista() {
        return lista;
    }

    @Override
    public List<String> loadInBackground() {
        if(lista!=null)
            return lista;
        else
            lista = new ArrayList<>();
        try {
            String[] files = context.getAssets().list("");
            for (String name : files) {
                // Matches ".mp3" anywhere in the name, not only at the end.
                if (name.contains(".mp3")) {
                    lista.add(name);
                }
            }
        } catch (IOException e) {
            // On failure, whatever names were added so far stay cached, possibly none.
            e.printStackTrace();
        }
        // Set only on a fresh scan, not when the cached branch returns.
        lista_loaded = true;
        return lista;

    }
}
