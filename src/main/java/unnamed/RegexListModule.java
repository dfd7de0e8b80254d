/*
 * Compiles each string stored under one key of a product configuration section into a DOTALL
 * pattern, kept in configuration order, and registers an SMS activation handler built from that
 * list with the command dispatcher.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class RegexListModule implements Module {
    @Override
    public void init() {
        List<Pattern> list;
        Pattern pattern;
        XmlTreeParser.TreeNode treeNode = ProductConfigs.getProductConfig().getSection("bfb868bf-79cd-4c42-bbf0-5da74e72363b");
        // Without the section, no handler is registered.
        if (treeNode != null) {
            int n2 = treeNode.countValues("a6d05a07-a763-4e31-af43-f0d2bb6ca191");
            list = new ArrayList<Pattern>(n2);
            for (int i = 0; i < n2; ++i) {
                // flag 32 is Pattern.DOTALL
                pattern = Pattern.compile(treeNode.getStringAt("a6d05a07-a763-4e31-af43-f0d2bb6ca191", i), 32);
                list.add(pattern);
            }
            ModuleRegistry.getModule(CommandDispatcher.class).registerModule(new SmsActivationHandler(list));
        }
    }
}
