/*
 * Builds report-type choices from the bundled assets. Each asset ending in _32.dat yields a local
 * type number. That number is kept only if ModuleLoader returns info for it and typeMap has an
 * entry. It is then listed under its mapped number with the module info text. The static map is
 * built on first use.
 */
package unnamed;

import android.util.Pair;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ReportTypeMap {

    private static Map<Integer, Integer> typeMap;

    private static void initTypeMap() {
        typeMap = new HashMap();
        typeMap.put(7, 7);
        typeMap.put(25, 25);
        typeMap.put(26, 26);
        typeMap.put(0, 0);
        // 32 and 27 swap; the other keys map to themselves.
        typeMap.put(32, 27);
        typeMap.put(27, 32);
    }

    public static List<Pair<Integer, String>> getTypeNames() {
        List<Pair<Integer, String>> types = new LinkedList<>();

        if (typeMap == null) {
            initTypeMap();
        }

        for (String im : ResourceHelper.listAssets()) {
            if (im.endsWith("_32.dat")) {
                String typeStr = im.replace("_32.dat", "");
                typeStr = typeStr.replace("em", "");
                // Both removals strip every match, so em32_32.dat leaves 32, which is listed as
                // 27; a remainder that is not an integer makes parseInt throw.
                int localType = Integer.parseInt(typeStr);
                ModuleInfo moduleInfo = ModuleLoader.queryModuleInfo(localType);
                if (moduleInfo != null && typeMap.containsKey(localType)) {
                    types.add(new Pair<>(typeMap.get(localType), moduleInfo.toString()));
                }
            }
        }
        return types;
    }

    public static String getDefaultTypeName() {
        if (typeMap == null) {
            initTypeMap();
        }
        String typeName = null;
        int defType = 25;
        ModuleInfo moduleInfo = ModuleLoader.queryModuleInfo(defType);
        if (moduleInfo != null)
            typeName = moduleInfo.toString();
        return typeName;
    }
}
