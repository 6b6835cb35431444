/*
 * Holds the three sub-tabs of an open document: the basic form, the document view, and the
 * payload. Every instance writes its selected tab index to one static field, which
 * DocumentContentPanel reads to restore the same sub-tab when the user switches documents. The
 * payload tab is swapped out through reloadPayloadTab once the content is known.
 */
package hr.obderia.b24.ziisc.ui.components.frame.panel;

import com.jidesoft.swing.JideTabbedPane;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.application.Application;
import org.jdesktop.application.Resource;

public class DocumentTabbedPanel
	extends JideTabbedPane
{

	/**
	 * The tab labels are injected in the MainDocumentPanel constructor before addTab uses them;
	 * the no-argument constructors leave them null.
	 */
	@Resource
	private String							basicFormLabel;
	@Resource
	private String							b2gDocLabel;
	@Resource
	private String							payloadLabel;
	public BasicDocumentForm		basicDocumentForm;
	public DisplayB2GDocumentPanel	displayB2GDocumentPanel;
	/**
	 * Never assigned in this class; the payload content arrives through reloadPayloadTab instead.
	 */
	public DisplayPayloadPanel			displayPayloadPanel;

	/**
	 * Static, so it is shared by all instances: whichever tab pane changed last determines its
	 * value.
	 */
	public static int selectedIndex;

	public DocumentTabbedPanel()
	{
		super();
	}

	public DocumentTabbedPanel(MainDocumentPanel mainDocumentPanel)
	{
		super();
		org.jdesktop.application.Application.getInstance().getContext().getResourceMap(getClass()).injectFields(this);

		basicDocumentForm = new BasicDocumentForm(mainDocumentPanel);
		displayB2GDocumentPanel = new DisplayB2GDocumentPanel();

		setTabShape(JideTabbedPane.SHAPE_WINDOWS);
		setTabPlacement(JideTabbedPane.BOTTOM);
		this.addTab(basicFormLabel, null, basicDocumentForm, null);
		this.addTab(b2gDocLabel, null, displayB2GDocumentPanel, null);
		this.addTab(payloadLabel, null, displayPayloadPanel, null);

		this.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				selectedIndex = getSelectedIndex();
			}
		});
	}

	public void reloadPayloadTab(String mimeType, Object content)
	{
		// Assumes the payload tab is at index 2. Re-adding appends it, so it returns to index 2
		// only while exactly three tabs exist.
		this.removeTabAt(2);
		this.addTab(payloadLabel, null, new DisplayPayloadPanel(mimeType, content), null);
	}

	/**
	 * @return an instance for use in a GUI builder
	 */
	public static Object getGUIBuilderInstance()
	{
		// Boolean.FALSE only selects the empty constructor; its value is never read.
		return new DocumentTabbedPanel(Boolean.FALSE);
	}

	public DocumentTabbedPanel(Boolean initGUI)
	{
	}

}
