/*
 * Builds one shared list of three scan levels on first use and keeps it. Each level pairs an id
 * from 0 to 2 with a name string resource. toString resolves the name, so a level shows its
 * display name wherever its string form is used.
 */
package unnamed;

import com.quanorix.ems2.R;

import java.util.LinkedList;

public class ScanLevels {
    private static LinkedList<ScanLevel> levels;

    public static LinkedList<ScanLevel> getScanLevels() {
        // Built only once. Every call returns the same mutable list, so a change made by one
        // caller is seen by all.
        if(levels == null) {
            levels = new LinkedList<>();
            levels.add(new ScanLevel(0, R.string.antivirus_scan_level_quick));
            levels.add(new ScanLevel(1, R.string.antivirus_scan_level_smart));
			levels.add(new ScanLevel(2, R.string.antivirus_scan_level_deep));
        }

        return levels;
    }

    public static class ScanLevel {
        private int id;
        private int nameResId;

        public ScanLevel(int id, int nameResId) {
            this.id = id;
            this.nameResId = nameResId;
        }

        public int getId() {
            return this.id;
        }

        public int getNameResId() {
            return this.nameResId;
        }

        @Override
        public String toString() {
            // The name is resolved again on each call, so it follows the current resources.
            return ResourceHelper.getString2(this.nameResId);
        }
    }
}
