/*
 * Checks that lines printed through Nitrous's out and err print streams both reach the log panel's
 * text area, which sits in the scroll pane that is the panel's first child.
 */
package zalnevio.nitrous;

import static org.junit.Assert.assertTrue;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.Test;

public class LogPanelTest {
    
    @Test public void linesPrintedThroughBothStreamsShowInTheLog() {
        LogPanel logPanel = new LogPanel();
        Nitrous.outPrintStream.println("a line on out");
        Nitrous.errPrintStream.println("a line on err");
        String text = ((JTextArea)((JScrollPane)logPanel.getComponent(0)).getViewport().getView()).getText();
        assertTrue(text, text.contains("a line on out\n"));
        assertTrue(text, text.contains("a line on err\n"));
    }
}
