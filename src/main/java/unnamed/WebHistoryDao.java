package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quanorix.ems2.core.EmsApplication;

import java.util.LinkedList;
import java.util.List;

/**
 * One table holds both web-filtering and antiphishing history, told apart by SOURCE_TYPE, which
 * stores a HistoryType ordinal.
 */
public class WebHistoryDao extends DatabaseTable {

	private final String antiphishingQuery = new StringBuilder("SELECT * FROM ")
			.append("web_history").append(" WHERE ")
			.append("SOURCE_TYPE").append(" = ? ")
			.append(" ORDER BY ").append("TIME").append(" DESC").toString();

	/**
	 * Same text as antiphishingQuery; only the bound SOURCE_TYPE differs.
	 */
	private final String webFilteringQuery = new StringBuilder("SELECT * FROM ")
			.append("web_history").append(" WHERE ")
			.append("SOURCE_TYPE").append(" = ? ")
			.append(" ORDER BY ").append("TIME").append(" DESC").toString();

	/**
	 * The second parameter is compared with TYPE, which insert2 fills from getCount.
	 */
	private final String webFilteringBlockedQuery = new StringBuilder("SELECT * FROM ")
			.append("web_history").append(" WHERE ")
			.append("SOURCE_TYPE").append(" = ? AND ")
			.append("TYPE").append(" = ? ")
			.append(" ORDER BY ").append("TIME").append(" DESC").toString();

	private WebHistoryDao(final Context context, final String tableName)
	{
		super(context, tableName);
	}

	public static WebHistoryDao newInstance()
	{
		final Context context = ModuleRegistry.getModule(EmsApplication.class);
		return new WebHistoryDao(context, "web_history");
	}

	@Override
	protected String getTableName()
	{
		return "web_history";
	}

	@Override
	protected String getCreateSql()
	{
		final StringBuilder sb = new StringBuilder(128);
		sb.append("CREATE TABLE ").append("web_history").append('(');

		sb.append("ID").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("SOURCE_TYPE").append(" INTEGER, "); // Web Filtering / Antiphishing
		sb.append("URL").append(" TEXT NOT NULL, ");
		// SQLite has no LONG type; the column gets numeric affinity and holds the
		// millisecond-style timestamp as an integer.
		sb.append("TIME").append(" LONG, ");
		sb.append("CATEGORIES").append(" TEXT, ");
		sb.append("TYPE").append(" INTEGER, ");
		sb.append("USER_ACTION").append(" INTEGER, ");
		sb.append("RULE").append(" STRING");
		sb.append(')');

		return sb.toString();
	}

	public void insert2(final WebHistoryItem item)
	{
		ensureOpen();

		final ContentValues values = new ContentValues();

		//delete scheme prefix and trailing slash
		String url = item.getUrl();
		if (url.contains("//")) {
			url = url.substring(url.indexOf("//") + 2);
		}
		if (url.endsWith("/")) {
			url = url.substring(0, url.lastIndexOf("/"));
		}

		// Enum ordinals are stored, so reordering HistoryType or the action enum changes the
		// meaning of existing rows.
		values.put("SOURCE_TYPE", item.getType().ordinal());
		values.put("URL", url);
		values.put("TIME", item.getTimestamp());
		values.put("CATEGORIES", item.getCategory());
		values.put("TYPE", item.getCount());
		values.put("RULE", item.getMessage());
		values.put("USER_ACTION", item.getAction().ordinal());

		getDatabase().insert("web_history", null, values);
	}

	public void updateUserAction(final WebHistoryItem item)
	{
		ensureOpen();

		final ContentValues values = new ContentValues();
		values.put("USER_ACTION", item.getAction().ordinal());

		// Rows are matched by source type and timestamp, so two items of one type with the same
		// timestamp are both updated.
		final StringBuilder where = new StringBuilder(" ").append("SOURCE_TYPE").append(" = ? AND ")
				.append("TIME").append(" = ? ");

		getDatabase().update(
				"web_history",
				values,
				where.toString(),
				new String[]{String.valueOf(item.getType().ordinal()), String.valueOf(item.getTimestamp())});
	}

