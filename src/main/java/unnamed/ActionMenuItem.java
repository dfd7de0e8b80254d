package unnamed;

/**
 * One entry of the action bar's button menu: the label to show and the action it performs.
 */
public class ActionMenuItem {
    private final int name;
    private final int action;

    public ActionMenuItem(int name, int action) {
        this.name = name;
        this.action = action;
    }

    /**
     * @return the label's string resource id
     */
    public int getName() {
        return name;
    }

    public int getAction() {
        return action;
    }
}
