package zalnevio.nitrous;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JProgressBar;

@SuppressWarnings("serial") public class ProgressWindow extends JFrame {
    
    public ProgressWindow() {
        super("Progress");
        this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        this.setPreferredSize(new Dimension(600, 500));
        // The window shows a progress bar above a log panel fed by both output streams. Closing
        // only hides it.
        ProgressPanel progressPanel = new ProgressPanel();
        this.progressBar = progressPanel.progressBar;
        this.add(progressPanel, BorderLayout.NORTH);
        this.add(new LogPanel());
        
        this.pack();
    }
    
    public JProgressBar progressBar;
}
