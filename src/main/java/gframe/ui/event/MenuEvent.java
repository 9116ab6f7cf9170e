/*
 * Event carrying the Menu as its source together with the selected item index, as received by
 * MenuListener callbacks.
 */
package gframe.ui.event;

import gframe.ui.Menu;

import java.util.EventObject;

public final class MenuEvent extends EventObject {
    private int selectIndex;
    private Menu menu;

    public MenuEvent(Menu menu, int selectIndex) {
        super(menu);
        this.menu = menu;
        this.selectIndex = selectIndex;
    }

    public Menu getSelectMenu() {
        return menu;
    }

    public int getSelectIndex() {
        return selectIndex;
    }
}
