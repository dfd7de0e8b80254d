package unnamed;

/**
 * Page view of a controller: a {@link LayoutFragment} whose layout is given by resource id.
 */
public class FormPage extends LayoutFragment {

    public void setLayoutResId(int layoutResId) {
        setLayoutId(layoutResId);
    }
}
