/*
 * Builds the form for a document's basic data: description, application, business type, and
 * buttons to attach, save, sign and send. Each button and edit calls the matching Controller
 * action with this form or its MainDocumentPanel. Choosing an application loads its business types
 * into the second combo box, and key and selection events re-run form validation. The getters read
 * the chosen combo texts and cut out the parts the Controller needs.
 */
package hr.obderia.b24.ziisc.ui.components.frame.panel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.JideButton;

import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.application.Application;
import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

public class BasicDocumentForm extends JPanel {
	
	private Log log = LogFactory.getLog(BasicDocumentForm.class);
	
	/**
	 * Same object as this, held so anonymous listeners can pass the form to the Controller.
	 */
	private BasicDocumentForm basicDocumentForm;
	public MainDocumentPanel mainDocumentPanel;
	
	// document content and properties
	public File attachment;
	
	// Swing components
	private JLabel descriptionLabel;
	public JTextField descriptionTextField;
	private JLabel appIdLabel;
	public JComboBox appIdComboBox;
	private JLabel docBusinesTypeLabel;
	public JComboBox docBusinessTypeComboBox;
	public JideButton attachDataButton;
	public JideButton saveButton;
	public JideButton signatureButton;
	public JideButton sendButton;
	
	// document business type list for auto-completion
	public ArrayList<String> docBusinessTypeList;
	
	
	public BasicDocumentForm(MainDocumentPanel mainDocumentPanel) {
		super();
		this.mainDocumentPanel = mainDocumentPanel;
		basicDocumentForm = this;
		this.setName("this");
		initGUI();
	}
	
