/*
 * Contract for checking an object and returning an integer result code.
 */
package unnamed;

public interface Validator {

	public int validate(Object object);
}
