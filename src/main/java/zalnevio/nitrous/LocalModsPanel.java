/*
 * Builds the local-mods tab: a row with a progress bar and View Log and Install Mods buttons,
 * above a scrollable list of the mods held in LocalModManager.mods. The panel registers as an
 * install listener, so the install callbacks drive the progress bar and re-enable the install
 * button, while button clicks come back through actionPerformed. The list reads the shared static
 * mod list directly through an inner list model; refreshModList catalogs that list again and then
 * redraws the rows, while updateListModel only redraws. Right-clicking a row opens a menu to open
 * the mod's folder, disable or enable it in the preferences, or delete it.
 */
package zalnevio.nitrous;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial") public class LocalModsPanel extends JPanel implements ActionListener, InstallListener {
    
    public LocalModsPanel() {
        this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        this.setBackground(new Color(0, 0, 0, 0));
        this.setBorder(new EmptyBorder(5, 5, 5, 5));
        
        // From here on the install callbacks below update this panel's progress bar and install
        // button.
        LocalModManager.addInstallListener(this);
        
        Box actionBox = Box.createHorizontalBox();
        
        // Range is 0 to 100 and progressChanged passes its value straight in; the painted string
        // shows the percentage until a status text is set, and the status text after that.
        this.progressBar = new JProgressBar(0, 100);
        this.progressBar.setStringPainted(true);
        actionBox.add(Box.createHorizontalStrut(1));
        actionBox.add(this.progressBar);
        actionBox.add(Box.createHorizontalGlue());
        
        this.viewLogButton = new JButton("View Log");
        this.viewLogButton.addActionListener(this);
        actionBox.add(this.viewLogButton);
        this.installModsButton = new JButton("Install Mods");
        this.installModsButton.addActionListener(this);
        actionBox.add(this.installModsButton);
        this.add(actionBox);
        
        this.modsListModel = new LocalModsListModel();
        // Final so the anonymous mouse listener and the popup actions can refer to it.
        final MouseoverList modList = new MouseoverList(this.modsListModel);
        modList.addMouseListener(new MouseAdapter() {
            @Override public void mousePressed(MouseEvent e) {
                // locationToIndex gives -1 only for an empty list and otherwise snaps to the
                // nearest row, so the bounds check keeps a click in empty space below the last row
                // from opening a menu.
                int modIndex = modList.locationToIndex(e.getPoint());
                if (modIndex >= 0 && modList.getCellBounds(modIndex, modIndex).contains(e.getPoint())){
                    // isPopupTrigger depends on the platform: some report it on the press, others
                    // on the release, so mouseReleased comes through here too.
                    if (e.isPopupTrigger()) {
                        // The row index is also an index into LocalModManager.mods, because the
                        // list model reads that same list in order.
                        final LocalMod mod = LocalModManager.mods.get(modIndex);
                        JPopupMenu popup = new JPopupMenu();
                        JMenuItem openItem = new JMenuItem("Open Folder");
                        openItem.addActionListener(new ActionListener() {
                            @Override public void actionPerformed(ActionEvent e) {
                                try {
                                    // Desktop.open throws IOException when no application can open
                                    // the folder or launching fails, and IllegalArgumentException
                                    // when the folder does not exist; both are shown to the user
                                    // as a message.
                                    Desktop.getDesktop().open(mod.directory);
                                } catch (IOException ex) {
                                    JOptionPane.showMessageDialog(modList, ex);
                                } catch (IllegalArgumentException ex) {
                                    JOptionPane.showMessageDialog(modList, ex);
                                }
                            }
                        });
                        popup.add(openItem);
                        if (mod.isEnabled) {
                            JMenuItem disableItem = new JMenuItem("Disable");
                            disableItem.addActionListener(new ActionListener() {
                                @SuppressWarnings("unchecked") @Override public void actionPerformed(ActionEvent e) {
                                    // The flag changes in memory first; the disabled set in
                                    // preferences is keyed by identifier, a hyphen and version, so
                                    // a mod "foo" at version "1.2" is stored as "foo-1.2" mapped
                                    // to true.
                                    mod.isEnabled = false;
                                    HashMap<String, Boolean> disabledMods = (HashMap<String, Boolean>)PreferenceManager.getObjectValue(PreferenceManager.DISABLED_MODS_KEY);
                                    // With nothing stored yet, or stored data that could not be
                                    // read back, a new map is started.
                                    if (disabledMods == null) { 
                                        disabledMods = new HashMap<String, Boolean>();
                                    }
                                    disabledMods.put(mod.identifier + "-" + mod.version, true);
                                    // The map read from preferences is a deserialized copy, so it
                                    // has to be written back for the change to persist.
                                    PreferenceManager.setObjectValue(PreferenceManager.DISABLED_MODS_KEY, disabledMods);
                                    // Catalogs the mods again and redraws so the row reflects the
                                    // new state.
                                    refreshModList();
                                }
                            });
                            popup.add(disableItem);
                        } else {
                            JMenuItem enableItem = new JMenuItem("Enable");
                            enableItem.addActionListener(new ActionListener() {
                                @SuppressWarnings("unchecked") @Override public void actionPerformed(ActionEvent e) {
                                    mod.isEnabled = true;
                                    HashMap<String, Boolean> disabledMods = (HashMap<String, Boolean>)PreferenceManager.getObjectValue(PreferenceManager.DISABLED_MODS_KEY);
                                    // With no stored map there is nothing to remove, so the
                                    // preference is left unwritten.
                                    if (disabledMods != null) {
                                        // The key must be built exactly as in the Disable action,
                                        // or the entry would stay behind.
                                        disabledMods.remove(mod.identifier + "-" + mod.version);
                                        PreferenceManager.setObjectValue(PreferenceManager.DISABLED_MODS_KEY, disabledMods);
                                    }
                                    refreshModList();
                                }
                            });
                            popup.add(enableItem);
                        }
                        JMenuItem deleteItem = new JMenuItem("Delete");
                        deleteItem.addActionListener(new ActionListener() {
                            @Override public void actionPerformed(ActionEvent e) {
                                // Any answer but Yes, including closing the dialog, cancels the
                                // deletion.
                                if (JOptionPane.showConfirmDialog(null, "Are you sure you want to delete " + mod.name + "?", "Delete Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
                                // The directory is removed before the mods are catalogued again,
                                // so the next catalog runs without it.
                                FileUtility.deleteDirectory(mod.directory);
                                refreshModList();
                            }
                        });
                        popup.add(deleteItem);
                        // The menu opens at the click point, in the coordinates of the list that
                        // received the event.
                        popup.show((Component)e.getSource(), e.getPoint().x, e.getPoint().y);
                    }
                }
            }
            @Override public void mouseReleased(MouseEvent e) {
                this.mousePressed(e);
            }
        });
        // The scroll pane sizes its viewport to four rows; further mods scroll.
        modList.setVisibleRowCount(4);
        modList.setCellRenderer(new LocalModsListCellRenderer());
        this.add(new JScrollPane(modList));
    }
    
    @Override public void actionPerformed(ActionEvent e) {
        // Both buttons share this listener, so the event source tells them apart.
        if (e.getSource() == this.installModsButton) {
            // A click while an install is already running does nothing.
            if (!LocalModManager.isInstalling) {
                LocalModManager.installMods();
                // The flag is read after installMods returns, so the button stays disabled only if
                // an install is still running; installationEnded enables it again.
                this.installModsButton.setEnabled(!LocalModManager.isInstalling);
            }
        } else if (e.getSource() == this.viewLogButton) {
            // The log window is built on the first click and reused; closing it only hides it, so
            // later clicks show the same window.
            if (this.logWindow == null) {
                this.logWindow = new LogWindow();
                // The window opens 200 and 130 pixels right of and below the main window's corner.
                final Point location = this.getTopLevelAncestor().getLocation();
                this.logWindow.setLocation(location.x + 200, location.y + 130);
            }
            this.logWindow.setVisible(true);
        }
    }
    
    @Override public void installationStarted() {
        // The bar shows no value until the first progress report, which switches indeterminate
        // mode off.
        this.progressBar.setString("Initializing");
        this.progressBar.setIndeterminate(true);
    }
    
    /**
     * Restores the button after an install; the bar keeps its last status and value.
     */
    @Override public void installationEnded() {
        this.installModsButton.setText("Install Mods");
        this.installModsButton.setEnabled(true);
    }
    
    @Override public void statusChanged(String status) {
        this.progressBar.setString(status);
    }
    
    @Override public void progressChanged(int progress) {
        this.progressBar.setIndeterminate(false);
        this.progressBar.setValue(progress);
    }
    
    /**
     * Asks LocalModManager to catalog its mods again, then redraws; updateListModel alone suffices
     * when the list is already current, as after an import in MainWindow.
     */
    public void refreshModList() {
        LocalModManager.catalogMods();
        this.updateListModel();
    }
    
    public void updateListModel() {
        this.modsListModel.update();
    }
    
    private LogWindow logWindow = null;
    private JProgressBar progressBar;
    private JButton viewLogButton;
    private JButton installModsButton;
    private LocalModsListModel modsListModel;
    
    /**
     * Keeps no copy: size and rows come live from LocalModManager.mods, so update must be called
     * after that list changes for the JList to redraw.
     */
    @SuppressWarnings("serial") private class LocalModsListModel extends AbstractListModel {
        @Override public int getSize() {
            return LocalModManager.mods.size();
        }
        @Override public Object getElementAt(int index) {
            return LocalModManager.mods.get(index);
        }
        public void update() {
            // Reports the whole range as changed so every row is redrawn.
            this.fireContentsChanged(this, 0, this.getSize());
        }
    }
}
