/*
 * Fills a new database's song table from the JSON array in the songs.json asset. onCreate first
 * lets the generated greenDAO helper create the tables, then reads the whole asset as UTF-8 text
 * through readAsset and inserts one SongEntity per array element. A read or parse failure is
 * logged, and any rows inserted before it stay.
 */
package com.calvitia.piano.db;

import android.content.Context;

import com.calvitia.piano.util.L;

import org.greenrobot.greendao.database.Database;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Creates the song table and fills it from the songs file in the assets, so a new install has its
 * songs.
 */
public class DbHelper extends DaoMaster.OpenHelper {

    private static final String SONGS_FILE = "songs.json";

    private final Context mContext;

    public DbHelper(Context context, String name) {
        super(context, name);
        mContext = context;
    }

    @Override
    public void onCreate(Database db) {
        // Must come first, because the inserts below need the tables that the generated helper
        // creates.
        super.onCreate(db);

        SongEntityDao songEntityDao = new DaoMaster(db).newSession().getSongEntityDao();
        try {
            JSONArray songs = new JSONArray(readAsset(SONGS_FILE));
            for (int i = 0; i < songs.length(); ++i) {
                JSONObject song = songs.getJSONObject(i);
                // Every element needs all seven fields. A missing field or a non-integer tempo
                // throws JSONException, which ends the loop and keeps the songs already inserted.
                songEntityDao.insert(new SongEntity(song.getString("key"), song.getString("name"),
                        song.getString("text"), song.getString("image"), song.getString("record"),
                        song.getString("notes"), song.getInt("tempo")));
            }
        } catch (IOException | JSONException e) {
            L.e("app_log", "can't fill the song table", e);
        }
    }

    private String readAsset(String fileName) throws IOException {
        try (InputStream inputStream = mContext.getAssets().open(fileName)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the asset in 4096-byte chunks until read returns -1 at its end. The
            // try-with-resources above closes the stream even when a read throws.
            for (int count; (count = inputStream.read(buffer)) != -1; ) {
                outputStream.write(buffer, 0, count);
            }
            return outputStream.toString("UTF-8");
        }
    }
}
