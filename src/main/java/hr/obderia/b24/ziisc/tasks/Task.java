/*
 * Base for background jobs that use the B2G web service. Its fields take the status bar, file
 * service and certificate service from the Controller singleton. The constructor calls
 * monitorProxy and then fetches the service client. When a client is available, it sets the status
 * bar's progress bar to indeterminate until the worker reports positive progress.
 */
package hr.obderia.b24.ziisc.tasks;

import hr.obderia.b24.ziisc.services.CertificateService;
import hr.obderia.b24.ziisc.services.FileService;
import hr.obderia.b24.ziisc.ui.components.frame.common.StatusBar;
import hr.obderia.b24.ziisc.ui.controller.Controller;
import hr.synodor.b2gservice.model.service.B2GService;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public abstract class Task extends SwingWorker<Object, Object> {
	
	/**
	 * These initialisers run before the constructor body, so the Controller instance must already
	 * hold these components when any Task is created.
	 */
	protected StatusBar statusBar = Controller.getInstance().statusBar;
	protected B2GService b2gService = null;
	protected FileService fileService = Controller.getInstance().fileService;
	protected CertificateService certificateService = Controller.getInstance().certificateService;
	
	public Task() {
		Controller.getInstance().webService.monitorProxy();
		b2gService = Controller.getInstance().webService.getB2GService();
		
		// Without a client it returns early, so no listener is added and the bar stays as it was;
		// subclasses must check b2gService themselves.
		if (b2gService == null) {	
			JOptionPane.showMessageDialog(Controller.getInstance().mainFrame, "Servis nije dostupan!");
			return;
		}
		
		statusBar.progressBar.setIndeterminate(true);
		addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public  void propertyChange(PropertyChangeEvent evt) {
				if ("progress" == evt.getPropertyName()) {
					int progress = (Integer) evt.getNewValue();
					// A progress of 0 keeps the indeterminate animation; the first positive value
					// switches the bar to show the percentage.
					if (progress > 0) {
						statusBar.progressBar.setIndeterminate(false);
						statusBar.progressBar.setValue(progress);
					}
				}
			}
		});
	}

}
