package zalnevio.nitrous;

import javax.swing.SwingUtilities;

/**
 * Starts the program. Both output streams are replaced by logging ones first, so everything
 * printed also reaches the log window.
 */
public class Nitrous {
    
    public static void main(String[] args) {
        System.setOut(outPrintStream);
        System.setErr(errPrintStream);
        SwingUtilities.invokeLater(new Runnable() {
            @Override public void run() {
                new MainWindow().setVisible(true);
            }
        });
    }
    
    public static final LoggingPrintStream outPrintStream = new LoggingPrintStream(System.out);
    public static final LoggingPrintStream errPrintStream = new LoggingPrintStream(System.err);
}
