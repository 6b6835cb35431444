package hr.obderia.b24.ziisc.ui.components;

import hr.obderia.b24.ziisc.services.impl.WatcherService;
import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.components.frame.common.MenuBar;
import hr.obderia.b24.ziisc.ui.components.frame.panel.ContentPanel;
import hr.obderia.b24.ziisc.ui.components.splash.SplashScreenUtil;
import hr.obderia.b24.ziisc.ui.components.tray.SignatureTrayIcon;
import hr.obderia.b24.ziisc.ui.controller.Controller;

import java.awt.AWTException;
import java.awt.SystemTray;
import java.net.URL;

import javax.help.HelpSet;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.application.SingleFrameApplication;

public class SignatureApplication extends SingleFrameApplication {	
	private static Log log = LogFactory.getLog(SignatureApplication.class);
	
	private SignatureTrayIcon trayIcon;
	private JFrame mainFrame;
	private MenuBar menuBar;
	private JPanel contentPanel;
	private boolean configure;
	
    public static void main(String[] args) {  	
    	String arguments = "args: ";
    	for (String arg : args) {
    		arguments += arg + " ";
    	}
    	log.info(arguments);
    	
    	// The splash is shown before the arguments are checked and is closed at the end of
    	// startup(), or when the configurator opens.
    	SplashScreenUtil.popupSplashScreen();

    	// Only a single "configure" argument is accepted; anything else is logged, the splash is
    	// closed and no window is launched. The configurator reads its texts from the
    	// application's resource maps, so it too is opened from the launched application.
    	if (args.length == 0 || (args.length == 1 && "configure".equals(args[0]))) {
    		launch(SignatureApplication.class, args);
    	} else {
    		log.error("Nepodržani cmd-line parametri");
    		SplashScreenUtil.closeSplashScreen();
    	}
    }

    @Override
    protected void initialize(String[] args) {
    	configure = args.length == 1;
    }

    protected void startup() {               
    	// Without arguments, an unconfigured installation opens the configurator instead of the
    	// main window; "configure" always opens it.
    	if (configure || !ConfigureHandler.getInstance().isConfigured()) { // configure: ponovno podešavanje aplikacije
    		ConfigureHandler.getInstance().launch();
    		return;
    	}

		mainFrame = getMainFrame();
		Controller.getInstance().setMainFrame(mainFrame);
				
		HelpSet helpSet = null;
		try {
			URL hsURL = this.getClass().getResource("/help/signature.hs");
			helpSet = new HelpSet(null, hsURL);
		} catch (Exception ee) {
			log.error("HelpSet not found", ee);
		}
		// A missing help set is logged and null is stored, so startup continues without help.
		Controller.getInstance().setHelpSet(helpSet);
		
        menuBar = new MenuBar();  
        Controller.getInstance().setMenuBar(menuBar);
	    mainFrame.setJMenuBar(menuBar);  	
        
        contentPanel = new ContentPanel();   
        show(contentPanel);
        mainFrame.pack();
        
        // Keeps the horizontal position after pack() but moves the window to the top of the
        // screen.
        mainFrame.setLocation(mainFrame.getLocation().x, 0);

        // The tray icon announces new inbox documents; a desktop without a tray goes without it.
        if (SystemTray.isSupported()) {
        	trayIcon = new SignatureTrayIcon(new ImageIcon(SignatureTrayIcon.class.getResource("resources/icons/tray.png")).getImage());
        	trayIcon.initialize();
        	try {
        		SystemTray.getSystemTray().add(trayIcon);
        	} catch (AWTException e) {
        		log.error("Can't add the tray icon", e);
        	}
        	Controller.getInstance().setTrayIcon(trayIcon);
        } else {
        	log.warn("No system tray");
        }
        if (ConfigureHandler.CONFIG_WATCHER_INTERVAL > 0) {
        	new WatcherService().execute();
        }

        SplashScreenUtil.closeSplashScreen();
    }        
    
}
