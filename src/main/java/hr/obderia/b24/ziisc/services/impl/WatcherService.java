package hr.obderia.b24.ziisc.services.impl;

import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.components.tray.SignatureTrayIcon;
import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.swingworker.SwingWorker;

/**
 * Polls the inbox and publishes the absolute paths of newly appeared files, which process() then
 * handles.
 */
public class WatcherService extends SwingWorker<String, String> {
	
    private Map currentFiles = new HashMap();
    private Map prevFiles = new HashMap();

    public WatcherService() {
        ApplicationContext ctx = Application.getInstance().getContext();
        ResourceMap resourceMap = ctx.getResourceMap(SignatureTrayIcon.class);
        resourceMap.injectFields(this);
    }
    
    @Override
    protected String doInBackground() {
        File theDirectory = new File(ConfigureHandler.inboxFolder);
        // theDirectory is never null. A path that is not a directory ends the worker before
        // polling starts.
        if (theDirectory != null && !theDirectory.isDirectory()) {
            String message = "The path " + ConfigureHandler.inboxFolder + " does not represent a valid directory.";
            throw new IllegalArgumentException(message);
        }
        
        // The baseline snapshot means files already present at start are never published.
        takeSnapshot();
        
        // The interval is configured in seconds. Retrieval runs before the snapshot, so files it
        // writes count as new in the same cycle.
        while (true) {
            try {
				// Wait for the configured interval before each check
				Thread.sleep(ConfigureHandler.CONFIG_WATCHER_INTERVAL * 1000);
				
				// Try to resend documents and retrieve new.
				Controller.getInstance().doRetrieveDocuments();
				
				// Take a snapshot for new files table.
				takeSnapshot();
				
				// Publish files that were not present in the previous snapshot.
				Iterator currentIt = currentFiles.keySet().iterator();
                while (currentIt.hasNext()) {
                    String fileName = (String)currentIt.next();
                    // Only names are compared, so a changed timestamp on an existing file is not
                    // published.
                    if (!prevFiles.containsKey(fileName)) {
                        publish(fileName); // call process()
                    }
                }
            } catch (InterruptedException e) {
                // cancelled
                return null;
            }
        }
    }
    
    /**
     * Process new retrieved documents in inbox.
     * @param paths
     */
    @Override
    protected void process(List<String> paths) {
    	for(String fileName: paths) {
            // The suffix has no dot, so "x.b2g" matches, and so would "xb2g".
            if(fileName.endsWith("b2g")) {
                Controller.getInstance().doHandleB2GDocuments(null, null, new File(fileName));
            }
        }
    }

    private void takeSnapshot() {
    	// The current map becomes the previous one before the directory is listed again.
    	prevFiles.clear();
        prevFiles.putAll(currentFiles);
        currentFiles.clear();
        
        File theDirectory = new File(ConfigureHandler.inboxFolder);
        final File[] children = theDirectory.listFiles();
        // A missing or unreadable inbox keeps the last snapshot, so its files are not new when it
        // is back.
        if (children == null) {
            currentFiles.putAll(prevFiles);
            return;
        }
        for (int i = 0; i < children.length; i++) {
        	File file = children[i];
            currentFiles.put(file.getAbsolutePath(), new Long(file.lastModified()));
        }
    }
    
}
