/*
 * Checks that the settings panel stores the jar path and the backup choice in PreferenceManager as
 * soon as they change, and that a freshly built panel shows the stored values.
 */
package zalnevio.nitrous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Test;

public class SettingsPanelTest {
    
    @Test public void changesAreSavedAsTheyAreMadeAndShownNextTime() throws Exception {
        LocalModManagerTest.reset();
        SettingsPanel panel = new SettingsPanel();
        // The jar path field is the second child of the panel's first row, and the backup box is
        // the first child of its second row.
        JTextField jarPathField = (JTextField)((Container)panel.getComponent(0)).getComponent(1);
        JCheckBox createBackupsBox = (JCheckBox)((Container)panel.getComponent(1)).getComponent(0);
        assertEquals(PreferenceManager.getStringValue(PreferenceManager.MC_JAR_PATH_KEY), jarPathField.getText());
        assertTrue(createBackupsBox.isSelected());
        jarPathField.setText("/games/minecraft.jar");
        // The box starts selected, so one click turns backups off, and the assertions that follow
        // read the stored value with no other action.
        createBackupsBox.doClick();
        assertEquals("/games/minecraft.jar", PreferenceManager.getStringValue(PreferenceManager.MC_JAR_PATH_KEY));
        assertFalse(PreferenceManager.getBoolValue(PreferenceManager.CREATE_BACKUPS_KEY));
        assertFalse(((JCheckBox)((Container)new SettingsPanel().getComponent(1)).getComponent(0)).isSelected());
    }
}
