/*
 * Copies a bundled asset to a file path on disk once and hands back the File, so later calls reuse
 * the copy. Any failure shows the could_not_change_tone toast and returns null.
 */
package com.valdano.music_ringtones.Utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.floatingbutton.valdano.flavorfloatingbutton.R;
import com.valdano.music_ringtones.PLApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsUtils {

    public static File createFileFromAsset(Context context, String fileName, String filePath) {

        try {
            InputStream inputStream = context.getAssets().open(fileName);

            File outFile = new File(filePath);

            // An existing file is returned untouched, even if it differs from the asset, and the
            // opened asset stream is closed first.
            if (outFile.exists()) {
                inputStream.close();
                return outFile;
            }

            OutputStream outputStream = new FileOutputStream(outFile, false);
            byte buffer[] = new byte[1024];
            int length = 0;

            // Copies in 1024-byte chunks until read reports the end of the stream.
            while ((length = inputStream.read(buffer)) > 0) {

                outputStream.write(buffer, 0, length);
            }

            outputStream.close();
            inputStream.close();

            return outFile;

        } catch (IOException e) {
                Toast.makeText(PLApplication.getAppContext(), R.string.could_not_change_tone,Toast.LENGTH_SHORT).show();
                Log.d("Exception", "EX: " + e.toString());
            } catch (Exception e) {
            Log.d("Exception", "EX: " + e.toString());
            Toast.makeText(PLApplication.getAppContext(), R.string.could_not_change_tone,Toast.LENGTH_SHORT).show();
        }

        return null;
    }
}
