/*
 * Displays one open document: a top bar with the message ID field, a hidden external-path button
 * and a back button; the DocumentTabbedPanel in the centre; and SignaturesStatusPanel at the
 * bottom. Both child panels receive this panel during construction, so they can reach its public
 * fields. Those fields hold the document's file, its external path and its signing flags, which
 * are left for other code to set and read. Resources are injected into fields first and into named
 * components last.
 */
package hr.obderia.b24.ziisc.ui.components.frame.panel;

import com.jidesoft.swing.JideButton;

import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.EtchedBorder;

import org.jdesktop.application.Application;
import org.jdesktop.application.Resource;

public class MainDocumentPanel
	extends JPanel
{
	private JPanel							msgIdPanel;
	public SignaturesStatusPanel	 signaturesStatusPanel;
	
	public JTextField						traderMsgIdTextField;
	private JideButton					backButton;
	public JButton							externalFilePathButton;
	/**
	 * Shown by externalFilePathButton; empty until set from outside.
	 */
	public String								pathToExternalFile = "";
	private JLabel							traderMsgIdLabel;
	public DocumentTabbedPanel 	documentTabbedPanel;
	
	/**
	 * The border title, font, colour and traderAppId are injected at the start of the constructor.
	 */
	@Resource(key = "msgIdPanelBorderTitle")
	public String					msgIdPanelBorderTitle;
	@Resource(key = "msgIdPanelBorderTitleFont")
	public Font						msgIdPanelBorderTitleFont;
	@Resource(key = "msgIdPanelBorderTitleColor")
	public Color					msgIdPanelBorderTitleColor;
	@Resource(key = "traderAppId")
	public String					traderAppId;
	
	//control flags
	public boolean isSigned = false;
	public boolean isCounterSigned = false;
	public boolean isNewDocument = false;
	
	//file path of the document itself
	public File documentFile;

	public MainDocumentPanel()
	{
		super();
		// Comes before the child panels are created, so injected fields are already set when they
		// receive this panel.
		org.jdesktop.application.Application.getInstance().getContext().getResourceMap(getClass()).injectFields(this);
		// Both children receive this before the rest of the constructor has run, so the text
		// field, buttons and layout do not exist yet while they are being built.
		signaturesStatusPanel = new SignaturesStatusPanel(this);	//injecting mainDocumentPanel
		
		documentTabbedPanel = new DocumentTabbedPanel(this);	//injecting mainDocumentPanel
		
		documentTabbedPanel.setSize(747, 310);
		documentTabbedPanel.setName("documentTabbedPanel");
		BorderLayout thisLayout = new BorderLayout();
		this.setLayout(thisLayout);
		setName("this"); // NOI18N
		this.setPreferredSize(new java.awt.Dimension(867, 554));

		msgIdPanel = new JPanel();	// top panel
		// Signatures bar at the bottom, ID bar at the top, document tabs in the centre.
		add(signaturesStatusPanel, BorderLayout.SOUTH);
		add(msgIdPanel, BorderLayout.NORTH);
		GroupLayout jPanel1Layout = new GroupLayout(msgIdPanel);
		msgIdPanel.setLayout(jPanel1Layout);
		msgIdPanel.setName("msgIdPanel");
		msgIdPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

		{
			add(documentTabbedPanel, BorderLayout.CENTER);
			documentTabbedPanel.setPreferredSize(new java.awt.Dimension(867, 514));
			
		}
		
		traderMsgIdTextField = new JTextField();
		traderMsgIdTextField.setName("traderMsgIdTextField");
		backButton = new JideButton();
		backButton.setName("backButton");
		// The command is set after setAction because setAction overwrites the button's action
		// command.
		backButton.setAction( Controller.getInstance().getAppActionMap().get("actionDisplayDocumentList") );
		backButton.setActionCommand( "cmdListUnknown" );
		externalFilePathButton = new JButton();
		externalFilePathButton.setName( "externalFilePathButton" );
		// Hidden here; by default GroupLayout leaves no space for an invisible component.
		externalFilePathButton.setVisible( false );
		externalFilePathButton.addActionListener( new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Shows the stored path in a plain dialog on the main frame.
				JOptionPane.showMessageDialog( Controller.getInstance().mainFrame, pathToExternalFile, "Putanja do dokumenta:", JOptionPane.PLAIN_MESSAGE, null );
			}
		});
		
		traderMsgIdLabel = new JLabel();
		traderMsgIdLabel.setName("traderMsgIdLabel");
		// Left to right: a 7-pixel gap, the label, the 257-pixel ID field, the path button, and a
		// stretchable gap that keeps the back button at the right edge.
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createSequentialGroup()
				.addGap(7)
				.addComponent(traderMsgIdLabel, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
				.addComponent(traderMsgIdTextField, GroupLayout.PREFERRED_SIZE, 257, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(externalFilePathButton, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
				.addGap(0, 253, Short.MAX_VALUE)
				.addComponent(backButton, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE));
		// Every component in the bar is aligned on its text baseline.
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(traderMsgIdTextField, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
				.addComponent(traderMsgIdLabel, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(externalFilePathButton, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
				.addComponent(backButton, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));
	
		// Runs last, so every component named above receives its text and icons from resources.
		org.jdesktop.application.Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(this);
	}

}
