/*
 * Switches between the document list and a tabbed pane of open documents, as two cards of a
 * CardLayout. Whenever the selected document tab changes, the listener enables the back controls
 * and restores the sub-tab index shared through DocumentTabbedPanel.selectedIndex. When the last
 * tab is closed, the listener returns to the list and disables those controls.
 */
package hr.obderia.b24.ziisc.ui.components.frame.panel;

import com.jidesoft.swing.JideTabbedPane;

import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DocumentContentPanel
	extends JPanel
{

	public static final String								CARD_LIST_DOCUMENTS					= "cardListDocuments";				// NOI18N
	public static final String								CARD_DISPLAY_TABBED_DOCUMENTS = "cardDisplayTabbedDocuments";	// NOI18N
	/**
	 * Starts as the list card; this class never updates it.
	 */
	public String															visibleCard										= CARD_LIST_DOCUMENTS;				// NOI18N
	public ListDocumentsPanel									listDocumentsPanel						= new ListDocumentsPanel();
	public JideTabbedPane											mainTabbedPane								= new JideTabbedPane();

	public DocumentContentPanel()
	{
		super();

		mainTabbedPane.setTabShape(JideTabbedPane.SHAPE_WINDOWS);
		mainTabbedPane.setShowCloseButtonOnTab(true);
		// Also fires when a tab is closed, which is how the empty-pane case below is detected.
		mainTabbedPane.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				listDocumentsPanel.listNavigatorPanel.backButton.setEnabled(true);
				Controller.getInstance().menuBar.backToTabs.setEnabled(true);
				// Every tab must be a MainDocumentPanel, or this cast fails.
				MainDocumentPanel mainDocumentPanel = (MainDocumentPanel)mainTabbedPane.getSelectedComponent();
				// The selected component is null only when no tabs remain.
				if (mainDocumentPanel == null)
				{
					// no open documents left, return to the list
					Controller.getInstance().doDisplayDocumentList(new ActionEvent("", 0, ""));
					listDocumentsPanel.listNavigatorPanel.backButton.setEnabled(false);
					Controller.getInstance().menuBar.backToTabs.setEnabled(false);
					return;
				}
				// All documents share one static index, so switching documents keeps the same
				// sub-tab open, such as the payload tab.
				mainDocumentPanel.documentTabbedPanel.setSelectedIndex(DocumentTabbedPanel.selectedIndex);
			}
		});
		
		initGUI();
	}

	private void initGUI()
	{
		CardLayout thisLayout = new CardLayout();
		this.setLayout(thisLayout);
		thisLayout.preferredLayoutSize(this);

		// Added first, so the list card is the one shown initially.
		this.add(listDocumentsPanel, CARD_LIST_DOCUMENTS);
		this.add(mainTabbedPane, CARD_DISPLAY_TABBED_DOCUMENTS);
	}

}
