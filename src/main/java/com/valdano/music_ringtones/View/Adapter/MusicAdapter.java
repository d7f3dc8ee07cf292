/*
 * RecyclerView adapter over a list of asset file names, with one row per name, whose holders drive
 * playback. The adapter keeps every holder it creates so set_icons_play can reset all play buttons
 * at once. The public sonando field holds the playing row's position or -1, and is read on bind to
 * restore the pause icon.
 */
package com.valdano.music_ringtones.View.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.floatingbutton.valdano.flavorfloatingbutton.R;
import com.valdano.music_ringtones.View.Adapter.ViewHolder.MusicViewHolder;

import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<MusicViewHolder> {

    ArrayList<String> lista=null;
    ArrayList<MusicViewHolder> view_holders=null;
    public int sonando=-1;
    /**
     * Raised by each play tap in MusicViewHolder to space out interstitial ads.
     */
    public int num_plays=0;


    public MusicAdapter(ArrayList<String> lista){
        super();
        view_holders=new ArrayList<>();
        if(lista==null)
            this.lista=new ArrayList<>();
        else
            this.lista=lista;

    }

    public ArrayList<String> get_lista(){ return lista; }

    public String get_lista_position(int position){

        if(lista==null)return null;
        if(lista.size()==0)return null;
        // Returns null for an empty list or a position past the end instead of throwing.
        if(position>=lista.size())return null;

        return lista.get(position);

    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_cell_layout, parent, false);

        final MusicViewHolder mvh= new MusicViewHolder(v,this);

        view_holders.add(mvh);

        return mvh;
    }

    public void set_icons_play(){
        for(MusicViewHolder mvh: view_holders)
        {
            mvh.set_icon_to_play();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder viewHolder, int i) {

        String path_object=lista.get(i);

        viewHolder.setPath_song(path_object);
        // The title is the name without its last extension, e.g. "bells.mp3" gives "bells".
        String title=path_object.substring(0,path_object.lastIndexOf('.'));
        viewHolder.setTitle_song(title);
        viewHolder.setPosition(i);

        // Restores the pause icon, and the tag the next tap reads, when a recycled holder rebinds
        // the row that is playing.
        if(this.sonando == i){
            viewHolder.play.setImageResource(R.drawable.ic_pause_circle_outline_black_36dp);
        }
        else
        viewHolder.play.setImageResource(R.drawable.ic_play_circle_outline_black_36dp);
        viewHolder.play.setTag(this.sonando == i);
    }

    @Override
    public int getItemCount() { return lista.size(); }

    public void update(ArrayList<String> lista){
        sonando=-1;

        // A null list empties the current one; otherwise the given list replaces it by reference.
        // The playing state is cleared either way.
        if(lista==null)
            this.lista.clear();
        else
            this.lista=lista;

        notifyDataSetChanged();
    }
}
