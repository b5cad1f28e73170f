/*
 * Options tab with a text field for the game jar's path and a checkbox for backups. Both show the
 * stored PreferenceManager values when built and write each change straight back. install reads
 * these same keys, so it uses whatever was last typed or ticked.
 */
package zalnevio.nitrous;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Options tab. Each change is saved to PreferenceManager at once, with no separate Save step.
 */
@SuppressWarnings("serial") public class SettingsPanel extends JPanel {
    
    public SettingsPanel() {
        this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        this.setBackground(new Color(0, 0, 0, 0));
        this.setBorder(new EmptyBorder(5, 5, 5, 5));
        
        Box jarPathBox = Box.createHorizontalBox();
        jarPathBox.add(new JLabel("Minecraft jar: "));
        // The field starts with the stored jar path.
        this.jarPathField = new JTextField(PreferenceManager.getStringValue(PreferenceManager.MC_JAR_PATH_KEY));
        this.jarPathField.getDocument().addDocumentListener(new DocumentListener() {
            // Insert and remove both go to changedUpdate, so each keystroke stores the field's
            // full text, not just the change.
            @Override public void insertUpdate(DocumentEvent e) {
                this.changedUpdate(e);
            }
            @Override public void removeUpdate(DocumentEvent e) {
                this.changedUpdate(e);
            }
            @Override public void changedUpdate(DocumentEvent e) {
                PreferenceManager.setStringValue(PreferenceManager.MC_JAR_PATH_KEY, SettingsPanel.this.jarPathField.getText());
            }
        });
        jarPathBox.add(this.jarPathField);
        // Keeps the field one line high in the tab.
        jarPathBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, this.jarPathField.getPreferredSize().height));
        this.add(jarPathBox);
        
        // The checkbox starts from the stored backup setting.
        this.createBackupsBox = new JCheckBox("Create backups", PreferenceManager.getBoolValue(PreferenceManager.CREATE_BACKUPS_KEY));
        this.createBackupsBox.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // isSelected is read after the click, so it gives the new state that is stored.
                PreferenceManager.setBoolValue(PreferenceManager.CREATE_BACKUPS_KEY, SettingsPanel.this.createBackupsBox.isSelected());
            }
        });
        // Not opaque, so the panel's see-through background shows behind the checkbox.
        this.createBackupsBox.setOpaque(false);
        Box createBackupsRow = Box.createHorizontalBox();
        createBackupsRow.add(this.createBackupsBox);
        // Glue after the checkbox keeps it at the left edge.
        createBackupsRow.add(Box.createHorizontalGlue());
        this.add(createBackupsRow);
        // Vertical glue takes the spare height, so the rows stay at the top.
        this.add(Box.createVerticalGlue());
    }
    
    private JTextField jarPathField;
    private JCheckBox createBackupsBox;
}
