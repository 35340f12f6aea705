package carmen.exceptions;

/**
 * Thrown when a change to a network breaks one of its constraints.
 */
public class ConstraintViolationException extends Exception {

	/**
	 * Fixed version number; this class adds no fields of its own.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what the constraint forbids
	 */
	public ConstraintViolationException(String message) {
		super(message);
	}
}
