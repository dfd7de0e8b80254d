/*
 * A menu item layout holding a title and an on/off checkbox whose clicks go to this fragment as
 * listener.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * Menu item with a checkbox for switching a module on or off.
 */
public class ModuleSwitchMenuItem extends LayoutFragment {

    private TextView nameView;

    public ModuleSwitchMenuItem() {
        super();
        setLayoutId(R.layout.menu_item_module_switch);
    }

    @Override
    public void bindToView(View mainView) {
        super.bindToView(mainView);

        View innerView = mainView.findViewById(R.id.feature_activation);
        nameView = (TextView) innerView.findViewById(R.id.menu_item_name);

        CheckBox on_off = (CheckBox) innerView.findViewById(R.id.menu_item_enabled);
        on_off.setOnClickListener(this);
        // The box is reset to checked on every bind.
        on_off.setChecked(true);

        RtlLayoutHelper.mirrorViewForRtl(mainView);

    }

    /**
     * nameView is assigned only in bindToView, so this must be called after binding.
     */
    public void setTitle(int titleRes) {
        nameView.setText(titleRes);
    }
}
