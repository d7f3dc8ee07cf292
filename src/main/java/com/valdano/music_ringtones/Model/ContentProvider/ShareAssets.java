/*
 * Exposes the app's bundled assets to other apps through a content provider. openAssetFile maps a
 * URI path straight onto an asset path. query reads the files table through the static SQLModel:
 * it picks folder or file rows by the URI's last segment and filters them by the segment before it
 * as parent. onCreate builds that SQLModel, so query relies on the framework having created the
 * provider first. Insert, update, delete and getType store nothing and return 0 or null.
 */
package com.valdano.music_ringtones.Model.ContentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;

import com.valdano.music_ringtones.Model.DataBaseModel;
import com.valdano.music_ringtones.Model.SQLModel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class ShareAssets extends ContentProvider {

    private static SQLModel DB ;

    private static final int TYPE_FOLDER=0,
                             TYPE_FILE=1;

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri_file, String mode) throws FileNotFoundException
    {

        AssetManager am = getContext().getAssets();

        String path = uri_file.getEncodedPath();
        // Drops the leading slash so the rest is relative to the assets root, e.g. "/tones/a.mp3"
        // becomes "tones/a.mp3".
        path = path.substring(1);

        if (path == null)
            throw new FileNotFoundException();

        AssetFileDescriptor afd =  null;

        // If the asset can't be opened, the stack trace is printed and null is returned instead of
        // throwing.
        try{ afd = am.openFd(path); }
        catch(IOException ex){ex.printStackTrace();}

        return afd;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
                        CancellationSignal cancellationSignal) {
        // The base class routes this overload to the five-argument query below.
        return super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {


        List<String> l_paths=uri.getPathSegments();

        String tabla="";
        int posicion_l_paths=l_paths.size()-1;
        String parent="";

        // For path /pop/files the segments are [pop, files], so tabla is files and parent is pop;
        // a single segment leaves parent empty.
        tabla=l_paths.get(posicion_l_paths);
        if(l_paths.size() > 1)
            parent=l_paths.get(posicion_l_paths-1);

        // the value goes inside a quoted SQL literal
        parent=parent.replace("'", "''");

        switch (tabla) {
            case "folders":

                return DB.select(DataBaseModel.TABLE_FILES,"parent='"+parent+"' and type='"+ DataBaseModel.TYPE_FILE.FOLDER.getValue()+"'");

            case "files":

                return DB.select(DataBaseModel.TABLE_FILES,"parent='"+parent+"' and type='"+ DataBaseModel.TYPE_FILE.FILE.getValue()+"'");

        }
        // Any last segment other than folders or files gets no cursor.
        return null;
    }

    @Override
    public boolean onCreate() {

        DB=new SQLModel(getContext());

        return true;
    }
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

}
