/*
 * Unchecked exception whose message carries the given integer error code.
 */
package app.nsd;

public final class NsdBroadcastException extends RuntimeException {
    public NsdBroadcastException(int error) { super("NsdManager Broadcast error (code=" + error + ")"); }
}
