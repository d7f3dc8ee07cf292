/*
 * Callback that Player invokes when a started track plays to its end.
 */
package com.valdano.music_ringtones.Utils;

public interface PlayerCallbackAudioFinished {
    void callback_audio_finished();
}
