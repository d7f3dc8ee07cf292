/*
 * Empty FileProvider subclass, giving the app its own provider class.
 */
package com.valdano.music_ringtones.View.Fragments;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
