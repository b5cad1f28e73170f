/*
 * A 600 by 500 pixel frame holding a LogPanel; closing it, or pressing W with the platform's menu
 * shortcut modifier, only hides it so the same window can be shown again.
 */
package zalnevio.nitrous;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

@SuppressWarnings("serial") public class LogWindow extends JFrame {
    
    public LogWindow() {
        super("Log");
        this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        this.setPreferredSize(new Dimension(600, 500));
        LogPanel logPanel = new LogPanel();
        // WHEN_IN_FOCUSED_WINDOW makes the shortcut work wherever focus sits inside the window.
        logPanel.registerKeyboardAction(new AbstractAction("Close Window") {
            @Override public void actionPerformed(ActionEvent evt) {
                LogWindow.this.setVisible(false);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.add(logPanel);
        this.pack();
    }
}
