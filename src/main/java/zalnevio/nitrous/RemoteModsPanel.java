/*
 * Lists mods from a remote repository, whose address comes from the repository.url system
 * property, and downloads the selected mod on a thread of its own. refreshModList has
 * RemoteModManager fetch from that repository, then fires the model's update so the list redraws.
 * download marks the mod as downloading, shows a progress window that is reused across downloads,
 * and starts the fetch. When the fetch ends, the mark is cleared and the window hidden on the
 * event thread.
 */
package zalnevio.nitrous;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Tab that lists the mods of the repository that the repository.url setting names, and
 * downloads the selected one into Local Mods.
 */
@SuppressWarnings("serial") public class RemoteModsPanel extends JPanel {
    
    public RemoteModsPanel() {
        this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        // An alpha of zero makes the panel see-through, so the tab's own background shows.
        this.setBackground(new Color(0, 0, 0, 0));
        this.setBorder(new EmptyBorder(5, 5, 5, 5));
        
        this.modsListModel = new RemoteModsListModel();
        this.modList = new MouseoverList(this.modsListModel);
        this.modList.setVisibleRowCount(4);
        // This reuses the local renderer and adds the upload date and download state through
        // getDetails. The cast needs every value in the model to be a RemoteMod.
        this.modList.setCellRenderer(new LocalModsListCellRenderer() {
            @Override protected String getDetails(Mod mod) {
                RemoteMod remoteMod = (RemoteMod)mod;
                // A null uploadDate leaves the date part out entirely.
                String uploaded = remoteMod.uploadDate == null ? "" : ", uploaded " + new SimpleDateFormat("yyyy-MM-dd").format(remoteMod.uploadDate);
                return uploaded + (remoteMod.isDownloading ? " (downloading)" : "");
            }
        });
        
        Box actionBox = Box.createHorizontalBox();
        actionBox.add(Box.createHorizontalGlue());
        JButton downloadButton = new JButton("Download");
        downloadButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // getSelectedValue is null when no row is selected, and then nothing happens.
                RemoteMod mod = (RemoteMod)RemoteModsPanel.this.modList.getSelectedValue();
                if (mod != null) RemoteModsPanel.this.download(mod);
            }
        });
        actionBox.add(downloadButton);
        this.add(actionBox);
        this.add(new JScrollPane(this.modList));
    }
    
    public void refreshModList() {
        // MAX_RESULTS, 100, is passed to the manager as the limit for this repository.
        this.modManager.catalogMods(this.repository, MAX_RESULTS);
        this.modsListModel.update();
    }
    
    private void download(final RemoteMod mod) {
        // A second download of a mod that is still downloading is ignored.
        if (mod.isDownloading) return;
        // The flag is set on the event thread before the worker starts, so a second click sees it
        // at once.
        mod.isDownloading = true;
        this.modList.repaint();
        // Created on the first download and reused after that.
        if (this.progressWindow == null) {
            this.progressWindow = new ProgressWindow();
        }
        this.progressWindow.progressBar.setStringPainted(true);
        this.progressWindow.progressBar.setString("Downloading " + mod.name);
        this.progressWindow.setVisible(true);
        new Thread(new Runnable() {
            @Override public void run() {
                RemoteModManager.downloadMod(mod);
                // The flag, the window and the list are changed back on the event thread, as Swing
                // components are touched there.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override public void run() {
                        mod.isDownloading = false;
                        RemoteModsPanel.this.progressWindow.setVisible(false);
                        RemoteModsPanel.this.modList.repaint();
                    }
                });
            }
        }, "Download " + mod.name).start();
    }
    
    private final RemoteModManager modManager = new RemoteModManager();
    private final RemoteModRepository repository = new RemoteModRepository(System.getProperty("repository.url", "http://localhost:8080"));
    private final RemoteModsListModel modsListModel;
    private final MouseoverList modList;
    private ProgressWindow progressWindow = null;
    private static final int MAX_RESULTS = 100;
    
    /**
     * Live view of the manager's mods, holding no copy. Changes show only after update fires.
     */
    @SuppressWarnings("serial") private class RemoteModsListModel extends AbstractListModel {
        @Override public int getSize() {
            // The size is read from the manager's list on each call, so it follows that list even
            // if the list is replaced.
            return RemoteModsPanel.this.modManager.mods.size();
        }
        @Override public Object getElementAt(int index) {
            return RemoteModsPanel.this.modManager.mods.get(index);
        }
        public void update() {
            this.fireContentsChanged(this, 0, this.getSize());
        }
    }
}
