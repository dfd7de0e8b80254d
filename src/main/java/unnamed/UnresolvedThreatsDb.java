/*
 * Persists detections that still need handling in a SQLite table whose path uniqueness is kept by
 * the code rather than the schema. addThreat and removeThreat consult findByPath first, and the
 * list variants report whether any row changed. Every query method calls ensureOpen before it
 * touches the database, and closes its cursor after copying rows into DetectionBase objects.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quanorix.ems2.core.EmsApplication;

import java.util.ArrayList;
import java.util.List;

public class UnresolvedThreatsDb extends DatabaseTable {

	private UnresolvedThreatsDb(Context context, String contextName) {
		super(context, contextName);
	}

	/**
	 * Each call builds a new instance; nothing is cached.
	 */
	public static UnresolvedThreatsDb getInstance() {
		UnresolvedThreatsDb result = new UnresolvedThreatsDb(
				ModuleRegistry
						.<EmsApplication> getModule(EmsApplication.class),
				"unresolved_threats");
		return result;
	}

	@Override
	protected String getTableName() {
		return "unresolved_threats";
	}

	@Override
	protected String getCreateSql() {
		final String TABLE_WHITE_LIST = getTableName();
		// Only ID is unique; PATH has no constraint, so the duplicate check lives in addThreat.
		final String CREATE_SQL = "CREATE TABLE " + TABLE_WHITE_LIST
				+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT, PATH TEXT NOT NULL, "
				+ "APP_NAME TEXT, THREAT_NAME TEXT NOT NULL, "
				+ "PACKAGE_NAME TEXT)";

		return CREATE_SQL;
	}

	public boolean addThreat(DetectionBase threat) {
		ensureOpen();

		boolean added = false;

		// The detection's name serves as the path key.
		DetectionBase temp = findByPath(threat.getName());
		if (temp == null) {

			ContentValues values = new ContentValues();

			// Column mapping: name to PATH, display name to APP_NAME, raw name to THREAT_NAME and
			// custom text to PACKAGE_NAME.
			values.put("PATH", threat.getName());
			values.put("APP_NAME", threat.getDisplayName());
			values.put("THREAT_NAME", threat.getRawName());
			values.put("PACKAGE_NAME", threat.getCustomText());

			getDatabase().insert(getTableName(), null, values);

			added = true;
		}

		return added;
	}

	public boolean addThreats(List<DetectionBase> threatsList) {
		boolean added = false;
		for (DetectionBase threatItem : threatsList) {
			// The non-short-circuit |= still processes every item; one new path among three gives
			// true.
			added |= addThreat(threatItem);
		}
		return added;
	}

	public DetectionBase findByPackage(String aPackage) {
		ensureOpen();

		DetectionBase result = null;
		List<DetectionBase> foundItems = new ArrayList<DetectionBase>();

		// Rows without an app name are excluded; when several rows match, the first one returned
		// wins.
		Cursor cursor = getDatabase().rawQuery(
				"SELECT  PATH, APP_NAME, THREAT_NAME, PACKAGE_NAME "
						+ "FROM unresolved_threats WHERE "
						+ "APP_NAME IS NOT NULL AND "
						+ " PACKAGE_NAME=?",
				new String[] { aPackage });

		// When nothing matches, the list stays empty and null is returned.
		if (cursor.moveToFirst()) {
			do {
				String filePath = cursor.getString(0);
				String appName = cursor.getString(1);
				String threatName = cursor.getString(2);
				String packageName = cursor.getString(3);

				// The argument order differs from the column order: path, threat name, app name,
				// package name.
				DetectionBase threat = new DetectionBase(filePath, threatName,
						appName, packageName);
				foundItems.add(threat);
			} while (cursor.moveToNext());
		}

		cursor.close();

		if (foundItems.size() > 0) {
			result = foundItems.get(0);
		}

		return result;
	}

	public DetectionBase findByPath(String aPath) {
		ensureOpen();
		DetectionBase result = null;
		List<DetectionBase> foundItems = new ArrayList<DetectionBase>();

		Cursor cursor = getDatabase().rawQuery(
				"SELECT  PATH, APP_NAME, THREAT_NAME, PACKAGE_NAME "
						+ "FROM unresolved_threats WHERE "
						+ "PATH =? ",
				new String[] { aPath });

		if (cursor.moveToFirst()) {
			do {
				String filePath = cursor.getString(0);
				String appName = cursor.getString(1);
				String threatName = cursor.getString(2);
				String packageName = cursor.getString(3);

				DetectionBase threat = new DetectionBase(filePath, threatName,
						appName, packageName);
				foundItems.add(threat);
			} while (cursor.moveToNext());
		}

		cursor.close();

		if (foundItems.size() > 0) {
			result = foundItems.get(0);
		}

		return result;
	}

	public List<DetectionBase> getAllThreats() {
		ensureOpen();

		Logger.log(4, "getItems in");

		List<DetectionBase> resultsList = new ArrayList<DetectionBase>();

		// Sorted by path, so callers see a stable order.
		Cursor cursor = getDatabase()
				.rawQuery(
						"SELECT  PATH, APP_NAME, THREAT_NAME, PACKAGE_NAME "
								+ "FROM unresolved_threats ORDER BY PATH ASC",
						null);

		if (cursor.moveToFirst()) {
			do {
				String filePath = cursor.getString(0);
				String appName = cursor.getString(1);
				String threatName = cursor.getString(2);
				String packageName = cursor.getString(3);

				DetectionBase threat = new DetectionBase(filePath, threatName,
						appName, packageName);
				resultsList.add(threat);
			} while (cursor.moveToNext());
		}

		cursor.close();

		Logger.log(4, "getItems out");

		return resultsList;
	}

	public boolean removeThreat(DetectionBase threat) {
		boolean removed = false;
		ensureOpen();
		DetectionBase temp = findByPath(threat.getName());
		if (temp != null) {
			removed = true;
			// Deletes every row with this path, not only the first one found.
			getDatabase().delete(getTableName(), "PATH = ?",
					new String[] { threat.getName() });
		}

		return removed;
	}

	public boolean removeThreats(List<DetectionBase> threatsList) {
		boolean removed = false;

		for (DetectionBase threatItem : threatsList) {
			// As in addThreats, the result is true if at least one path was removed.
			removed |= removeThreat(threatItem);
		}

		return removed;
	}
}