	public List<WebHistoryItem> getWebFilteringItems()
	{
		ensureOpen();

		final WebHistoryItem.HistoryType type = WebHistoryItem.HistoryType.WEB_FILTERING;
		final List<WebHistoryItem> result = new LinkedList<>();

		final Cursor cursor = getDatabase().rawQuery(webFilteringQuery, new String[]{ String.valueOf(type.ordinal()) });

		if (cursor != null) {
			/* at least one row must exist */
			if (cursor.moveToFirst()) {
				do {
					WebHistoryItem whi = new WebHistoryItem(type,
							cursor.getString(cursor.getColumnIndex("URL")),
							cursor.getLong(cursor.getColumnIndex("TIME")),
							cursor.getInt(cursor.getColumnIndex("TYPE")));

					// The row ID is carried in the item's flags field; delete2 relies on this to
					// find the row.
					whi.setFlags(cursor.getInt(cursor.getColumnIndex("ID")));
					whi.setCategory(cursor.getString(cursor.getColumnIndex("CATEGORIES")));
					whi.setMessage(cursor.getString(cursor.getColumnIndex("RULE")));

					result.add(whi);

				} while (cursor.moveToNext());
			}

			cursor.close();
		}

		return result;
	}

	public List<WebHistoryItem> getAntiphishingItems()
	{
		ensureOpen();

		final WebHistoryItem.HistoryType type = WebHistoryItem.HistoryType.ANTIPHISHING;
		final List<WebHistoryItem> result = new LinkedList<>();

		final Cursor cursor = getDatabase().rawQuery(antiphishingQuery, new String[]{ String.valueOf(type.ordinal()) });

		if (cursor != null) {
			/* at least one row must exist */
			if (cursor.moveToFirst()) {
				do {
					WebHistoryItem whi = new WebHistoryItem(type,
							cursor.getString(cursor.getColumnIndex("URL")),
							cursor.getLong(cursor.getColumnIndex("TIME")),
							cursor.getInt(cursor.getColumnIndex("TYPE")));

					whi.setFlags(cursor.getInt(cursor.getColumnIndex("ID")));
					// Reads the ordinal back by index, so an out-of-range stored value throws
					// ArrayIndexOutOfBoundsException.
					whi.setAction(DangerChoice.values()[cursor.getInt(cursor.getColumnIndex("USER_ACTION"))]);

					result.add(whi);

				} while (cursor.moveToNext());
			}

			cursor.close();
		}

		return result;
	}

	public List<WebHistoryItem> getBlockedWebFilteringItems()
	{
		// ensureOpen is called after the list is built here, unlike in the other getters; the
		// order makes no difference.
		final List<WebHistoryItem> result = new LinkedList<>();

		ensureOpen();

		final Cursor cursor = getDatabase().rawQuery(webFilteringBlockedQuery,
				new String[]{ String.valueOf(WebHistoryItem.HistoryType.WEB_FILTERING.ordinal()),
						String.valueOf(AccessPolicy.BLOCKED.ordinal()) });

		if (cursor != null) {
			/* at least one row must exist */
			if (cursor.moveToFirst()) {
				do {
					WebHistoryItem whi = new WebHistoryItem(
							WebHistoryItem.HistoryType.WEB_FILTERING,
							cursor.getString(cursor.getColumnIndex("URL")),
							cursor.getLong(cursor.getColumnIndex("TIME")),
							cursor.getInt(cursor.getColumnIndex("TYPE"))
					);

					whi.setFlags(cursor.getInt(cursor.getColumnIndex("ID")));
					whi.setCategory(cursor.getString(cursor.getColumnIndex("CATEGORIES")));
					whi.setMessage(cursor.getString(cursor.getColumnIndex("RULE")));

					result.add(whi);

				} while (cursor.moveToNext());
			}

			cursor.close();
		}

		return result;
	}

	public void delete2(final WebHistoryItem item)
	{
		ensureOpen();

		getDatabase().delete(
				"web_history",
				"ID = ?",
				new String[]{ String.valueOf(item.getFlags()) });
	}

	/**
	 * Each delete runs as its own statement, with no enclosing transaction.
	 */
	public void deleteAll(final LinkedList<WebHistoryItem> items)
	{
		for (final WebHistoryItem item : items) {
			delete2(item);
		}
	}
}
