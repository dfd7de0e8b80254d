/*
 * Contract for objects that report a name.
 */
package unnamed;

public interface Named {

    String getName();
}
