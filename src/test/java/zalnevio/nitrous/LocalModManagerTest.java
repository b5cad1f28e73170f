/*
 * Tests cataloging, importing, disabling and deleting local mods, and the Local Mods list's popup
 * menu. Each test starts from reset, which clears the preferences node for the program's package,
 * deletes the save folder and catalogs again. zip and modJson build mod zips and jars under
 * target; InstallModsTest uses them too.
 */
package zalnevio.nitrous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;

import org.junit.Before;
import org.junit.Test;

public class LocalModManagerTest {
    
    @Before public void setUp() throws BackingStoreException {
        reset();
    }
    
    @Test public void importListsTheModAndLeavesOutAZipWithoutModJson() throws IOException {
        LocalModManager.importMod(zip(new File(ZIPS, "alpha.zip"), "mod.json", modJson("alpha", "1.0"), "net/a.class", "alpha"));
        LocalModManager.importMod(zip(new File(ZIPS, "junk.zip"), "readme.txt", "not a mod"));
        // junk.zip has no mod.json, so its folder is unpacked but not listed.
        assertEquals(1, LocalModManager.mods.size());
        LocalMod mod = LocalModManager.mods.get(0);
        // modJson sets the name to the identifier plus " mod".
        assertEquals("alpha mod", mod.name);
        assertTrue(mod.isEnabled);
        assertTrue(new File(mod.directory, "net/a.class").isFile());
        // The folder takes its name from alpha.zip, minus .zip.
        assertEquals(new File(OperatingSystem.getSaveDirectory(), "mods/alpha"), mod.directory);
    }
    
    @Test public void disabledModsHoldsIdentifierAndVersion() throws IOException {
        LocalModManager.importMod(zip(new File(ZIPS, "alpha.zip"), "mod.json", modJson("alpha", "1.0")));
        LocalModManager.importMod(zip(new File(ZIPS, "beta.zip"), "mod.json", modJson("beta", "1.0")));
        HashMap<String, Boolean> disabledMods = new HashMap<String, Boolean>();
        disabledMods.put("alpha-1.0", true);
        // beta-2.0 does not match beta at version 1.0, so only alpha ends up disabled.
        disabledMods.put("beta-2.0", true);
        PreferenceManager.setObjectValue(PreferenceManager.DISABLED_MODS_KEY, disabledMods);
        // isEnabled is set only while cataloging, so the new preference counts only after this
        // call.
        LocalModManager.catalogMods();
        assertFalse(LocalModManager.mods.get(0).isEnabled);
        assertTrue(LocalModManager.mods.get(1).isEnabled);
    }
    
    @Test public void deleteRemovesTheModFolderAndItsRow() throws IOException {
        LocalModManager.importMod(zip(new File(ZIPS, "alpha.zip"), "mod.json", modJson("alpha", "1.0"), "net/a.class", "alpha"));
        File directory = LocalModManager.mods.get(0).directory;
        FileUtility.deleteDirectory(directory);
        // Deleting the folder leaves mods unchanged until catalogMods runs again.
        LocalModManager.catalogMods();
        assertFalse(directory.exists());
        assertTrue(LocalModManager.mods.isEmpty());
    }
    
    @Test public void aPopupTriggerOnReleaseOpensTheMenuThatDisablesTheMod() throws IOException {
        LocalModManager.importMod(zip(new File(ZIPS, "alpha.zip"), "mod.json", modJson("alpha", "1.0")));
        // This expects the panel's second child to be a scroll pane with the mod list as its view.
        JList modList = (JList)((JScrollPane)new LocalModsPanel().getComponent(1)).getViewport().getView();
        // A size is needed so that the point (5, 5) falls on row 0.
        modList.setSize(300, 100);
        // Stands in for the shown list, which a headless test cannot have.
        JLabel source = new JLabel() {
            @Override public Point getLocationOnScreen() {
                return new Point(0, 0);
            }
        };
        // The last mouse listener gets a button-3 release at (5, 5) with popupTrigger true, the
        // argument just before BUTTON3.
        modList.getMouseListeners()[modList.getMouseListeners().length - 1].mouseReleased(new MouseEvent(source, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
        // The open popup is the first element of the selected menu path; its second item is
        // expected to disable the mod.
        JPopupMenu popup = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
        ((JMenuItem)popup.getComponent(1)).doClick();
        assertFalse(LocalModManager.mods.get(0).isEnabled);
    }
    
    /**
     * Starts from no preferences and an empty save folder.
     */
    static void reset() throws BackingStoreException {
        // Clears the user preferences node for the program's package.
        Preferences.userNodeForPackage(Nitrous.class).clear();
        // Deletes the whole save folder, so the following catalog is empty.
        FileUtility.deleteDirectory(OperatingSystem.getSaveDirectory());
        LocalModManager.catalogMods();
    }
    
    /**
     * Names and contents alternate, each content written as UTF-8, so an odd count of strings
     * throws ArrayIndexOutOfBoundsException. Parent folders are made first.
     */
    static File zip(File file, String... namesAndContents) throws IOException {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }
    
    static String modJson(String identifier, String version) {
        // modJson("alpha", "1.0") gives {"name":"alpha mod","identifier":"alpha","version":"1.0"}.
        return "{\"name\":\"" + identifier + " mod\",\"identifier\":\"" + identifier + "\",\"version\":\"" + version + "\"}";
    }
    
    /**
     * A relative path, resolved against the working folder the tests run in.
     */
    static final File ZIPS = new File("target/zips");
}
