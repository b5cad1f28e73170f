/*
 * Transparent panel holding one 300 by 40 progress bar inside a 15-pixel margin; the bar is public
 * so an owner such as ProgressWindow can drive it directly.
 */
package zalnevio.nitrous;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

public class ProgressPanel extends JPanel {
    
    public ProgressPanel() {
        this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        // An alpha of 0 makes the background fully transparent.
        this.setBackground(new Color(0, 0, 0, 0));
        this.setBorder(new EmptyBorder(15, 15, 15, 15));
        
        // Range 0 to 100, shown as indeterminate until a caller sets a value.
        this.progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
        this.progressBar.setIndeterminate(true);
        this.progressBar.setPreferredSize(new Dimension(300, 40));
        this.add(this.progressBar);
        
    }
    
    public JProgressBar progressBar;
}
