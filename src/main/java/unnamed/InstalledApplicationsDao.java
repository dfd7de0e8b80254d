package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quanorix.ems2.core.EmsApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores one FilterRule per installed package, keyed in practice by PACKAGE_NAME; the ID column is
 * never read back.
 */
public class InstalledApplicationsDao extends DatabaseTable
{
    private SQLiteStatement insertStatement;
    private SQLiteStatement updateStatement;

    public InstalledApplicationsDao(final Context context, final String tableName)
    {
        super(context, tableName);
    }

    public static InstalledApplicationsDao newInstance()
    {
        Context context = ModuleRegistry.getModule(EmsApplication.class);
        return new InstalledApplicationsDao(context, "installed_applications");
    }

    @Override
    protected String getTableName()
    {
        return "installed_applications";
    }

    /**
     * The two statements are compiled here, so insertRow and updateRow fail with a null statement
     * until this method has run.
     */
    @Override
    public void open2() {
        super.open2();
        // Six placeholders in column order; insertRow binds them 1 to 6 in the same order.
        insertStatement = getDatabase().compileStatement(
                "INSERT INTO installed_applications" +
                        " (PACKAGE_NAME, APP_NAME, FILE_NAME, PERMISSION_CATEGORY, UNRESOLVED_PERMISSION_CATEGORY, FLAGS)" +
                        " VALUES ( ?, ?, ?, ?, ?, ?)");

        // The seventh placeholder is the WHERE key. updateRow binds the package name to both 1 and
        // 7, so a row's package name is rewritten to itself.
        updateStatement = getDatabase().compileStatement(
                "UPDATE installed_applications SET " +
                        "PACKAGE_NAME=?, " +
                        "APP_NAME=?, " +
                        "FILE_NAME=?, " +
                        "PERMISSION_CATEGORY=?, " +
                        "UNRESOLVED_PERMISSION_CATEGORY=?, " +
                        "FLAGS=? " +
                        "WHERE PACKAGE_NAME =?");
    }

