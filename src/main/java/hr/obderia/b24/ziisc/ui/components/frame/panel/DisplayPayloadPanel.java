/*
 * Builds the viewer for a message payload, choosing the view from the MIME type. Plain text goes
 * to a read-only text area. XML content, which must be a DOM Element, goes into a
 * DisplayB2GDocumentPanel as both text and tree. Image content is treated as Base64 text and
 * decoded into an icon. Any other type gets a warning label and a save button that hands the raw
 * content to the Controller.
 */
package hr.obderia.b24.ziisc.ui.components.frame.panel;

import com.jidesoft.swing.JideButton;
import com.jidesoft.utils.Base64;

import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.application.Application;
import org.w3c.dom.Element;

public class DisplayPayloadPanel
		extends JPanel
{

	/**
	 * Only created in the unsupported-type branch and stays null otherwise.
	 */
	JideButton saveButton;

	public DisplayPayloadPanel(final String mimeType, final Object content)
	{

		this.setLayout(new BorderLayout());
		// The constant is placed first so that a null mimeType gives false here, but the image
		// check further down calls contains on it, so a null type must not reach that point.
		if ("text/plain".equals(mimeType))
		{
			// show plain text
			JTextArea textArea = new JTextArea();
			textArea.setEditable(false);
			textArea.setText(content.toString());
			this.add(new JScrollPane(textArea));

		}
		else if ("application/xml".equals(mimeType) || "text/xml".equals(mimeType))
		{
			// show xml in text area and tree table
			{
				final DisplayB2GDocumentPanel b2gPanel = new DisplayB2GDocumentPanel();

				// For XML types, content must be an org.w3c.dom.Element, or this cast throws
				// ClassCastException.
				Element e = (Element) content;
				// Strips these namespace declaration attributes from the element before it is
				// turned into text.
				e.removeAttribute("xmlns:b2g");
				e.removeAttribute("xmlns:ns2");
				e.removeAttribute("xmlns:ns3");

				b2gPanel.textArea.setText(Controller.getInstance().fileService.getStringValue(e));
				// The tree receives the whole owner document, not only the element, while the text
				// area shows only the element.
				b2gPanel.treeTablePanel.model.setDocument(e.getOwnerDocument());
				b2gPanel.treeTablePanel.treeTable.expandAll();
				this.add(b2gPanel);
			}
		}
		else if (mimeType.contains("image"))
		{
			JLabel imgLabel = new JLabel();
			// Content is read as Base64 text, decoded to bytes, and those bytes become the image.
			imgLabel.setIcon(new ImageIcon(Base64.decode(content.toString())));
			this.add(new JScrollPane(imgLabel));
		}
		else
		{
			// unsupported type: show info message and offer saving the payload
			JPanel panel = new JPanel();
			panel.setBackground(Color.WHITE);

			// The resource string "infoMsg" is formatted with mimeType as its argument.
			String infoMsg = Application.getInstance().getContext().getResourceMap(getClass()).getString("infoMsg", mimeType);
			JLabel infoText = new JLabel(infoMsg);

			// The path is relative to this class's package.
			infoText.setIcon(new ImageIcon(getClass().getResource("resources/icons/warning.png")));

			saveButton = new JideButton();
			saveButton.setName("saveButton");

			saveButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					Controller.getInstance().doSavePayload(mimeType, content.toString());
				}
			});

			panel.add(infoText);
			panel.add(saveButton);
			this.add(panel);

			// Fills saveButton's text and icon by its name, so it must come after setName.
			Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(this);

		}
	}

}
