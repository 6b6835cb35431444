/*
 * Shows one document in two interchangeable views: a tree table and a read-only text area, stacked
 * as cards in a CardLayout. A strip of two buttons at the bottom switches between the cards. The
 * public fields are filled from outside, for example by DisplayPayloadPanel, after construction.
 * Button texts and icons come from the application resource map, which matches components by name.
 */
package hr.obderia.b24.ziisc.ui.components.frame.panel;

import com.jidesoft.swing.JideButton;

import hr.obderia.b24.ziisc.ui.components.frame.view.XMLTreeTablePanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.application.Application;

public class DisplayB2GDocumentPanel
		extends JPanel
{
	/**
	 * Read-only plain-text view; callers set its text directly.
	 */
	public JTextArea textArea;
	/**
	 * Tree view; callers set the document on its model and expand it.
	 */
	public XMLTreeTablePanel treeTablePanel;
	private JideButton textButton;
	private JideButton treeTableButton;
	/**
	 * Shared by both button listeners, so both switch cards within the same centre panel.
	 */
	private CardLayout documentContentPanelLayout = new CardLayout();
	private static final String CARD_TEXTAREA = "cardTextArea";
	private static final String CARD_TREETABLE = "cardTreeTable";

	public DisplayB2GDocumentPanel()
	{
		super();
		initGUI();
	}

	private void initGUI()
	{
		BorderLayout thisLayout = new BorderLayout();
		this.setLayout(thisLayout);
		JPanel documentCardPanel = new JPanel();
		this.add(documentCardPanel, BorderLayout.CENTER);
		documentCardPanel.setLayout(documentContentPanelLayout);

		treeTablePanel = new XMLTreeTablePanel();
		// Added first, so CardLayout shows the tree table when the panel first appears.
		documentCardPanel.add(treeTablePanel, CARD_TREETABLE);

		textArea = new JTextArea();
		textArea.setEditable(false);
		JScrollPane textAreaScrollPane = new JScrollPane(textArea);
		// The text area sits inside a scroll pane, and that pane is the card, not the text area
		// itself.
		documentCardPanel.add(textAreaScrollPane, CARD_TEXTAREA);

		{
			JPanel buttonCardPanel = new JPanel();
			GroupLayout buttonPanelLayout = new GroupLayout(buttonCardPanel);
			buttonCardPanel.setLayout(buttonPanelLayout);
			this.add(buttonCardPanel, BorderLayout.SOUTH);
			buttonCardPanel.setPreferredSize(new java.awt.Dimension(301, 20));
			{
				treeTableButton = new JideButton();
				treeTableButton.setName("treeTableButton");
				treeTableButton.addActionListener(new ActionListener()
				{

					@Override
					public void actionPerformed(ActionEvent e)
					{
						// getParent() is documentCardPanel, the container that owns this
						// CardLayout; show() needs that exact container.
						documentContentPanelLayout.show(treeTablePanel.getParent(), CARD_TREETABLE);
					}
				});
			}
			{
				textButton = new JideButton();
				textButton.setName("textButton");
				textButton.addActionListener(new ActionListener()
				{

					@Override
					public void actionPerformed(ActionEvent e)
					{
						documentContentPanelLayout.show(treeTablePanel.getParent(), CARD_TEXTAREA);
					}
				});
			}
			// Sets widths of 72 and 63 for the two buttons, followed by a gap that absorbs any
			// extra width so the buttons stay on the left.
			buttonPanelLayout.setHorizontalGroup(buttonPanelLayout.createSequentialGroup()
					.addComponent(treeTableButton, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
					.addComponent(textButton, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(166, Short.MAX_VALUE));
			buttonPanelLayout.setVerticalGroup(buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(treeTableButton, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(textButton, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE));
		}

		// Must run after setName on both buttons, because injection looks up resources by
		// component name.
		Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(this);

	}

}
