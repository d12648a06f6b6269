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
     * resourcesClass is still null here, so util.Resources is loaded by name. The node is the user
     * node for package util.
     */
    public static final Preferences prefs = 
	Preferences.userNodeForPackage(Resources.resourcesClass != null ? Resources.resourcesClass :
				       (Resources.resourcesClass = classForName("util.Resources")));
    
    private Resources(){}
    
    /**
     * An unknown key throws MissingResourceException.
     */
    public static String getString(String s) {return resources.getString(s);}

    static Class resourcesClass;
    static Class classForName(String s) {
	try { return Class.forName(s); }
	catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
}
