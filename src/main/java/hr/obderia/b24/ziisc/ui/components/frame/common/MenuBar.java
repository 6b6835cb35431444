/*
 * Builds the main window's menu bar with three menus and binds each item to an action looked up by
 * key in the controller's application action map, so items share action objects with other
 * controls that use the same keys. The constructor creates and names every component first.
 * initGUI then attaches actions and accelerators, fills the menus in display order, and lets the
 * Swing Application Framework resource map inject text and icons by component name. The controller
 * singleton, with its action map and help set, must exist before a MenuBar is constructed.
 */
package hr.obderia.b24.ziisc.ui.components.frame.common;

import com.jidesoft.swing.JideMenu;

import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.awt.Event;
import java.awt.event.KeyEvent;

import javax.help.CSH;
import javax.swing.ActionMap;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.application.Application;

/**
 * Glavni izbornik aplikacije: Dokument, Navigacija i Pomoc.
 */
public class MenuBar extends JMenuBar {

	/**
	 * Used only to record a failed resource injection, at debug level.
	 */
	private Log log = LogFactory.getLog(MenuBar.class);
	
	private JideMenu file = new JideMenu();
	private JMenuItem newDoc;
	public JMenuItem openDoc;
	public JMenuItem openExtDoc;
	public JMenuItem deleteDoc;
	public JMenuItem sendDoc;
	public JMenuItem archiveDoc;
	private JMenuItem retrieveDocs;
	private JMenuItem exit;
	private JideMenu navigate;
	public JMenuItem prevPage;
	public JMenuItem nextPage;
	public JMenuItem backToTabs;
	public JMenuItem backToList;
	private JMenuItem helpSaveCert;
	private JideMenu help;
	private JMenuItem helpContent;
	private JMenuItem helpServiceEcho;
	private JMenuItem helpConfig;
	private JMenuItem helpAbout;
	private JMenuItem helpReportProblem;

	public MenuBar() {

		// The names set here and below are the keys that injectComponents matches in the
		// properties file, so renaming a component also means renaming its resource entries.
		file.setName("file");

		newDoc = new JMenuItem();
		newDoc.setName("newDoc");

		openDoc = new JMenuItem();
		openDoc.setName("openDoc");

		openExtDoc = new JMenuItem();
		openExtDoc.setName("openExtDoc");

		deleteDoc = new JMenuItem();
		deleteDoc.setName("deleteDoc");

		sendDoc = new JMenuItem();
		sendDoc.setName("sendDoc");
		
		archiveDoc = new JMenuItem();
		archiveDoc.setName("archiveDoc");
		
		retrieveDocs = new JMenuItem();
		retrieveDocs.setName("retrieveDocs");
		
		exit = new JMenuItem();
		exit.setName("exit");
		
		navigate = new JideMenu();
		navigate.setName("navigate");

		prevPage = new JMenuItem();
		prevPage.setName("prevPage");

		nextPage = new JMenuItem();
		nextPage.setName("nextPage");

		backToTabs = new JMenuItem();
		backToTabs.setName("backToTabs");

		backToList = new JMenuItem();
		backToList.setName("backToList");
		
		help = new JideMenu();
		help.setName("help");

		helpContent = new JMenuItem();
		helpContent.setName("helpContent");

		helpServiceEcho = new JMenuItem();
		helpServiceEcho.setName("helpServiceEcho");

		helpSaveCert = new JMenuItem();
		helpSaveCert.setName("helpSaveCert");

		helpConfig = new JMenuItem();
		helpConfig.setName("helpConfig");
		
		helpAbout = new JMenuItem();
		helpAbout.setName("helpAbout");

		helpReportProblem = new JMenuItem();
		helpReportProblem.setName("helpReportProblem");

		initGUI();
	}

