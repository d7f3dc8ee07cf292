/*
 * Builds the launcher screen and wires it together. The song list fragment fills the container,
 * and the FabMenu gets its menu button, container and rate item. The app then asks for storage
 * access, and permission answers are passed on to PLApplication. isMenuOpen lets other code read
 * the menu state held in fab_menu.
 */
package com.valdano.music_ringtones;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.floatingbutton.valdano.flavorfloatingbutton.R;
import com.valdano.music_ringtones.View.Fragments.MusicListFragment;

import valdano.modulemenu.FabMenu;

/**
 * Launcher activity: shows MusicListFragment under the FabMenu, whose one item opens the store
 * page, and asks for the storage permission at start.
 */
public class MenuActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read by isMenuOpen, so isMenuOpen must not be called before onCreate has
     * run.
     */
    FabMenu fab_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // On recreation the fragment manager restores the fragment itself; replacing it again here
        // would throw away that restored list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, MusicListFragment.newInstance())
                    .commit();
        }

        View valorar = findViewById(R.id.fab_valorar);
        valorar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicListFragment.mostrar_valorar();
            }
        });

        // init() runs only after the menu button, container and rate item have all been handed to
        // the FabMenu.
        fab_menu = new FabMenu(this);
        fab_menu.addFabMenu(findViewById(R.id.fab_menu));
        fab_menu.addFabContainer((ViewGroup) findViewById(R.id.fab_container));
        fab_menu.addElements(valorar);
        fab_menu.init();

        PLApplication.checkForMultiplePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PLApplication.wrapperOnRequestPermissionResult(requestCode, permissions, grantResults, this);
    }

    /**
     * True while the FabMenu is expanded; list taps and row buttons are ignored then.
     */
    public boolean isMenuOpen() {
        return fab_menu.isExpanded();
    }
}
