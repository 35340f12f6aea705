package carmen.exceptions;

/**
 * Thrown when a table would not fit in memory.
 */
public class NotEnoughMemoryException extends Exception {

	/**
	 * Fixed version number; this class adds no fields of its own.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what could not be created
	 */
	public NotEnoughMemoryException(String message) {
		super(message);
	}
}
