/*
 * Tray popup menu with one exit item: its label comes from the application's resource map, and
 * choosing it asks the Controller to exit.
 */
package hr.obderia.b24.ziisc.ui.components.tray;

import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jdesktop.application.Application;
import org.jdesktop.application.Resource;
import org.jdesktop.application.ResourceMap;

public class TrayPopupMenu extends PopupMenu {

    private MenuItem exit = new MenuItem();
    @Resource
    private String exitLabel;

    public void initialize() {
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(getClass());
        // Injection must come before the label is set, or exitLabel is still null.
        resourceMap.injectFields(this);
        exit.setLabel(exitLabel);
        // Each call to initialize attaches another listener and adds the same item again, so a
        // second call would run doExit twice per click.
        exit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            Controller.getInstance().doExit();
             }
        });
        this.add(exit);
    }
}
