/*
 * Callback for log streams: logChanged receives the stream whose log changed.
 */
package zalnevio.nitrous;

public interface LoggingListener {
    public abstract void logChanged(LoggingPrintStream ps);
}
