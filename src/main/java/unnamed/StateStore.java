/*
 * Typed key-value store interface. Key overrides neither equals nor hashCode, so two keys with the
 * same name are distinct keys.
 */
package unnamed;

public interface StateStore {
	public static class Key {
		private final String name;
		public Key(String name) {
			super();
			this.name = name;
		}
		public String getName() {
			return name;
		}
		@Override
		public String toString() {
			return "Key["+name+"]";
		}
	}
	public <T> T get(Key key);
	public <T> void put(Key key, T object);
	public <T> T peek(Key key);
}
