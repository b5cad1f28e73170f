package zalnevio.nitrous;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

/**
 * Shows a mod's name, version, author and short description. A disabled mod is greyed out, and
 * the row under the pointer of a MouseoverList is highlighted.
 */
@SuppressWarnings("serial") public class LocalModsListCellRenderer extends DefaultListCellRenderer {
    
    @Override public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        Mod mod = (Mod)value;
        this.setText("<html><b>" + mod.name + "</b> " + mod.version + " by " + mod.author + this.getDetails(mod) + "<br>" + mod.shortDescription + "</html>");
        this.setBorder(new EmptyBorder(5, 5, 5, 5));
        if (value instanceof LocalMod && !((LocalMod)value).isEnabled) {
            this.setForeground(Color.GRAY);
        }
        if (!isSelected && list instanceof MouseoverList && ((MouseoverList)list).mouseover == index) {
            this.setBackground(MOUSEOVER_COLOR);
        }
        return this;
    }
    
    /**
     * Text shown after the author; other lists of mods add their own.
     */
    protected String getDetails(Mod mod) {
        return "";
    }
    
    private static final Color MOUSEOVER_COLOR = new Color(200, 215, 240);
}
