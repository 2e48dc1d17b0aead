/*
 * Base of calls run as operations: subclasses give the method name, argument lookup,
 * transaction-id check and result target, and only getNoResult has a default.
 */
package channel;

/**
 * A method call run as an operation, of the given type.
 */
public abstract class MethodCall {
    public final int type;

    public MethodCall(int type) {
        this.type = type;
    }

    /** Whether a "transactionId" is among the arguments. */
    public abstract boolean hasTransactionId();

    /** Where the call's outcome goes. */
    public abstract MethodResult getResult();

    public abstract Object getArgument(String key);

    public abstract String getMethod();

    /** Whether the caller wants no result; a call that does not say wants one. */
    public boolean getNoResult() {
        return false;
    }
}