	private void initGUI() {
		// Each item's action comes from this map by string key. A key with no entry yields null,
		// which leaves the item without an action.
		ActionMap actionMap = Controller.getInstance().getAppActionMap();
		
		newDoc.setAction(actionMap.get("actionCreateNewDocument"));
		newDoc.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK));
		
		openDoc.setAction(Controller.getInstance().getAppActionMap().get("actionDisplayTabbedDocuments"));
		openDoc.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK));
		
		openExtDoc.setAction(Controller.getInstance().getAppActionMap().get("actionDisplayExternalDocument"));
		
		deleteDoc.setAction(Controller.getInstance().getAppActionMap().get("actionDeleteSelectedDocument"));
		// A modifier mask of 0 means the plain Delete key with no Ctrl, Shift or Alt.
		deleteDoc.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		
		sendDoc.setAction(Controller.getInstance().getAppActionMap().get("actionSendSelectedDocuments"));
		
		archiveDoc.setAction(Controller.getInstance().getAppActionMap().get("actionArchiveSelectedDocument"));
		
		retrieveDocs.setAction(Controller.getInstance().getAppActionMap().get("actionRetrieveDocuments"));
		
		exit.setAction(actionMap.get("actionExit"));

		// Both page items share one action and are told apart by their action command. The command
		// must be set after setAction, because setAction copies the action's own command into the
		// item and would overwrite an earlier value.
		prevPage.setAction(Controller.getInstance().getAppActionMap().get("actionPrevNextPage"));
		prevPage.setActionCommand("cmdPrevPage");
		prevPage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK));		
		
		nextPage.setAction(Controller.getInstance().getAppActionMap().get("actionPrevNextPage"));
		nextPage.setActionCommand("cmdNextPage");
		nextPage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK));		
		
		backToTabs.setAction(Controller.getInstance().getAppActionMap().get("actionDisplayTabbedDocument"));
		backToTabs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));

		backToList.setAction(Controller.getInstance().getAppActionMap().get("actionDisplayDocumentList"));
		// Also set after setAction, for the same reason as the page items.
		backToList.setActionCommand("cmdListUnknown");
		backToList.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));

		// Help contents do not come from the action map. CSH.DisplayHelpFromSource opens the
		// JavaHelp viewer through a broker created from the controller's help set and shows help
		// for the component that fired the event.
		helpContent.addActionListener(new CSH.DisplayHelpFromSource(Controller.getInstance().helpSet.createHelpBroker()));
		helpContent.setAccelerator(KeyStroke.getKeyStroke("F1"));
		
		helpServiceEcho.setAction(Controller.getInstance().getAppActionMap().get("actionHelpServiceEcho"));
		
		helpConfig.setAction(Controller.getInstance().getAppActionMap().get("actionHelpConfig"));
		
		helpAbout.setAction(actionMap.get("actionHelpAbout"));
		
		helpSaveCert.setAction(actionMap.get("actionHelpSaveCert"));
		
		helpReportProblem.setAction(actionMap.get("actionHelpReportProblem"));
		
		// Add order is display order. The help menu below follows this sequence, not the field
		// order.
		file.add(newDoc);
		file.add(openDoc);
		file.add(openExtDoc);
		file.add(deleteDoc);		
		file.add(sendDoc);
		file.add(archiveDoc);
		file.add(retrieveDocs);		
		file.add(exit);

		navigate.add(prevPage);
		navigate.add(nextPage);
		navigate.add(backToTabs);
		navigate.add(backToList);
		
		help.add(helpContent);
		help.add(helpServiceEcho);
		help.add(helpSaveCert);		
		help.add(helpConfig);		
		help.add(helpReportProblem);
		help.add(helpAbout);
		
		// Menus appear left to right in the order they are added.
		add(file);
		add(navigate);
		add(help);
		
		// These are disabled only after setAction, because setAction copies the action's enabled
		// state into the item. Later changes to the action's enabled state still reach the item.
		backToTabs.setEnabled(false);
		backToList.setEnabled(false);
        
		// Injection runs after all actions are set, so text and icons from the properties file
		// override the values the actions supplied.
		try {
			/*
			 * dalje trazi resource iz resources/MenuBar.properties s varijablama
			 * 'xxx' i 'xxx.Action.icon', te ako je nadje, injektira ga u menuItem
			 */
			Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(this);
		} catch (Exception e) {
			// A failed injection does not stop construction. It is logged at debug level, and the
			// items keep whatever text and icons their actions gave them.
			log.debug(e.getMessage(), e);
		}        
	}

}
