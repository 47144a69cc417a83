/*
 * Marks the run as an upgrade when the list in $PREVIOUS_INSTALLS_INFO$ holds at least one
 * installation, and points $USER_INSTALL_DIR$ at the path of the first one.
 */
package wc.brinevia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

public class wcCheckIsaInstalls extends CustomCodeAction
{
    public java.lang.String getInstallStatusMessage()
    {
        return "Searching for previous installations.";
    }

    public java.lang.String getUninstallStatusMessage()
    {
        return null;
    }

    public void install(InstallerProxy ip) throws InstallException
    {
	ArrayList al = (ArrayList)ip.getVariable("$PREVIOUS_INSTALLS_INFO$");
	if(al != null && !al.isEmpty())
	{
	    ip.setVariable("$IS_UPGRADE$", true);
	    // Index 3 of each info list is the installation path, following the order that
	    // getConfiguration fills.
	    ip.setVariable("$USER_INSTALL_DIR$", ((ArrayList)al.get(0)).get(3));
	}
    }

    public void uninstall(UninstallerProxy up) throws InstallException
    {
    }
}
