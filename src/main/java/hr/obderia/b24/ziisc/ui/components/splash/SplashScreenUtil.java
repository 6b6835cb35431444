package hr.obderia.b24.ziisc.ui.components.splash;

import java.awt.EventQueue;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * The splash window shown while the program starts. Both methods may be called from any thread and
 * more than once.
 */
public class SplashScreenUtil {

	private static JWindow splashWindow;

	public static void popupSplashScreen() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				if (splashWindow == null) {
					splashWindow = new JWindow();
					splashWindow.add(new JLabel(new ImageIcon(SplashScreenUtil.class.getResource("resources/splash.png"))));
					splashWindow.pack();
					splashWindow.setLocationRelativeTo(null);
					splashWindow.setVisible(true);
				}
			}
		});
	}

	public static void closeSplashScreen() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				if (splashWindow != null) {
					splashWindow.dispose();
					splashWindow = null;
				}
			}
		});
	}
}
