/*
 * Main application frame: a File menu with an Import action above three tabs for local mods,
 * downloadable mods and options. Selecting the first or second tab makes that panel reload its mod
 * list; the options tab triggers nothing. Import asks for a file with a native dialog that starts
 * at the last imported path, remembers the choice in preferences, hands the file to
 * LocalModManager and redraws the local list without cataloguing it again. Closing the frame exits
 * the program.
 */
package zalnevio.nitrous;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial") public class MainWindow extends JFrame {
    
    public MainWindow() {
        super("Nitrous");
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.setResizable(false);
        setupMenuBar();
        this.tabbedPane = new JTabbedPane();
        this.localModsPanel = new LocalModsPanel();
        this.remoteModsPanel = new RemoteModsPanel();
        this.settingsPanel = new SettingsPanel();
        // The listener is added before the tabs, so adding the first tab, which becomes selected,
        // fires a change and loads the local list at startup.
        this.tabbedPane.addChangeListener(new ChangeListener() {
            @Override public void stateChanged(ChangeEvent e) {
                int selectedIndex = MainWindow.this.tabbedPane.getSelectedIndex();
                // Indices follow the addTab order below: 0 is local, 1 is downloadable, 2 is
                // options.
                if (selectedIndex == 0) {
                    MainWindow.this.localModsPanel.refreshModList();
                } else if (selectedIndex == 1) {
                    MainWindow.this.remoteModsPanel.refreshModList();
                }
            }
        });
        this.tabbedPane.addTab("Local Mods", this.localModsPanel);
        this.tabbedPane.addTab("Downloadable Mods", this.remoteModsPanel);
        this.tabbedPane.addTab("Options", this.settingsPanel);
        this.add(this.tabbedPane);
        this.pack();
    }
    
    private void setupMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        JMenuItem importItem = new JMenuItem("Import...", KeyEvent.VK_I);
        importItem.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // FileDialog is AWT's native chooser; setVisible blocks until the user picks a
                // file or cancels.
                FileDialog fd = new FileDialog(MainWindow.this);
                final String lastImport = PreferenceManager.getStringValue(PreferenceManager.LAST_IMPORT_KEY);
                if (lastImport != null) {
                    // A stored path is split into its folder and file name, so the dialog opens
                    // where the last import was and preselects that file.
                    fd.setDirectory(new File(lastImport).getParent());
                    fd.setFile(new File(lastImport).getName());
                }
                fd.setVisible(true);
                // getFile is null on cancel, so nothing is imported or remembered.
                if (fd.getFile() != null) {
                    final File modZip = new File(fd.getDirectory(), fd.getFile());
                    PreferenceManager.setStringValue(PreferenceManager.LAST_IMPORT_KEY, modZip.getAbsolutePath());
                    LocalModManager.importMod(modZip);
                    // Only the model is redrawn; the mods are not catalogued again here.
                    MainWindow.this.localModsPanel.updateListModel();
                }
            }
        });
        fileMenu.add(importItem);
        menuBar.add(fileMenu);
        this.setJMenuBar(menuBar);
    }
    
    private final JTabbedPane tabbedPane;
    private final SettingsPanel settingsPanel;
    private final LocalModsPanel localModsPanel;
    private final RemoteModsPanel remoteModsPanel;
}
