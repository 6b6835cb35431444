/*
 * Tray icon whose tooltip text comes from the application's resource map and whose popup is a
 * TrayPopupMenu; initialize must be called after construction to inject the tooltip and attach the
 * menu.
 */
package hr.obderia.b24.ziisc.ui.components.tray;

import java.awt.Image;
import java.awt.TrayIcon;

import org.jdesktop.application.Application;
import org.jdesktop.application.Resource;
import org.jdesktop.application.ResourceMap;

public class SignatureTrayIcon extends TrayIcon {

    private TrayPopupMenu menu = new TrayPopupMenu();
    @Resource
    private String toolTip;

    public SignatureTrayIcon(Image image) {
        super(image);
    }

    public void initialize() {
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(getClass());
        resourceMap.injectFields(this);
        this.setImageAutoSize(true);
        // toolTip holds its text only after injectFields has run above.
        this.setToolTip(toolTip);
        menu.initialize();
        this.setPopupMenu(menu);
    }
}
