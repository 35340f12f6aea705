package carmen.exceptions;

/**
 * Reports exceptions on the standard error. It never exits and never opens a window.
 */
public class ExceptionsHandler {

	/**
	 * Writes the message, or the exception's own one when the message is null, to the standard
	 * error, with the stack trace when the error is fatal, and returns.
	 * @param exception the exception caught
	 * @param message the text to show instead of the exception's; may be null
	 * @param fatal whether the caller cannot go on as intended
	 */
	public static void handleException(Exception exception, String message, boolean fatal) {
		// String.valueOf gives "null" when both the message and the exception are null, so nothing
		// is thrown here.
		System.err.println((message != null) ? message : String.valueOf(exception));
		// A null exception has no stack trace to print, even when the error is fatal.
		if (fatal && exception != null) {
			exception.printStackTrace();
		}
	}
}
