/*
 * SQLite store, opened through SQLiteOpenHelper, that holds the traceable figures and named
 * integer settings. The constructor opens one writable connection, which every query and write
 * below uses. The figure read and the setting read each lock on this instance while building their
 * result. onCreate builds and seeds the Figure and Settings tables. onUpgrade drops both tables
 * and reruns onCreate, so any version change resets every setting to its seeded value. Figure
 * callers pass either null for every row, or a comma-separated type list that is spliced into the
 * WHERE clause.
 */
package app.handwriting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class HandwritingDatabase extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper; raising it above an installed database's version makes the next
     * open run onUpgrade, which wipes and reseeds both tables.
     */
    public static int DATABASE_VERSION = 12;
    private final SQLiteDatabase database;

    public HandwritingDatabase(Context context) {
        super(context, "japanesealphabetkatakanahandwriting_writing", null, DATABASE_VERSION);
        // getWritableDatabase runs onCreate or onUpgrade as needed on this first open, so both
        // tables exist before any method below queries them.
        this.database = getWritableDatabase();

        // The finally block always runs, so the connection leaves the constructor with locking
        // enabled.
        try {
            database.setLockingEnabled(false);
        } finally {
            database.setLockingEnabled(true);
        }
    }

    /**
     * Maps each row to a Figure, reading id, type, image and audio by column name and using 0 for
     * any NULL. It returns null rather than an empty array when nothing matches, so callers of
     * getFigures must handle null. The cursor is closed in finally even if reading a row throws.
     */
    private Figure[] queryFigures(String types) {
        // Locks the same monitor as isSettingEnabled, so the two reads never run their queries at
        // the same time.
        synchronized (this) {
            Cursor cursor;
            // Only null means no filter; an empty but non-null string still goes through
            // queryFiguresByType.
            if (types == null) {
                cursor = this.queryAllFigures();
            } else {
                cursor = this.queryFiguresByType(types);
            }

            Figure[] figures = null;
            try {
                if (cursor.moveToFirst()) {
                    ArrayList<Figure> list = new ArrayList<>();

                    do {
                        int id = 0;
                        if (!cursor.isNull(cursor.getColumnIndex("id"))) {
                            id = cursor.getInt(cursor.getColumnIndex("id"));
                        }

                        int type = 0;
                        if (!cursor.isNull(cursor.getColumnIndex("type"))) {
                            type = cursor.getInt(cursor.getColumnIndex("type"));
                        }

                        int image = 0;
                        int audio = 0;
                        if (!cursor.isNull(cursor.getColumnIndex("image"))) {
                            image = cursor.getInt(cursor.getColumnIndex("image"));
                        }

                        if (!cursor.isNull(cursor.getColumnIndex("audio"))) {
                            audio = cursor.getInt(cursor.getColumnIndex("audio"));
                        }

                        // Argument order must match the Figure constructor: id, type, image,
                        // audio.
                        list.add(new Figure(id, type, image, audio));
                    } while (cursor.moveToNext());

                    if (!list.isEmpty()) {
                        figures = list.toArray(new Figure[0]);
                    }
                }
            } finally {
                cursor.close();
            }
            return figures;
        }
    }

    private Cursor queryAllFigures() {
        // No ORDER BY is given, so the row order is whatever SQLite returns.
        return database.query("Figure", new String[]{"*"}, null, null, null, null, null);
    }

    // types is a comma-separated list of figure type numbers
    private Cursor queryFiguresByType(String types) {
        // The list is pasted into the SQL as is, so it must hold only type numbers and commas; for
        // example, "1, 3" yields the selection type IN (1, 3).
        StringBuilder selection = new StringBuilder();
        selection.append("type IN (");
        selection.append(types);
        selection.append(") ");
        return database.query("Figure", new String[]{"*"}, selection.toString(), null, null, null, null);
    }

    private Cursor querySetting(String name) {
        StringBuilder selection = new StringBuilder();
        selection.append("name = ");
        // sqlEscapeString quotes and escapes the name, so sound becomes name = 'sound'; only the
        // value column is returned.
        selection.append(DatabaseUtils.sqlEscapeString(name));
        return database.query("Settings", new String[]{"value"}, selection.toString(), null, null, null, null);
    }

    public Figure[] getFigures(String types) {
        return this.queryFigures(types);
    }

    /**
     * Reads only the first matching row and treats exactly 1 as enabled, so any other stored value
     * reads as false. For example, the seeded volume of 5 gives false, and a name with no row also
     * gives false. The early return inside try still closes the cursor, because finally runs
     * first.
     */
    public boolean isSettingEnabled(String name) {
        synchronized (this) {
            Cursor cursor = this.querySetting(name);

            boolean enabled;
            try {
                if (cursor.moveToFirst()) {
                    int valueIndex = cursor.getColumnIndex("value");
                    return cursor.getInt(valueIndex) == 1;
                }

                enabled = false;
            } finally {
                cursor.close();
            }
            return enabled;
        }
    }

    public void setSetting(String name, int value) {
        // Checks whether the name exists and closes that cursor before any write, so no cursor is
        // left open across the update or insert.
        Cursor cursor = this.querySetting(name);
        boolean exists;
        try {
            exists = cursor.moveToFirst();
        } finally {
            cursor.close();
        }

        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        // The update matches by name, so if several rows share the name they all take the new
        // value. A new row from the insert gets its id from SQLite because no id is put in the
        // values.
        if (exists) {
            StringBuilder selection = new StringBuilder();
            selection.append("name = ");
            selection.append(DatabaseUtils.sqlEscapeString(name));

            database.update("Settings", values, selection.toString(), null);
        } else {
            this.database.insert("Settings", null, values);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Figure.id is AUTOINCREMENT, so the null in each INSERT below gets the next id, counting
        // up from 1 in statement order on a fresh table.
        db.execSQL("CREATE TABLE Figure( id INTEGER PRIMARY KEY AUTOINCREMENT,  type INTEGER,  image INTEGER,  audio INTEGER ); ");
        // The seed rows give Settings ids 1 to 10 explicitly; rows added later by setSetting get
        // ids assigned by SQLite.
        db.execSQL("CREATE TABLE Settings( id INTEGER PRIMARY KEY, name VARCHAR(30),  value INTEGER );");
        // Seeds the four category switches that Figure reads, all set to 1, so a fresh database
        // returns figures of types 1 to 4.
        db.execSQL("INSERT INTO Settings VALUES(1,'lowercase',1);");
        db.execSQL("INSERT INTO Settings VALUES(2,'uppercase',1);");
        db.execSQL("INSERT INTO Settings VALUES(3,'numbers',1);");
        db.execSQL("INSERT INTO Settings VALUES(4,'shapes',1);");
        // sound, shake and autoplay start at 1, and automatic and show_reverse at 0. volume starts
        // at 5, which isSettingEnabled reports as false because only 1 counts as on.
        db.execSQL("INSERT INTO Settings VALUES(5,'sound',1);");
        db.execSQL("INSERT INTO Settings VALUES(6,'volume',5);");
        db.execSQL("INSERT INTO Settings VALUES(7,'shake',1);");

        db.execSQL("INSERT INTO Settings VALUES(8,'automatic',0);");
        db.execSQL("INSERT INTO Settings VALUES(9,'autoplay',1);");
        db.execSQL("INSERT INTO Settings VALUES(10,'show_reverse',0);");
        // Three blocks of 46 rows follow, one each for types 1, 2 and 3. Each row pairs an image
        // value with an audio value.
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165389,2131755009);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165397,2131755017);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165429,2131755049);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165391,2131755011);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165414,2131755034);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165398,2131755018);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165400,2131755020);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165402,2131755022);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165399,2131755019);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165401,2131755021);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165420,2131755040);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165422,2131755042);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165424,2131755044);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165421,2131755041);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165423,2131755043);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165425,2131755045);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165390,2131755010);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165428,2131755048);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165426,2131755046);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165427,2131755047);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165409,2131755029);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165411,2131755031);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165413,2131755033);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165410,2131755030);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165412,2131755032);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165393,2131755013);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165395,2131755015);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165392,2131755012);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165394,2131755014);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165396,2131755016);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165403,2131755023);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165405,2131755025);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165407,2131755027);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165404,2131755024);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165406,2131755026);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165434,2131755054);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165436,2131755056);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165435,2131755055);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165415,2131755035);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165417,2131755037);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165419,2131755039);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165416,2131755036);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165418,2131755038);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165430,2131755050);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165433,2131755053);");
        db.execSQL("INSERT INTO Figure VALUES(null,1,2131165408,2131755028);");
        // The type 2 block repeats the type 1 audio values in the same order, so the nth row of
        // each block has the same audio value.
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165437,2131755009);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165445,2131755017);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165477,2131755049);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165439,2131755011);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165462,2131755034);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165446,2131755018);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165448,2131755020);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165450,2131755022);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165447,2131755019);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165449,2131755021);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165468,2131755040);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165470,2131755042);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165472,2131755044);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165469,2131755041);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165471,2131755043);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165473,2131755045);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165438,2131755010);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165476,2131755048);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165474,2131755046);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165475,2131755047);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165457,2131755029);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165459,2131755031);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165461,2131755033);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165458,2131755030);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165460,2131755032);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165441,2131755013);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165443,2131755015);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165440,2131755012);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165442,2131755014);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165444,2131755016);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165451,2131755023);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165453,2131755025);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165455,2131755027);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165452,2131755024);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165454,2131755026);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165482,2131755054);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165484,2131755056);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165483,2131755055);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165463,2131755035);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165465,2131755037);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165467,2131755039);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165464,2131755036);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165466,2131755038);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165478,2131755050);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165481,2131755053);");
        db.execSQL("INSERT INTO Figure VALUES(null,2,2131165456,2131755028);");
        // The type 3 block uses that same audio sequence again, with its own image values.
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165485,2131755009);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165493,2131755017);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165525,2131755049);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165487,2131755011);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165510,2131755034);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165494,2131755018);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165496,2131755020);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165498,2131755022);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165495,2131755019);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165497,2131755021);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165516,2131755040);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165518,2131755042);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165520,2131755044);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165517,2131755041);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165519,2131755043);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165521,2131755045);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165486,2131755010);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165524,2131755048);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165522,2131755046);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165523,2131755047);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165505,2131755029);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165507,2131755031);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165509,2131755033);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165506,2131755030);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165508,2131755032);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165489,2131755013);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165491,2131755015);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165488,2131755012);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165490,2131755014);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165492,2131755016);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165499,2131755023);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165501,2131755025);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165503,2131755027);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165500,2131755024);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165502,2131755026);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165530,2131755054);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165532,2131755056);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165531,2131755055);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165511,2131755035);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165513,2131755037);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165515,2131755039);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165512,2131755036);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165514,2131755038);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165526,2131755050);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165529,2131755053);");
        db.execSQL("INSERT INTO Figure VALUES(null,3,2131165504,2131755028);");
        // Type 4, the shapes category, has only this one row.
        db.execSQL("INSERT INTO Figure VALUES(null,4,2131165622,2131755008);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Figure;");
        db.execSQL("DROP TABLE IF EXISTS Settings;");
        this.onCreate(db);
    }

}
