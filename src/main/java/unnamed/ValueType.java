/*
 * Type codes for the native wire format. NativeRequest writes getCode as the type byte, and
 * PacketEntry maps the byte back with fromCode. The codes must stay as they are for both sides to
 * agree.
 */
package unnamed;

public enum ValueType {
    INT(0, Integer.class),
    LONG(1, Long.class),
    STRING(2, String.class),
    BYTE_ARRAY(3, byte[].class),
    INT_ARRAY(4, int[].class),
    LONG_ARRAY(5, long[].class),
    STRING_ARRAY(6, String[].class),
    BOOLEAN(7, Boolean.class);

    private final int code;
    private final Class javaClass;

    ValueType(int typeId, Class javaClass) {
        this.code = typeId;
        this.javaClass = javaClass;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Unknown codes return null, which makes the PacketEntry invalid and ends parseAll.
     */
    public static ValueType fromCode(int code) {
        for (ValueType value : values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return null;
    }
}
