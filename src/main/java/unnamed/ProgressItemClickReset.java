/*
 * Binds progress bar items with their click listener removed, so tapping a step does nothing.
 */
package unnamed;

import android.view.View;

class ProgressItemClickReset implements SelectableList.ViewBinder<Integer> {
    final MuniQuestionnairePage page;

    ProgressItemClickReset(MuniQuestionnairePage page) {
        this.page = page;

    }

    @Override
    public void bind(Integer object, View view, SelectableList.BindingDirection direction) {
        view.setOnClickListener(null);
    }
}
