/*
 * Plays one asset at a time through a single static MediaPlayer shared by all callers; the
 * constructor must run before the static methods, because it creates that player. A play_this call
 * while playing stops playback and restarts only when the path differs.
 */
package com.valdano.music_ringtones.Utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.valdano.music_ringtones.PLApplication;

import java.io.IOException;

public class Player {

    static MediaPlayer mediaPlayer;

    /**
     * Path of the last track started, so a second tap on the same track only stops it.
     */
    static String cancion_actual="";

    public Player(){ mediaPlayer= new MediaPlayer(); }


    public static void stop(){

        if(mediaPlayer==null)
            return;

        if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    public static boolean is_playing(){ return  mediaPlayer.isPlaying(); }

    public static void play_this(String ruta,PlayerCallbackAudioFinished callback){

        try{

            if(mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
                mediaPlayer.reset();

                if(ruta.compareTo(cancion_actual)==0)
                    return;

            }

            AssetFileDescriptor afd=PLApplication.getAppContext().getAssets().openFd(ruta);

            if(afd==null)
                return;

            mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            afd.close();

            mediaPlayer.prepare();

            mediaPlayer.start();


            cancion_actual=ruta;

            // On completion the caller's callback runs first, then the player is stopped and reset
            // so the next play_this can load a new source.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    if(callback!=null)
                        callback.callback_audio_finished();

                    Player.mediaPlayer.stop();
                    Player.mediaPlayer.reset();
                }
            });


        }
        catch (IOException ie){ie.printStackTrace();}

    }


}