	private void initGUI() {
		try {
			
			// Fills annotated resource fields before any component is built.
			Application.getInstance().getContext().getResourceMap(getClass()).injectFields(this);
			
			// layout 
			FormLayout thisLayout = new FormLayout(
					"max(p;15dlu), max(p;5dlu), 166dlu, 6dlu, 14dlu, max(p;5dlu)", 
					"max(p;15dlu), max(p;5dlu), 7dlu, max(p;5dlu), 8dlu, max(p;5dlu), 8dlu, max(p;15dlu), 5dlu, max(p;15dlu)");
			this.setLayout(thisLayout);
			this.setPreferredSize(new Dimension(487, 300));
			
			// description
			{
				descriptionLabel = new JLabel();
				// The string gives column, row, column span, row span and alignments; labels sit
				// in column 2 and fields in column 3.
				this.add(descriptionLabel, new CellConstraints("2, 2, 1, 1, default, default"));
				descriptionLabel.setName("descriptionLabel");
			}
			{
				descriptionTextField = new JTextField();
				this.add(descriptionTextField, new CellConstraints("3, 2, 1, 1, fill, default"));
				descriptionTextField.addKeyListener(new KeyAdapter(){
					@Override
					public void keyTyped(KeyEvent e) {}
					@Override
					public void keyReleased(KeyEvent e) {
						// Validates on key release, when the field already holds the typed
						// character.
						Controller.getInstance().doValidateForm(basicDocumentForm);
					}
					@Override
					public void keyPressed(KeyEvent e) {}
				});
				// focus listener for renaming file
				descriptionTextField.addFocusListener(new FocusListener(){
					@Override
					public void focusLost(FocusEvent e) {
						// only for new documents
						if(!mainDocumentPanel.isNewDocument){ 
							return;
						}
						// the returned file is not attached to the form
						Controller.getInstance().fileService.getOverwriteSafeSaveAsFile(new File(ConfigureHandler.draftsFolder + File.separator + basicDocumentForm.descriptionTextField.getText() + ".b2g"), true);

					}
					@Override
					public void focusGained(FocusEvent e) {}
				});
			}
			// appId field
			{
				appIdLabel = new JLabel();
				this.add(appIdLabel, new CellConstraints("2, 4, 1, 1, default, default"));
				appIdLabel.setName("appIdLabel");
			}
			{
				ComboBoxModel appIdComboBoxModel = 
					new DefaultComboBoxModel(Controller.getInstance().appIdList.toArray());
				// Starts with an empty selection, so nothing is chosen until the user picks an
				// application.
				appIdComboBoxModel.setSelectedItem("");
				appIdComboBox = new JComboBox();
				this.add(appIdComboBox, new CellConstraints("3, 4, 1, 1, default, default"));
				appIdComboBox.setModel(appIdComboBoxModel);
				appIdComboBox.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Events without modifier flags are ignored unless the user is in the
						// combo box (a keyboard pick), so selection changes made from code
						// neither reload the type list nor revalidate.
						if(e.getModifiers() > 0 || appIdComboBox.isFocusOwner()){
							// populate document business type list for the selected app
							docBusinessTypeList = 
								Controller.getInstance().fileService.
									loadDocTypeList(getSelectedApp());
							// load docBusinesType list
							docBusinessTypeComboBox.setModel(
								new DefaultComboBoxModel(
									docBusinessTypeList.toArray()));
							// The type list is replaced before validation, so validation sees the
							// new application's types.
							Controller.getInstance().doValidateForm(basicDocumentForm);
						}
					}
				});
			}
			// document business type field
			{
				docBusinesTypeLabel = new JLabel();
				this.add(docBusinesTypeLabel, new CellConstraints("2, 6, 1, 1, default, default"));
				docBusinesTypeLabel.setName("docBusinesTypeLabel");
			}
			{
				ComboBoxModel docBusinessTypeComboBoxModel = new DefaultComboBoxModel();
				docBusinessTypeComboBoxModel.setSelectedItem("");
				docBusinessTypeComboBox = new JComboBox();
				this.add(docBusinessTypeComboBox, new CellConstraints("3, 6, 1, 1, default, default"));
				docBusinessTypeComboBox.setModel(docBusinessTypeComboBoxModel);
				docBusinessTypeComboBox.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The decorator makes the combo box editable, so focus is checked on its
						// editor component rather than on the combo box itself.
						if(e.getModifiers() > 0 || docBusinessTypeComboBox.getEditor().getEditorComponent().isFocusOwner()){
							Controller.getInstance().doValidateForm(basicDocumentForm);
						}
					}
				});
				// this decorates the combobox and allows for smart autocompletion
				AutoCompleteDecorator.decorate(docBusinessTypeComboBox);
			}
			{
				attachDataButton = new JideButton();
		        attachDataButton.setMnemonic(KeyEvent.VK_O);
				// Insets of 1 pixel top and bottom pad the attach button beside the type field.
				this.add(attachDataButton, new CellConstraints(5, 6, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(1, 0, 1, 0)));
				attachDataButton.setName("attachDataButton");
				attachDataButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Controller.getInstance().doAddAttachment(basicDocumentForm);
					}
				});
			}
			{	
				saveButton = new JideButton();
				this.add(saveButton, new CellConstraints("3, 8, 1, 1, right, default"));
				saveButton.setName("saveButton");
		        saveButton.addActionListener(new ActionListener() {
		        	public void actionPerformed(ActionEvent e) {
		        		Controller.getInstance().doSaveDocument(mainDocumentPanel);
		        	}
		        });
			}
			{
				signatureButton = new JideButton();
				signatureButton.setName("signatureButton");
				// Starts disabled; other Controller code has to enable it.
				signatureButton.setEnabled(false);
				// Shares cell 3,8 with the save button, one aligned left and one right.
				this.add(signatureButton, new CellConstraints("3, 8, 1, 1, left, default"));
				this.add(getSendButton(), new CellConstraints("3, 10, 1, 1, left, default"));
				signatureButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						// The same button signs or removes the signature, depending on the panel's
						// isSigned flag.
						if (!mainDocumentPanel.isSigned)
							Controller.getInstance().doSignDocument(mainDocumentPanel);
						else
							Controller.getInstance().doUnSignDocument(mainDocumentPanel);
					}
				});
			}
			
			// Sets component texts and properties from resources keyed by component name, so it
			// must run after every named component is added.
			Application.getInstance().getContext().getResourceMap(
					getClass()).injectComponents(this);
			
		} catch (Exception e) {
			// Any failure is only logged at debug level, leaving a partly built form.
			log.debug(e.getMessage(), e);
		}
	}
	
	public String getSelectedApp(){
		// parse selected app from combobox
		String selectedApp = appIdComboBox.getSelectedItem().toString();
		if (selectedApp.isEmpty()){
			return selectedApp;
		}
		// Item text is expected as "app/appId (…)"; "X/Y (Z)" gives "X". An empty selection
		// returns the empty string.
		selectedApp = selectedApp.substring(0, 
			selectedApp.indexOf("/"));
		return selectedApp;
	}
	
	public String getSelectedAppId(){
		// parse selected app AppId from combobox
		String selectedAppId = appIdComboBox.getSelectedItem().toString();
		// Takes the text after "/" up to one character before "(", dropping the space: "X/Y (Z)"
		// gives "Y".
		selectedAppId = selectedAppId.substring(
			selectedAppId.indexOf("/")+1, 
			selectedAppId.indexOf("(")-1);
		return selectedAppId;
	}
	
	public String getSelectedDocBusinessType(){
		// parse selected document business type from combobox
		String selectedDocBusinessType = 
			docBusinessTypeComboBox.getSelectedItem().toString();
		// "T (desc)" gives "T"; the item must contain " (".
		selectedDocBusinessType =
			selectedDocBusinessType.substring(
				0, selectedDocBusinessType.indexOf("(")-1);
		return selectedDocBusinessType;
	}
	
	private JButton getSendButton(){
		// Created once on first call; later calls return the same button.
		if(sendButton == null){
			sendButton = new JideButton();
			sendButton.setName("sendButton");
			sendButton.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	        		Controller.getInstance().doSendDocument(mainDocumentPanel);
	            }
	        });
		}
		return sendButton;
	}
}
