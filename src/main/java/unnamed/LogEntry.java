/*
 * A binary-serializable log record with a type code and a storage row id.
 */
package unnamed;

public interface LogEntry extends BinarySerializable {
	int getType();

	int getId();

	void setId(int id);
}
