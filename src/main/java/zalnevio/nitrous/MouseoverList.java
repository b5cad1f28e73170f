/*
 * A JList whose public mouseover field holds the index of the row under the pointer, or -1 when
 * the pointer is over no row or has left the list, repainting on each move so a renderer can
 * highlight that row.
 */
package zalnevio.nitrous;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JList;
import javax.swing.ListModel;

@SuppressWarnings("serial") public class MouseoverList extends JList {
    public MouseoverList(ListModel dataModel) {
        super(dataModel);
        this.addMouseMotionListener(new MouseMotionAdapter() {
            @Override public void mouseMoved(MouseEvent e) {
                MouseoverList.this.mouseover = locationToIndex(new Point(e.getX(), e.getY()));
                // locationToIndex snaps to the nearest row, so a point in empty space below the
                // last row is treated as no row.
                if (MouseoverList.this.mouseover >= 0 && !MouseoverList.this.getCellBounds(MouseoverList.this.mouseover, MouseoverList.this.mouseover).contains(e.getPoint())) {
                    MouseoverList.this.mouseover = -1;
                }
                MouseoverList.this.repaint();
            }
        });
        this.addMouseListener(new MouseAdapter() {
            @Override public void mouseExited(MouseEvent e) {
                MouseoverList.this.mouseover = -1;
                MouseoverList.this.repaint();
            }
        });
    }
    public int mouseover = -1;
}
