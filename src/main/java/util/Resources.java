package util;

import java.util.ResourceBundle;
import java.util.prefs.Preferences;

/** Resources class contains static information about application resources.
 */
public class Resources {

    public static final String resourceDir = "resources/";

    /**
     * Loaded once when the class initializes. A missing bundle makes this class fail to load.
     */
    public static final ResourceBundle resources =
	ResourceBundle.getBundle(resourceDir+"strings");

    /**
     * The user node for package util.
     */
    public static final Preferences prefs = 
	Preferences.userNodeForPackage(Resources.class);
    
    private Resources(){}
    
    /**
     * An unknown key throws MissingResourceException.
     */
    public static String getString(String s) {return resources.getString(s);}
}
