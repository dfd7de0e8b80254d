/*
 * Base class for a single SQLite table: subclasses supply the table name and the CREATE statement,
 * and open2 lazily builds a version-1 SQLiteOpenHelper and a writable database that clear and
 * count then use. Calling clear or count before open2 throws IllegalStateException through
 * ensureOpen.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseTable {
	private OpenHelper helper;
	private Context context;
	private SQLiteDatabase database;
	private String tableName;

	public DatabaseTable(Context context, String tableName) {
		this.context = context;
		this.tableName = tableName;
	}

	protected abstract String getTableName();

	protected abstract String getCreateSql();

	protected SQLiteDatabase getDatabase() {
		return database;
	}

	public void open2() {
		if (helper == null)
			helper = new OpenHelper(context, tableName, 1);

		if (database == null)
			database = helper.getWritableDatabase();
	}

	protected void ensureOpen() {
		if (database == null)
			throw new IllegalStateException("Database not opened. Call open() at first.");
	}

	public void clear() {
		ensureOpen();
		// The where clause "1" matches every row.
		database.delete(getTableName(), "1", null);
	}

	public int count() {
		int count = 0;
		ensureOpen();
		String countQuery = "SELECT  COUNT(*) FROM " + getTableName();
		Cursor cursor = database.rawQuery(countQuery, null);
		if (cursor != null) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		}
		return count;
	}

	class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(getCreateSql());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}
}
