package zalnevio.nitrous;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Writes through to the wrapped stream and appends the same text to one log shared by all
 * logging streams.
 */
public class LoggingPrintStream extends PrintStream {
    
    public LoggingPrintStream(OutputStream out) {
        super(out, true);
    }
    
    public void addLoggingListener(LoggingListener listener) {
        this.listeners.add(listener);
    }
    
    // Every print method ends up here, through the stream's own text encoder.
    @Override public void write(byte[] buf, int off, int len) {
        super.write(buf, off, len);
        synchronized (LoggingPrintStream.class) {
            combinedLog += new String(buf, off, len);
        }
        for (LoggingListener listener : this.listeners) {
            listener.logChanged(this);
        }
    }
    
    public static String combinedLog = "";
    // Listeners may register from the event thread while another thread prints.
    private final List<LoggingListener> listeners = new CopyOnWriteArrayList<LoggingListener>();
}
