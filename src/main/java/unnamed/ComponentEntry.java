/*
 * Records a page class with its group id, rank, order, hidden flag and a flags value. The
 * constructors accept only classes that extend BasePage and implement StepController. Only flags
 * can change after construction.
 */
package unnamed;

public class ComponentEntry {

    private Class<?> componentClass;
    private int groupId;
    private int rank;
    private int order;
    /**
     * Stays false unless the five-argument constructor sets it.
     */
    private boolean hidden;
    private int flags;


    public <T extends BasePage & StepController> ComponentEntry(Class<T> targetClass, int groupId,
                                                                int rank, int order) {
        this.componentClass = targetClass;
        this.groupId = groupId;
        this.rank = rank;
        this.order = order;
    }

    public <T extends BasePage & StepController> ComponentEntry(Class<T> targetClass, int groupId,
                                                                int rank, int order, boolean hidden) {
        this(targetClass, groupId, rank, order);
        this.hidden = hidden;
    }

    /**
     * Unchecked cast: the caller picks T, and because of erasure no check happens at runtime.
     */
    public <T extends BasePage & StepController> Class<T> getComponentClass() {
        return (Class<T>) componentClass;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getRank() {
        return rank;
    }

    public int getOrder() {
        return order;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
