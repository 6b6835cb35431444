package hr.obderia.b24.ziisc.ui.components.frame.panel;

import com.jidesoft.swing.JideButton;

import hr.obderia.b24.ziisc.ui.components.frame.model.DocumentsTableModel;
import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import org.jdesktop.application.Application;
import org.jdesktop.application.Resource;

/**
 * Toolbar above the document list, holding paging buttons around a page-size combo, a hidden inbox
 * filter combo, a filter text field with a filter button, and a back-to-tabs button. Every control
 * forwards to the Controller, either directly or through named actions from its action map. Prev
 * and next share one action and are told apart by their action commands. Resources are injected
 * from DocumentsTableModel's map before the GUI is built, then from this class's map for named
 * components at the end.
 */
public class ListNavigatorPanel
		extends JPanel
{
	
	public JideButton prevButton;
	private JPanel navigatorPanel;
	public JTextField filterTextField;
	public JComboBox pageSizeComboBox;
	public JComboBox filterComboBox;
	private JideButton filterButton;
	public JideButton backButton;
	public JideButton nextButton;
	/**
	 * Filled by the field injection in the constructor from DocumentsTableModel's resource map.
	 */
	@Resource(key = "docsPerPage")
	public int pageSize;
	
	/**
	 * Used here as the combo's initial choice and by ListDocumentsPanel for its first-page title.
	 */
	public static final int defaultPageSize = 30;
	
	/**
	 * Labels of the inbox filter combo, in the order they appear.
	 */
	public static final String FILTER_COMBO_BOX_ALL = "Svi dokumenti";
	public static final String FILTER_COMBO_BOX_RESP = "Moji dokumenti";
	public static final String FILTER_COMBO_BOX_SRVC = "Carinski dokumenti";

	public ListNavigatorPanel()
	{
		super();
		
		// injecting
		org.jdesktop.application.Application.getInstance().getContext().getResourceMap(DocumentsTableModel.class).injectFields(this);
		
		initGUI();
	}
	
	private void initGUI()
	{
		// Any exception while building is printed, and the panel is left partly built.
		try
		{
			
			GroupLayout thisLayout = new GroupLayout(this);
			this.setLayout(thisLayout);
			this.setPreferredSize(new java.awt.Dimension(731, 26));
			this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			navigatorPanel = new JPanel();
			BorderLayout jPanel1Layout = new BorderLayout();
			navigatorPanel.setLayout(jPanel1Layout);
			// Page sizes are strings from 5 to 50 in steps of 5; each one must parse as an integer
			// for the listener below.
			ComboBoxModel pageSizeComboBoxModel = new DefaultComboBoxModel(
					new String[] {
							"5", "10", "15", "20", "25", "30", "35", "40", "45", "50" });
			pageSizeComboBox = new JComboBox();
			navigatorPanel.add( pageSizeComboBox, BorderLayout.CENTER );
			pageSizeComboBox.setModel(pageSizeComboBoxModel);
			// The default is selected before the listener is attached, so startup does not call
			// doChangePageSize; "30" matches defaultPageSize.
			pageSizeComboBox.setSelectedItem( String.valueOf( defaultPageSize ) );
			pageSizeComboBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Example: choosing "15" calls doChangePageSize(15).
					Controller.getInstance().doChangePageSize( Integer.parseInt( pageSizeComboBox.getSelectedItem().toString() ) );
				}
			});
			
			prevButton = new JideButton();
			navigatorPanel.add(prevButton, BorderLayout.WEST);
			prevButton.setName("prevButton");
			// Prev and next share one action. setActionCommand comes after setAction because
			// setAction replaces the button's command with the action's own.
			prevButton.setAction( Controller.getInstance().getAppActionMap().get("actionPrevNextPage") );
			prevButton.setActionCommand( "cmdPrevPage" );
			prevButton.setSize(25, 22);
			prevButton.setPreferredSize(new java.awt.Dimension(25, 22));
			nextButton = new JideButton();
			navigatorPanel.add(nextButton, BorderLayout.EAST);
			nextButton.setName("nextButton");
			nextButton.setAction( Controller.getInstance().getAppActionMap().get("actionPrevNextPage") );
			nextButton.setActionCommand( "cmdNextPage" );
			nextButton.setPreferredSize(new java.awt.Dimension(25, 22));
			backButton = new JideButton();
			backButton.setName("backButton");
			backButton.setAction( Controller.getInstance().getAppActionMap().get("actionDisplayTabbedDocument") );
			// Stays disabled until a document tab exists; DocumentContentPanel turns it on and
			// off.
			backButton.setEnabled( false );
			
			filterTextField = new JTextField();
			//when enter perform action
			filterTextField.addKeyListener( new KeyListener(){
				
				@Override
				public void keyTyped(KeyEvent e)
				{}
				
				@Override
				public void keyReleased(KeyEvent e)
				{}
				
				@Override
				public void keyPressed(KeyEvent e)
				{
					// Pressing Enter in the field calls doFilterRows with a null event.
					if( e.getKeyCode() == KeyEvent.VK_ENTER )
						Controller.getInstance().doFilterRows( null );
				}
			});
			
			ComboBoxModel filterComboBoxModel = new DefaultComboBoxModel(
					new String[] { FILTER_COMBO_BOX_ALL, FILTER_COMBO_BOX_RESP, FILTER_COMBO_BOX_SRVC });
			filterComboBox = new JComboBox();
			filterComboBox.setModel(filterComboBoxModel);
			// Hidden here; it has to be made visible from elsewhere.
			filterComboBox.setVisible( false ); // show only for inbox
			// The action fires whenever the selection changes.
			filterComboBox.setAction( Controller.getInstance().getAppActionMap().get("actionFilterInboxRows") );
			
			filterButton = new JideButton();
			filterButton.setName("filterButton");
			filterButton.setAction( Controller.getInstance().getAppActionMap().get("actionFilterRows") );
			
			// Every control is top-aligned; only the text field can grow taller than its preferred
			// 22 pixels.
			thisLayout.setVerticalGroup(thisLayout.createParallelGroup()
					.addComponent(navigatorPanel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
					.addComponent(backButton, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(filterButton, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(filterTextField, GroupLayout.Alignment.LEADING, 0, 22, Short.MAX_VALUE)
					.addComponent(filterComboBox, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));
			// Left to right: paging group, filter combo, text field, filter button, a stretchable
			// gap, then the back button, which the gap pushes to the right edge.
			thisLayout.setHorizontalGroup(thisLayout.createSequentialGroup()
					.addComponent(navigatorPanel, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
					.addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
					.addComponent(filterTextField, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
					.addComponent(filterButton, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
					.addGap(0, 140, Short.MAX_VALUE)
					.addComponent(backButton, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE));
			
			// Must follow every setName call, since it applies resources by component name.
			org.jdesktop.application.Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(this);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
