/*
 * Shows the combined log of the program's output and error streams in a read-only monospaced text
 * area. The panel subscribes to both logging streams held by Nitrous; on each logChanged it
 * replaces the whole text with LoggingPrintStream.combinedLog and scrolls to the bottom.
 */
package zalnevio.nitrous;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial") public class LogPanel extends JPanel implements LoggingListener {
    
    public LogPanel() {
        this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        this.setBackground(new Color(0, 0, 0, 0));
        this.setBorder(new EmptyBorder(15, 15, 15, 15));
        // Starts with whatever has already been logged, so a panel opened late still shows earlier
        // output.
        this.logTextArea = new JTextArea(LoggingPrintStream.combinedLog);
        this.logTextArea.setEditable(false);
        this.logTextArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        Nitrous.outPrintStream.addLoggingListener(this);
        Nitrous.errPrintStream.addLoggingListener(this);
        this.logScrollPane = new JScrollPane(this.logTextArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.add(this.logScrollPane);
    }
    
    @Override public void logChanged(LoggingPrintStream printStream) {
        this.logTextArea.setText(LoggingPrintStream.combinedLog + "\n");
        // Setting the scroll bar to its maximum keeps the view on the newest line.
        this.logScrollPane.getVerticalScrollBar().setValue(this.logScrollPane.getVerticalScrollBar().getMaximum());
    }
    
    private JTextArea logTextArea;
    private JScrollPane logScrollPane;
}
