/*
 * Creates the app's SQLite database with one files table and fills it by running the SQL
 * statements in an asset script. On first open onCreate drops and recreates the table and, when
 * the asset can be read, splits the script on semicolons and runs each piece. onUpgrade reruns
 * that same path whenever the stored version differs from BuildConfig.database_version, so raising
 * that version replaces every row with the script's content. Instances are obtained through
 * newInstance.
 */
package com.valdano.music_ringtones.Model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.floatingbutton.valdano.flavorfloatingbutton.BuildConfig;

import java.io.IOException;
import java.io.InputStream;

public class DataBaseModel extends SQLiteOpenHelper {
    /* To load DB, Name of DB of assets */
    public static String FILE_DB = "db.sql";
    private static String DATABASE_NAME = "db.db";
    /**
     * Kept only so loadDataFromAsset can reach the asset manager.
     */
    private Context context;


    private DataBaseModel(Context context) {
        // SQLiteOpenHelper compares this version with the one stored in the database file and
        // calls onCreate or onUpgrade on first getWritableDatabase or getReadableDatabase.
        super(context, DATABASE_NAME, null, BuildConfig.database_version);

        this.context = context;

    }

    public static DataBaseModel newInstance(Context context) {
        return new DataBaseModel(context);
    }

//Creamos la tabla
    private final String CREATE_TABLE_FILES = "CREATE TABLE `" + TABLE_FILES + "` (" +
            "`" + COLUMN_ID_ROW + "` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`" + COLUMN_NAME_FILE + "` TEXT," +
            "`" + COLUMN_TYPE_FILE + "` TEXT," +
            "`" + COLUMN_PARENT + "` TEXT," +
            "`" + COLUMN_URI + "` TEXT);";

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Dropping first lets onUpgrade reuse onCreate on an existing database without a "table
        // already exists" failure.
        db.execSQL(DROP_TABLE_FILES);
        db.execSQL(CREATE_TABLE_FILES);
        if (loadDataFromAsset(DataBaseModel.FILE_DB) != null){
            Log.d("INIT DB","init");
            readSQLFile(db);
        }


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change rebuilds the table from the asset, so rows written at runtime since
        // the last build are discarded.
        if (oldVersion != newVersion) {
            onCreate(db);
        }
    }

    /**
     * These names are shared by the CREATE statement and by PLApplication, which reads file_name
     * from provider cursors.
     */
    public static final String TABLE_FILES = "files";
    public static final String
            COLUMN_ID_ROW = "_id",
            COLUMN_NAME_FILE = "file_name",
            COLUMN_TYPE_FILE = "type",
            COLUMN_PARENT = "parent",
            COLUMN_URI = "uri";

    private final String DROP_TABLE_FILES =
            "DROP TABLE IF EXISTS \"" + TABLE_FILES + "\";";


    /**
     * Maps the codes 0 and 1 to the stored strings "folder" and "file"; any other code would leave
     * the value empty.
     */
    public enum TYPE_FILE {
        FOLDER(0), FILE(1);
        String values = "";

        TYPE_FILE(int i) {
            switch (i) {
                case 0:
                    values = "folder";
                    break;
                case 1:
                    values = "file";
                    break;

            }
        }

        public String getValue() {
            return this.values;
        }
    }

    private void readSQLFile(SQLiteDatabase db) {
        String script = loadDataFromAsset(FILE_DB);
        if (script == null) return;

        // A semicolon inside a quoted value in the script would split that statement. The text
        // after the last semicolon is also passed to execSQL.
        String[] queries = script.split(";");
        for (String query :
                queries) {
            Log.d("INIT DB",query);
            try {

                db.execSQL(query);
            } catch (Exception e) {
                Log.d("queryDB", script + " Exception ->  Type: " + e.toString());
            }
        }
    }

    public String loadDataFromAsset(String fileName) {
        String data = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled by a single read call. The bytes are
            // decoded with the platform default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            data = new String(buffer);
        } catch (IOException ex) {
            return null;
        }
        return data;
    }
}
