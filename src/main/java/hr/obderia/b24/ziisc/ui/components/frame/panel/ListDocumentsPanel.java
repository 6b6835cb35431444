/*
 * Shows the document table under the navigator bar, and titles the table border with the range of
 * rows shown. The constructor injects resources first, registers the navigator with the
 * Controller, and then counts the documents in the drafts folder to build the initial title for
 * page 1.
 */
package hr.obderia.b24.ziisc.ui.components.frame.panel;

import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.components.frame.model.DocumentsTableModel;
import hr.obderia.b24.ziisc.ui.components.frame.view.DocumentsTable;
import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import org.jdesktop.application.Application;
import org.jdesktop.application.Resource;

public class ListDocumentsPanel
	extends JPanel
{

	public ListNavigatorPanel	listNavigatorPanel;
	public JScrollPane		tableScrollPanel;
	public DocumentsTable	documentsTable;
	public TitledBorder		titledBorder;
	/**
	 * Title text, font and colour for the border; injected from two resource maps in the
	 * constructor.
	 */
	@Resource(key = "tableBorderTitle")
	private String				tableBorderTitle;
	@Resource(key = "tableBorderTitleFont")
	private Font					tableBorderTitleFont;
	@Resource(key = "tableBorderTitleColor")
	private Color					tableBorderTitleColor;

	public ListDocumentsPanel()
	{
		super();
		
		//adding resources
		org.jdesktop.application.Application.getInstance().getContext().getResourceMap(getClass()).injectFields(this);
		// A second injection, from DocumentsTableModel's map, runs after the first, so any key
		// present in both maps ends up with the value from this one.
		org.jdesktop.application.Application.getInstance().getContext().getResourceMap(DocumentsTableModel.class).injectFields(this);
		
		BorderLayout thisLayout = new BorderLayout();
		this.setLayout(thisLayout);
		listNavigatorPanel = new ListNavigatorPanel();
		// The navigator is registered with the Controller before DocumentsTable is created.
		Controller.getInstance().setListNavigatorPanel( listNavigatorPanel );
		documentsTable = new DocumentsTable();
		tableScrollPanel = new JScrollPane( documentsTable );

		//numof rows and currentPage to later display in TitledBorder of tableScrollPanel
		int numOfRows = Controller.getInstance().fileService.documentCounter( new File( ConfigureHandler.draftsFolder ) );
		int currentPage = 1;
		int currentPageSize = ListNavigatorPanel.defaultPageSize;
		// Limits the end of the range to the total. With 12 documents and a default of 30 the
		// title reads "1 - 12 od 12"; with 100 documents it reads "1 - 30 od 100".
		if( currentPageSize > numOfRows)
			currentPageSize = numOfRows;
		
		//creating titledBorder with updated information
		titledBorder = BorderFactory.createTitledBorder( this.tableBorderTitle + ": " + currentPage + " - " + currentPageSize + " od " + numOfRows );
		titledBorder.setTitleFont( tableBorderTitleFont );
		titledBorder.setTitleColor( tableBorderTitleColor );
		tableScrollPanel.setBorder( titledBorder );

		this.add( listNavigatorPanel, BorderLayout.NORTH);
		this.add( tableScrollPanel, BorderLayout.CENTER);
		
	}

}
