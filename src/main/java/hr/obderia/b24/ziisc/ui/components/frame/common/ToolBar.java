/*
 * Toolbar whose document buttons use the same action-map keys as the menu bar's File items, so
 * each button and its matching menu item run one shared action. One further button opens a fixed
 * web page in the system browser. The constructor creates and names the components and lays them
 * out with GroupLayout, then initGUI attaches actions and injects icons from the resource map by
 * component name. The controller singleton must be ready before construction.
 */
package hr.obderia.b24.ziisc.ui.components.frame.common;

import com.jidesoft.swing.JideButton;

import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.application.Application;

/**
 * Toolbar sadrzi buttons:
 * 
 * <pre>
 * Novi, Otvori, Obrisi, Pohrani, Slanje dokumenta, Dohvat, Carina
 * </pre>
 */
public class ToolBar extends JToolBar {
	/**
	 * Static, so shared by every toolbar. It records only failures to open the browser.
	 */
	private static Log log = LogFactory.getLog(ToolBar.class);
	
	public JideButton createButton = new JideButton();
	public JideButton retrieveButton;
	/**
	 * Sits between the archive and send buttons in the horizontal layout.
	 */
	private Separator separator;
	public JideButton carinaButton;
	public JideButton archiveButton;
	public JideButton openButton;
	public JideButton deleteButton;
	public JideButton sendButton;

	public ToolBar() {
		createButton.setName("createButton");
		openButton = new JideButton();
		openButton.setName("openButton");
		deleteButton = new JideButton();
		deleteButton.setName("deleteButton");
		sendButton = new JideButton();
		sendButton.setName("sendButton");
		archiveButton = new JideButton();
		archiveButton.setName("archiveButton");
		retrieveButton = new JideButton();
		retrieveButton.setName("retrieveButton");
		carinaButton = new JideButton();
		carinaButton.setName("carinaButton");
		separator = new JToolBar.Separator();
		GroupLayout thisLayout = new GroupLayout(this);
		this.setLayout(thisLayout);
		// Vertically, all components share one baseline-aligned row. Buttons have a minimum of 0
		// and a maximum of Short.MAX_VALUE, so they stretch to the toolbar height; the separator
		// prefers 2 pixels and is centered.
		thisLayout.setVerticalGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(this.createButton, GroupLayout.Alignment.BASELINE, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(this.openButton, GroupLayout.Alignment.BASELINE, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(this.deleteButton, GroupLayout.Alignment.BASELINE, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(this.archiveButton, GroupLayout.Alignment.BASELINE, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(this.sendButton, GroupLayout.Alignment.BASELINE, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(this.retrieveButton, GroupLayout.Alignment.BASELINE, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(this.carinaButton, GroupLayout.Alignment.BASELINE, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(this.separator, GroupLayout.Alignment.CENTER, 0, 2, Short.MAX_VALUE));
		// Horizontally, each component has min and max of PREFERRED_SIZE, which pins it at the
		// given width, e.g. 43 for createButton. The gap before carinaButton (min 0, preferred 43,
		// unbounded max) absorbs any extra width and pushes that button to the right edge.
		thisLayout
				.setHorizontalGroup(thisLayout
						.createSequentialGroup()
						.addComponent(this.createButton, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
						.addComponent(this.openButton, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
						.addComponent(this.deleteButton, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
						.addComponent(this.archiveButton, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(this.separator, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(this.sendButton, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
						.addComponent(this.retrieveButton, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE).addGap(0, 43, Short.MAX_VALUE)
						.addComponent(this.carinaButton, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE));

		initGUI();
	}

	private void initGUI() {
		setBorder(BorderFactory.createEtchedBorder());
		
		// Enabling or disabling one of these shared actions changes both the button and its
		// matching menu item.
		createButton.setAction(Controller.getInstance().getAppActionMap().get("actionCreateNewDocument"));
		openButton.setAction(Controller.getInstance().getAppActionMap().get("actionDisplayTabbedDocuments"));
		deleteButton.setAction(Controller.getInstance().getAppActionMap().get("actionDeleteSelectedDocument"));
		sendButton.setAction(Controller.getInstance().getAppActionMap().get("actionSendSelectedDocuments"));
		archiveButton.setAction(Controller.getInstance().getAppActionMap().get("actionArchiveSelectedDocument"));
		retrieveButton.setAction(Controller.getInstance().getAppActionMap().get("actionRetrieveDocuments"));
		// This button has no action-map action; it opens a fixed address in the platform browser.
		carinaButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Desktop.getDesktop throws when the platform has no desktop support, and
					// browse throws on I/O or launch errors. The catch below handles both, so no
					// exception leaves the click handler.
					Desktop.getDesktop().browse(new URI("http://www.synodor.hr"));
				} catch (Exception ex) {
					// The user sees no message; the failure appears only in the error log.
					log.error("Ne mogu otvoriti browser!", ex);
				}				
			}
		});
		
        /*
         * dalje trazi resource iz resources/ToolBar.properties s varijablama 'ToolBar.Button.xx.icon',
         * te ako ih nadje, pripise ih u button
         */
		Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(this);
	}

}
