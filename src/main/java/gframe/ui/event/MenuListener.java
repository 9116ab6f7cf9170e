/*
 * Callback pair receiving a MenuEvent when a menu item is selected or deselected.
 */
package gframe.ui.event;

public interface MenuListener {
    void select(MenuEvent e);
    void deselect(MenuEvent e);
}
