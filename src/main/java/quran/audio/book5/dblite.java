/*
 * Keeps the lessons in one SQLite table and answers the list, reader and favourite queries against
 * it. The table is seeded from a tab-separated asset only when the database file is first created.
 * A caller must call baze() before any query, because every query method uses the db field and
 * only baze() sets it. satrha turns each result row into a map from column name to string, so ids
 * and the ghalb flag come back as text even though they are stored as integers.
 */
package quran.audio.book5;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lessons' database. On first open it is filled from the asset ketab.txt, one lesson a line:
 * its name, the name of its raw audio and its text, split by tabs. Ids run from 1 in file order.
 */
public class dblite extends SQLiteOpenHelper {
    private final Context context;
    private SQLiteDatabase db;

    public dblite(Context context) {
        super(context, "ketab.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ghalb is the favourite flag: it is 0 by default and tanzimvazeghalb writes it. The
        // insert leaves out id, so SQLite numbers the rows 1, 2, 3 in line order.
        db.execSQL("CREATE TABLE ketab (id INTEGER PRIMARY KEY, name TEXT, save TEXT, neveshteh TEXT, ghalb INTEGER DEFAULT 0)");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("ketab.txt"), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                // Each line must split into exactly three fields, in the order name, audio name
                // and text, to fill the three placeholders.
                db.execSQL("INSERT INTO ketab (name, save, neveshteh) VALUES (?, ?, ?)", line.split("\t"));
            }
        } catch (IOException e) {
            // The exception is rethrown unchecked because onCreate cannot declare IOException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void baze() {
        db = getWritableDatabase();
    }

    public List<HashMap<String, Object>> gettblcase() {
        return satrha("SELECT id, name FROM ketab ORDER BY id", null);
    }

    public List<HashMap<String, Object>> gettblghalb() {
        return satrha("SELECT id, name FROM ketab WHERE ghalb = 1 ORDER BY id", null);
    }

    /**
     * The entry with this id; its "fav" is the drawable that shows its favourite state.
     */
    public HashMap<String, Object> getmatnmain(String id) {
        // get(0) expects the id to exist; for an unknown id the list is empty and this line
        // throws.
        HashMap<String, Object> ketab = satrha("SELECT id, name, neveshteh, save, ghalb FROM ketab WHERE id = ?", new String[]{id}).get(0);
        // ghalb arrives as a string, which is why it is compared with "1". For example, after
        // tanzimvazeghalb(2, 1), entry 2 gets b_favone.
        ketab.put("fav", "1".equals(ketab.get("ghalb")) ? R.drawable.b_favone : R.drawable.b_favnot);
        return ketab;
    }

    public long gettedad() {
        return DatabaseUtils.queryNumEntries(db, "ketab");
    }

    public int getvazeghalb(int id) {
        return (int) DatabaseUtils.longForQuery(db, "SELECT ghalb FROM ketab WHERE id = ?", new String[]{String.valueOf(id)});
    }

    public void tanzimvazeghalb(int id, int vaze) {
        db.execSQL("UPDATE ketab SET ghalb = ? WHERE id = ?", new Object[]{vaze, id});
    }

    private List<HashMap<String, Object>> satrha(String sql, String[] args) {
        List<HashMap<String, Object>> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            HashMap<String, Object> satr = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // getString returns every column as text, integers included, so callers must
                // compare ids as strings.
                satr.put(cursor.getColumnName(i), cursor.getString(i));
            }
            list.add(satr);
        }
        cursor.close();
        return list;
    }
}
