/*
 * Row view for one track. The play button plays path_song through PLApplication and keeps the
 * adapter's sonando and the button's Boolean tag in step; the select button opens
 * DialogSelectMusicFragment for the track. The tag records whether this row shows pause. The
 * adapter resets every row's tag through set_icon_to_play, and the end-of-track callback does the
 * same for this row. Both buttons do nothing while the top activity, cast to MenuActivity, reports
 * its menu open.
 */
package com.valdano.music_ringtones.View.Adapter.ViewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.floatingbutton.valdano.flavorfloatingbutton.R;
import com.valdano.music_ringtones.MenuActivity;
import com.valdano.music_ringtones.PLApplication;
import com.valdano.music_ringtones.Utils.PlayerCallbackAudioFinished;
import com.valdano.music_ringtones.View.Adapter.MusicAdapter;
import com.valdano.music_ringtones.View.Fragments.DialogSelectMusicFragment;

public class MusicViewHolder extends RecyclerView.ViewHolder {

    public TextView tx;

    public ImageButton play=null;
    Button button;

    public String path_song;
    public String title_song;

    public int position;
    MusicAdapter adapter;

    public MusicViewHolder(View itemView,MusicAdapter adapter){
        super(itemView);
        this.adapter=adapter;

        //my view
        this.tx =  itemView.findViewById(R.id.gcl_textview);

        //2 play button
        this.play = itemView.findViewById(R.id.play_button);
        this.play.setTag(false);
        this.play.setImageResource(R.drawable.ic_play_circle_outline_black_36dp);
        this.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Expects the activity on top to be a MenuActivity; taps are ignored while its
                // menu is open.
                boolean menu_open=((MenuActivity)PLApplication.activity_on_top).isMenuOpen();
                if(menu_open)
                    return;

                PLApplication.play_audio(path_song,new callbackPlayer());

                adapter.sonando=position;
                adapter.num_plays++;

                // An interstitial shows on every fifth play tap, e.g. the 5th and 10th, counted
                // across all rows.
                if(adapter.num_plays%5==0)
                PLApplication.show_interstitial();

                // get the current state
                boolean isPressed = (Boolean)play.getTag();

                adapter.set_icons_play();

                // Tag false means this row was not marked as playing, so it now shows pause. Tag
                // true means the tap stopped it, so sonando goes back to -1.
                if(!isPressed) {
                    // if its current state was not pressed
                    // then set the image as selected image and
                    // update the state.
                    play.setImageResource(R.drawable.ic_pause_circle_outline_black_36dp);

                    adapter.sonando=position;


                }
                else {
                    // if its current state was pressed
                    // then set the image as not selected
                    // image and update the state.
                    play.setImageResource(R.drawable.ic_play_circle_outline_black_36dp);

                    adapter.sonando=-1;
                }

                // and finally update the state
                play.setTag(!isPressed);
            }
        });


        //3 selecting button
        this.button = itemView.findViewById(R.id.set_ringtone);
        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean menu_open=((MenuActivity)PLApplication.activity_on_top).isMenuOpen();
                if(menu_open)
                    return;

                // Each select tap tries an interstitial before the dialog is shown.
                PLApplication.show_interstitial();

                DialogSelectMusicFragment.newInstance(path_song,title_song).
                        show(PLApplication.getSupportFragmentManager_(),
                                DialogSelectMusicFragment.class.getSimpleName());
            }
        });
    }

    /**
     * Marks the row as not playing, so its next tap reads false and shows pause.
     */
    public void set_icon_to_play() {
        if(this.play!=null){
            this.play.setTag(false);
            this.play.setImageResource(R.drawable.ic_play_circle_outline_black_36dp);
        }
    }

    public void setPosition(int position) {
        this.position=position;
    }

    public void setPath_song(String path_song) {
        this.path_song=path_song;
    }

    /**
     * Also puts the title on the row's text view.
     */
    public void setTitle_song(String title_song) {
        this.title_song=title_song;
        this.tx.setText(title_song);


    }

    class callbackPlayer implements PlayerCallbackAudioFinished{

        @Override
        public void callback_audio_finished() {
            // Flips the button back to play when the track ends, so the next tap starts playback
            // again, and no row is playing any more.
            set_icon_to_play();
            adapter.sonando=-1;
        }
    }

}