    @Override
    protected String getCreateSql()
    {
        final StringBuilder sb = new StringBuilder(128);
        sb.append("CREATE TABLE ").append("installed_applications").append('(');

        sb.append("ID INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append("PACKAGE_NAME TEXT NOT NULL, ");
        sb.append("APP_NAME TEXT NOT NULL, ");
        sb.append("FILE_NAME TEXT, ");
        sb.append("PERMISSION_CATEGORY INTEGER, ");
        sb.append("UNRESOLVED_PERMISSION_CATEGORY INTEGER, ");
        sb.append("FLAGS INTEGER");
        sb.append(')');

        return sb.toString();
    }

    /**
     * Looks the package up first, then inserts or updates. Calling it twice with the same package
     * updates the row rather than adding a second one.
     */
    public boolean save(final FilterRule filterRule)
    {
        ensureOpen();

        FilterRule findOne = findByPackageName(filterRule.getValue());
        if (findOne == null) {
            return insertRow(filterRule);
        }
        return updateRow(filterRule);
    }

    /**
     * Returns true if at least one rule was saved; an empty list returns false and commits an
     * empty transaction.
     */
    public boolean saveAll(final List<FilterRule> filterRules) {
        boolean isSaved = false;
        getDatabase().beginTransaction();
        for (FilterRule filterRule : filterRules) {
            if (save(filterRule)) {
                isSaved = true;
            }
        }
        // If save throws, this line and endTransaction are skipped and the transaction is left
        // open.
        getDatabase().setTransactionSuccessful();
        getDatabase().endTransaction();
        return isSaved;
    }

    /**
     * Unlike save, an unknown package is not inserted and gives false.
     */
    public boolean update(final FilterRule filterRule)
    {
        ensureOpen();

        FilterRule findOne = findByPackageName(filterRule.getValue());
        if (findOne == null) {
            return false;
        }
        return updateRow(filterRule);
    }

    private boolean updateRow(final FilterRule filterRule)
    {
        // Clearing matters because null fields skip their bind. Without it a null name or
        // description would reuse the previous rule's value instead of binding NULL.
        updateStatement.clearBindings();
        if (filterRule.getValue() != null) {
            updateStatement.bindString(1, filterRule.getValue());
        }
        if (filterRule.getName() != null) {
            updateStatement.bindString(2, filterRule.getName());
        }
        if (filterRule.getDescription() != null) {
            updateStatement.bindString(3, filterRule.getDescription());
        }
        updateStatement.bindLong(4, filterRule.getDefaultFlags());
        updateStatement.bindLong(5, filterRule.getBlockedFlags());
        updateStatement.bindLong(6, filterRule.getFlags());
        // A null package name reaches bindString here, after the conditional bind of slot 1 above.
        updateStatement.bindString(7, filterRule.getValue());

        updateStatement.execute();
        // Always reports true, whether or not any row matched.
        return true;
    }

    private boolean insertRow(final FilterRule filterRule)
    {
        boolean isRowInserted = true;
        insertStatement.clearBindings();
        if (filterRule.getValue() != null) {
            insertStatement.bindString(1, filterRule.getValue());
        }
        if (filterRule.getName() != null) {
            insertStatement.bindString(2, filterRule.getName());
        }
        // A skipped bind leaves NULL. For APP_NAME and PACKAGE_NAME the NOT NULL columns then make
        // executeInsert return -1.
        if (filterRule.getDescription() != null) {
            insertStatement.bindString(3, filterRule.getDescription());
        }
        // Field-to-column mapping: defaultFlags goes to PERMISSION_CATEGORY, blockedFlags to
        // UNRESOLVED_PERMISSION_CATEGORY, flags to FLAGS; readAll maps them back the same way.
        insertStatement.bindLong(4, filterRule.getDefaultFlags());
        insertStatement.bindLong(5, filterRule.getBlockedFlags());
        insertStatement.bindLong(6, filterRule.getFlags());

        final long result = insertStatement.executeInsert();
        if (result == -1) {
            isRowInserted = false;
        }
        return isRowInserted;
    }

    /**
     * Same pattern as saveAll, but rows for unknown packages are skipped, not inserted.
     */
    public boolean updateAll(final List<FilterRule> filterRules) {
        boolean isUpdated = false;
        getDatabase().beginTransaction();
        for (FilterRule filterRule : filterRules) {
            if (update(filterRule)) {
                isUpdated = true;
            }
        }
        getDatabase().setTransactionSuccessful();
        getDatabase().endTransaction();
        return isUpdated;
    }

    public FilterRule findByPackageName(final String packageName)
    {
        ensureOpen();
        final String query = "SELECT " +
                " PACKAGE_NAME, APP_NAME, FILE_NAME, PERMISSION_CATEGORY, UNRESOLVED_PERMISSION_CATEGORY, " +
                "FLAGS FROM installed_applications WHERE PACKAGE_NAME=?";

        // Bound as a selection argument, so the package name is never spliced into the SQL.
        final Cursor cursor = getDatabase().rawQuery(query, new String[]{ packageName });
        final List<FilterRule> result = readAll(cursor);
        cursor.close();
        // Only the first match is returned if duplicates exist.
        return result.size() > 0 ? result.get(0) : null;
    }

    private List<FilterRule> readAll(final Cursor cursor)
    {
        List<FilterRule> result = new ArrayList<FilterRule>();
        if (cursor.moveToFirst()) {
            do {
                final String packageNameIdx = cursor.getString(cursor.getColumnIndex("PACKAGE_NAME"));
                final String appNameIdx = cursor.getString(cursor.getColumnIndex("APP_NAME"));
                final String fileNameIdx = cursor.getString(cursor.getColumnIndex("FILE_NAME"));
                // getInt returns 0 for a NULL integer column, so a missing category reads back as
                // 0.
                final int permissionCategoryIdx = cursor.getInt(cursor.getColumnIndex("PERMISSION_CATEGORY"));
                final int unresolvedPermissionCategoryIdx = cursor.getInt(cursor.getColumnIndex("UNRESOLVED_PERMISSION_CATEGORY"));
                final int flagsIdx = cursor.getInt(cursor.getColumnIndex("FLAGS"));
                // Constructor order is name, description, value, flags, defaultFlags; blockedFlags
                // is set separately below.
                FilterRule filterRule = new FilterRule(appNameIdx, fileNameIdx, packageNameIdx, flagsIdx, permissionCategoryIdx);
                filterRule.setBlockedFlags(unresolvedPermissionCategoryIdx);
                result.add(filterRule);
            } while (cursor.moveToNext());
        }

        return result;
    }

    public List<FilterRule> getAllSortedByName()
    {
        ensureOpen();

        final String query = "SELECT " +
                " PACKAGE_NAME, APP_NAME, FILE_NAME, PERMISSION_CATEGORY, UNRESOLVED_PERMISSION_CATEGORY, " +
                "FLAGS FROM installed_applications ORDER BY APP_NAME ASC";
        final Cursor cursor = getDatabase().rawQuery(query, null);
        final List<FilterRule> result = readAll(cursor);
        cursor.close();
        return result;
    }

    public void delete(final String packageName)
    {
        ensureOpen();
        getDatabase().delete(getTableName(), "PACKAGE_NAME = ?", new String[]{ packageName });
    }
}
