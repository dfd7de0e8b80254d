/*
 * Identified item with an id, name, path and priority; the accessors are final, so subclasses
 * cannot override them. Equality compares ids only.
 */
package unnamed;

public class FeatureItem {

	private int id;
	private String name;
	private String path;
	private int priority;

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getPath() {
		return path;
	}

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setPath(String path) {
		this.path = path;
	}

	@Override
	public int hashCode() {
		return id + path.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// An object that is not a FeatureItem, including null, is never equal.
		if (obj instanceof FeatureItem) {
			FeatureItem fi = (FeatureItem) obj;
			return id == fi.id;
		}

		return false;
	}

}
