/*
 * Turns a confirmed single tap on a RecyclerView row into a dialog for that row's file name. The
 * tap is located under the touch point, mapped to an adapter position, and resolved to a name
 * through the MusicAdapter. Taps are ignored while the activity on top reports its menu open.
 */
package com.valdano.music_ringtones.View.GestureDetector;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valdano.music_ringtones.MenuActivity;
import com.valdano.music_ringtones.PLApplication;
import com.valdano.music_ringtones.View.Adapter.MusicAdapter;
import com.valdano.music_ringtones.View.Fragments.DialogSelectMusicFragment;

public class RecyclerViewDemoOnGestureListener extends GestureDetector.SimpleOnGestureListener {

    RecyclerView recyclelist;

    public RecyclerViewDemoOnGestureListener(RecyclerView recyclelist) {
        this.recyclelist = recyclelist;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        // Returns null for taps on empty space between or below rows, and that case returns false.
        View child = recyclelist.findChildViewUnder(e.getX(), e.getY());
        if (child != null) {
            // The activity on top must be a MenuActivity, or this cast throws.
            if(((MenuActivity)PLApplication.activity_on_top).isMenuOpen())
                return false;
            int position = recyclelist.getChildAdapterPosition(child);
            MusicAdapter adapter = (MusicAdapter) recyclelist.getAdapter();
            String name = adapter.get_lista_position(position);

            // The second argument drops the extension after the last dot, so "song.mp3" gives
            // "song".
            DialogSelectMusicFragment dialog = DialogSelectMusicFragment.newInstance(name, name.substring(0, name.lastIndexOf('.')));
            // The list's parent view is handed over as the anchor for snackbars the dialog shows.
            dialog.set_view_for_snackbar((View)recyclelist.getParent());
            dialog.show(PLApplication.getSupportFragmentManager_(), DialogSelectMusicFragment.class.getSimpleName());

        } else {
            return false;
        }
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }
}
