/*
 * Keeps a list of feature items and a map of named groups, where each group holds a set of integer
 * ids. buildGroups rebuilds the groups from two id maps, and findGroupByName and containsId then
 * answer membership questions. findItemById scans the item list, which setItems replaces whole.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeatureIndex {
    private List<FeatureItem> items = new LinkedList<>();
    private Map<String, FeatureGroup> groupsByName = new HashMap<>();

    /**
     * Matches names with ContactsHelper.isSameNumber and not by map key, so lookup is a linear scan
     * of all groups.
     */
    public FeatureGroup findGroupByName(final String name) {
        for (final FeatureGroup group : groupsByName.values()) {
            if (ContactsHelper.isSameNumber(group.name, name)) {
                return group;
            }
        }
        return null;
    }

    public List<FeatureItem> getItems() {
        return items;
    }

    public void setItems(List<FeatureItem> items) {
        this.items = items;
    }

    @SuppressLint("UseSparseArrays")
    public void buildGroups(final Map<Integer, Set<String>> groupNamesById, final Map<Integer, Set<Integer>> groupIdsByName) {
        groupsByName = new HashMap<>();
        // inverts groupIdsByName: each contained id maps to the keys that contain it
        final Map<Integer, Set<Integer>> groupIdsByFeatureId = new HashMap<>();
        for (final int groupId : groupIdsByName.keySet()) {
            final Set<Integer> featureIds = groupIdsByName.get(groupId);
            for (final Integer featureId : featureIds) {
                Set<Integer> groupIds = groupIdsByFeatureId.get(featureId);
                if (groupIds == null) {
                    groupIds = new HashSet<>();
                    groupIdsByFeatureId.put(featureId, groupIds);
                }
                groupIds.add(groupId);
            }
        }
        // Each name listed for a feature collects the ids whose sets contain that feature; a name
        // shared by several features merges their ids.
        for (final Integer featureId : groupNamesById.keySet()) {
            final Set<String> groupNames = groupNamesById.get(featureId);
            for (final String groupName : groupNames) {
                FeatureGroup group = groupsByName.get(groupName);
                if (group == null) {
                    group = new FeatureGroup(groupName);
                    groupsByName.put(groupName, group);
                }
                // A feature found in no set yields null here, and addIds ignores it, so the group
                // may exist with no ids and containsId returns false.
                final Set<Integer> ids = groupIdsByFeatureId.get(featureId);
                group.addIds(ids);
            }
        }
    }

    /**
     * -1 returns null at once without scanning; any other id returns the first item with that id,
     * or null if none matches.
     */
    public FeatureItem findItemById(int featureId) {
        if (featureId != -1) {
            for (final FeatureItem item : items) {
                if (item.getId() == featureId) {
                    return item;
                }
            }
        }
        return null;
    }

    public static class FeatureGroup {
        private String name;
        private Set<Integer> ids;

        private FeatureGroup(String name) {
            this.name = name;
            this.ids = null;
        }

        public boolean containsId(final int id) {
            return ids != null && ids.contains(id);
        }

        /**
         * Null or empty input leaves the set untouched, and the set is created only when there is
         * something to add.
         */
        private void addIds(final Set<Integer> newIds) {
            if (newIds != null && newIds.size() > 0) {
                if (ids == null) {
                    ids = new HashSet<>();
                }
                ids.addAll(newIds);
            }
        }
    }
}
