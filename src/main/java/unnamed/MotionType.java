/*
 * Motion categories, each carrying a short code string that getCode returns.
 */
package unnamed;

public enum MotionType {
    IN_MOTION("MTI"),
    STATIONARY("MTS"),
    UNKNOWN("");

    private String code;

    MotionType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }
}
