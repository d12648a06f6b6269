package nr;

/**
 * An exception for reporting iterative algorithms that failed to
 * converge.
 */

public class DidNotConvergeException extends RuntimeException
{
    /**
     * Unchecked, so callers of solve need not declare it; solve throws it with no message when the
     * decomposition is singular.
     */
    public DidNotConvergeException()
    {
        super();
    }

    public DidNotConvergeException(String message)
    {
        super(message);
    }

    public DidNotConvergeException(String message, Throwable cause)
    {
        super(message,cause);
    }

    public DidNotConvergeException(Throwable cause)
    {
        super(cause);
    }
}
