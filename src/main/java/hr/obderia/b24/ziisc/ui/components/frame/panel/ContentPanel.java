/*
 * Lays out the main window content: tool bar on top, a split pane with the navigator buttons and
 * the document area in the middle, and the status bar at the bottom. The constructor creates each
 * part and registers it with the Controller singleton before the layout is built, so Controller
 * actions can reach these components.
 */
package hr.obderia.b24.ziisc.ui.components.frame.panel;

import com.jidesoft.swing.JideSplitPane;

import hr.obderia.b24.ziisc.ui.components.frame.common.StatusBar;
import hr.obderia.b24.ziisc.ui.components.frame.common.ToolBar;
import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ContentPanel extends JPanel {
	
	private Log log = LogFactory.getLog(ContentPanel.class);
	
	/**
	 * Created by the field initializer, before the constructor body runs.
	 */
	private ToolBar toolBar = new ToolBar();
	private StatusBar statusBar;
	private NavigatorButtonPanel navigatorButtonPanel;
	private DocumentContentPanel documentContentPanel;
	
	public ContentPanel() {
		// manage reference to toolBar buttons on Controller
		Controller.getInstance().setToolBar(toolBar);
		// manage reference to navigatorButtonPanel on Controller
		navigatorButtonPanel = new NavigatorButtonPanel();
		Controller.getInstance().setNavigatorButtonPanel(navigatorButtonPanel);
		// manage reference to documentContentPanel on Controller
		documentContentPanel = new DocumentContentPanel();
		Controller.getInstance().setDocumentContentPanel(documentContentPanel);
		// manage reference to statusBar
		statusBar = new StatusBar();
		Controller.getInstance().setStatusBar(statusBar);
		// init gui
		initGUI();
	}

	private void initGUI() {
		try {
			this.setPreferredSize(new Dimension(1050, 650));
			this.setLayout(new BorderLayout());
			this.add(toolBar, BorderLayout.NORTH);
			// Panes appear in the order added: navigator first, document content second.
			JideSplitPane splitPanel = new JideSplitPane();
			// nav and doc panels
			splitPanel.addPane(navigatorButtonPanel);
			splitPanel.addPane(documentContentPanel);
			this.add(splitPanel, BorderLayout.CENTER);
			this.add(statusBar, BorderLayout.SOUTH);
		} catch (Exception e) {
			// A layout failure is only logged at debug level.
			log.debug(e.getMessage(), e);
		}
	}
}
