package unnamed;

/**
 * View of a {@link DetachedDialog}: the layout that DialogActivity shows.
 */
public class BaseDialog extends LayoutFragment {
}
