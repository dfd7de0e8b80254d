/*
 * Shows the version list of the app's modules. Each list item is a pair of a numeric module id and
 * an info string. bind turns the id into a display name through a fixed id-to-string-resource map.
 * bindToView must run before setModules, updateVersionText or bind, since it creates the list, the
 * root view reference and the name map.
 */
package unnamed;

import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutModulesVersionPage extends LayoutFragment implements SelectableList.ViewBinder<Pair<Integer, String>> {

    private EntityListView<Pair<Integer, String>> modulesList;
    /**
     * Module id to string resource id; built by initModuleNames from bindToView, so bind relies on
     * bindToView having run.
     */
    private Map<Integer, Integer> moduleNames;
    private View rootView;

    public AboutModulesVersionPage() {
        super();
        setLayoutId(R.layout.about_modules_version_page);
    }

    @Override
    public void bindToView(View view) {
        super.bindToView(view);

        // The list inflates about_module_list_item for each entry and calls back into this class's
        // bind to fill it.
        modulesList = new EntityListView<>(R.layout.about_module_list_item, this);
        modulesList.bindToView(view.findViewById(R.id.app_version_list));
        modulesList.setDividerLayout(R.layout.divider_empty);

        rootView = view;
        initModuleNames();
    }

    public void setModules(List<Pair<Integer, String>> modules) {
        modulesList.setItems(modules);
    }

    public void updateVersionText(String activationDate, long appVersion) {
        TextView version = (TextView) rootView.findViewById(R.id.app_version);
        // The version text comes only from VersionInfo.getVersionText().
        version.setText(VersionInfo.getVersionText());
    }

    @Override
    public void bind(Pair<Integer, String> module, View view, SelectableList.BindingDirection directon) {
        TextView moduleNameView = (TextView) view.findViewById(R.id.name);
        // An id missing from moduleNames leaves the name view as inflated rather than blanking it.
        if (moduleNameView != null && moduleNames.containsKey(module.first)) {
            moduleNameView.setText(ResourceHelper.getString2(moduleNames.get(module.first)));
        }

        TextView moduleInfoView = (TextView) view.findViewById(R.id.info);
        if (moduleInfoView != null) {
            moduleInfoView.setText(module.second);
        }

        // Mirroring runs after both texts are set, on every bound row.
        RtlLayoutHelper.mirrorViewForRtl(view);
    }

    /**
     * Rebuilt on each bindToView, so a rebind replaces the map.
     */
    private void initModuleNames() {
        moduleNames = new HashMap<>();
        moduleNames.put(7, R.string.about_module_charon);
        moduleNames.put(25, R.string.about_module_scanner);
        moduleNames.put(26, R.string.about_module_unpacker);
        moduleNames.put(0, R.string.about_module_loader);
        moduleNames.put(27, R.string.about_module_perseus);
        moduleNames.put(32, R.string.about_module_utils);
    }
}
