/*
 * Picker for FeatureItem entries: each row shows the name with the priority in parentheses (name
 * "Family" with priority 3 reads "Family (3)") and the item's path on a second line. setupPicker
 * opens it with a fixed contact-group header.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.List;

import unnamed.SelectableList.BindingDirection;

public class ContactGroupPickerFragment extends ObjectMenuItem<FeatureItem> {

    public ContactGroupPickerFragment() {
        super(R.layout.contact_group_picker_item);
    }

    @Override
    public void bind(FeatureItem element, View view, BindingDirection direction) {
        ((TextView) view.findViewById(R.id.label)).setText(String.format("%s (%d)", element.getName(), element.getPriority()));
        ((TextView) view.findViewById(R.id.account)).setText(element.getPath());
    }

    public void setupPicker(int iconId, List<FeatureItem> items, FeatureItem selected,
                            View anchor) {
        super.bindWithIndex(iconId, R.string.common_pick_contact_group, items, selected, anchor);
    }
}
