/*
 * Status bar for the main window: a scrolling HTML message area with an expand button, followed by
 * a 150-pixel progress bar. Every message passed to setStatusText goes into one growing buffer,
 * which both the inline pane and the expand dialog render, so both show all messages added so far.
 */
package hr.obderia.b24.ziisc.ui.components.frame.common;

import com.jidesoft.swing.JideButton;

import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

import org.jdesktop.application.Application;
import org.jdesktop.swingx.JXStatusBar;

public class StatusBar extends JXStatusBar {

	private StringBuffer content = new StringBuffer();
	private final JEditorPane editorPane;
	private JideButton expandButton;
	public JProgressBar progressBar;

	public StatusBar() {
		// FILL lets the message panel take the width left over by the fixed-size progress bar.
		JXStatusBar.Constraint c1 = new JXStatusBar.Constraint(JXStatusBar.Constraint.ResizeBehavior.FILL);

		editorPane = new JEditorPane();
		editorPane.setContentType("text/html");
		editorPane.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(editorPane, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// 70% of main window
		Dimension d = new Dimension((Controller.getInstance().mainFrame.getWidth() * 70) / 100, 20);
		// The width is read once, at construction. A main frame 1000 pixels wide gives 1000*70/100
		// = 700, and a frame not yet sized gives 0.
		scrollPane.setPreferredSize(d);

		expandButton = new JideButton(new ImageIcon(getClass().getResource("resources/icons/expand.png")));
		expandButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JDialog history = new JDialog(Controller.getInstance().mainFrame, "Poruke");
				// The dialog is modal, so setVisible blocks until it closes. It shows a snapshot
				// of the buffer and does not update while open.
				history.setModal(true);
				JEditorPane ePane = new JEditorPane();
				ePane.setContentType("text/html");
				ePane.setEditable(false);
				ePane.setText(content.toString());
				history.add(new JScrollPane(ePane));
				history.setSize(500, 500);
				history.setLocationRelativeTo(Controller.getInstance().mainFrame);
				history.setVisible(true);
			}
		});

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(expandButton, BorderLayout.EAST);

		add(panel, c1);

		JXStatusBar.Constraint c2 = new JXStatusBar.Constraint(150);
		progressBar = new JProgressBar();
		add(progressBar, c2);

		// Injection runs last, so resource values override the defaults set above. A failure here
		// propagates out of the constructor.
		Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(this);
	}

	public void setStatusText(String text) {
		// Text is treated as HTML, so any markup in it is rendered, and each message ends with a
		// line break. The whole buffer is re-rendered on every call.
		content.append(text + "<br>\n");
		editorPane.setText(content.toString());
	}

}
