/*
 * Stores log entries as blobs in a SQLite table named logs with an autoincrement id. open() must
 * be called before any other method, and those methods throw IllegalStateException otherwise.
 * open() creates the helper and the writable database once and reuses them. Entries are appended
 * with addLog, read newest first with getLogs, removed by id or all at once, and counted or
 * queried for the lowest id.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class LogStorage {
    private LogDatabaseHelper helper;
    private SQLiteDatabase database;
    private Context context;
    private String databaseName;

    public LogStorage(Context context, String fileName) {
        this.context = context;
        databaseName = fileName;
    }

    public void open() {
        if (helper == null)
            helper = new LogDatabaseHelper(context, databaseName, 1);
        if (database == null)
            database = helper.getWritableDatabase();
    }

    private void ensureOpen() {
        if (database == null)
            throw new IllegalStateException("Database not opened. Call open() at first.");
    }

    public int size() {
        ensureOpen();
        int log_count = 0;
        // COUNT(*) returns one row even on an empty table, giving 0.
        Cursor cursor = database.rawQuery("SELECT  COUNT(*) FROM logs", null);
        if (cursor != null) {
            cursor.moveToFirst();
            log_count = cursor.getInt(0);
            cursor.close();
        }
        return log_count;
    }

    public int getMinLogId() {
        ensureOpen();
        // -1 is returned only when no cursor is obtained.
        int min_log_id = -1;
        Cursor cursor = database.rawQuery("SELECT MIN(id) FROM logs", null);
        if (cursor != null) {
            cursor.moveToFirst();
            min_log_id = cursor.getInt(0);
            cursor.close();
        }
        return min_log_id;
    }

    public void clear() {
        ensureOpen();
        // The where clause "1" matches every row, so the whole table is emptied.
        database.delete("logs", "1", null);
    }

    protected void addLog(Row entry) {
        ensureOpen();
        ContentValues singleLog = new ContentValues();
        // Only the data is inserted; the id comes from AUTOINCREMENT, so any id in the Row is
        // ignored.
        singleLog.put("data", entry.getData());
        database.insert("logs", null, singleLog);
    }

    protected List<Row> getLogs() {
        ensureOpen();
        List<Row> logList = new ArrayList<Row>();
        // Newest first, because ids grow with each insert.
        String selectQuery = "SELECT * FROM logs ORDER BY id DESC";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Relies on the CREATE TABLE column order: column 0 is the id, read as text and
                // parsed, and column 1 is the blob.
                Row entry = new Row(Integer.parseInt(cursor.getString(0)), cursor.getBlob(1));
                logList.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return logList;
    }

    protected void deleteLog(int id) {
        ensureOpen();
        database.delete("logs", "id = ?", new String[]{String.valueOf(id)});
    }

    class LogDatabaseHelper extends SQLiteOpenHelper {
        public LogDatabaseHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String createTableSQL = "CREATE TABLE logs" +
                    "(" + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT," + "data" + " BLOB NOT NULL" + ")";
            db.execSQL(createTableSQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The one-argument constructor leaves the id at 0, for entries not yet stored.
     */
    public class Row {
        private int id;
        private byte[] data;

        public Row(byte[] data) {
            this.data = data;
        }

        public Row(int id, byte[] data) {
            this.id = id;
            this.data = data;
        }

        public int getId() {
            return id;
        }

        public byte[] getData() {
            return data;
        }
    }
}
