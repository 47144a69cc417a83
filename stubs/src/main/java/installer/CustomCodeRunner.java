// Stand-in for the part of the installer that runs custom code: it sets the variables, holds the
// product registry, creates each custom code class by name and drives it as the installer does.
package installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.registry.Product;
import com.zerog.ia.api.pub.registry.ProductRegistryService;

import java.awt.BorderLayout;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Usage: CustomCodeRunner installer.properties registry.txt class...
 * installer.properties holds KEY=value lines, each setting $KEY$. registry.txt holds one registered
 * product a line: vendor id|name|version|location.
 */
public class CustomCodeRunner
{
    public static void main(String[] pArgs) throws Exception
    {
	Map<String, Object> lVariables = new TreeMap<String, Object>();
	for(String lLine : Files.readAllLines(Paths.get(pArgs[0])))
	{
	    if(lLine.contains("="))
		lVariables.put("$" + lLine.substring(0, lLine.indexOf("=")).trim() + "$", lLine.substring(lLine.indexOf("=")+1));
	}
	ProductRegistryService lRegistry = new ProductRegistryService();
	for(String lLine : Files.readAllLines(Paths.get(pArgs[1])))
	{
	    String[] lFields = lLine.split("\\|", 4);
	    if(lFields.length == 4)
		lRegistry.register(lFields[0], new Product(lFields[1], lFields[2], lFields[3]));
	}
	InstallerProxy lInstaller = new InstallerProxy(lVariables, lRegistry);
	CustomCodePanelProxy lPanelProxy = new CustomCodePanelProxy(lVariables);

	for(int i=2; i < pArgs.length; i++)
	{
	    try
	    {
		Object lCustomCode = Class.forName(pArgs[i]).getDeclaredConstructor().newInstance();
		if(lCustomCode instanceof CustomCodeAction)
		{
		    CustomCodeAction lAction = (CustomCodeAction)lCustomCode;
		    System.out.println(lAction.getInstallStatusMessage());
		    lAction.install(lInstaller);
		}
		else if(!lInstaller.substitute("$INSTALLER_UI$").equalsIgnoreCase("silent")
			&& ((CustomCodePanel)lCustomCode).setupUI(lPanelProxy))
		    showPanel((CustomCodePanel)lCustomCode);
	    }
	    catch(Exception e)
	    {
		System.out.println("ERROR: " + pArgs[i] + " failed: " + e);
	    }
	}

	for(Map.Entry<String, Object> lVariable : lVariables.entrySet())
	    System.out.println(lVariable.getKey() + "=" + lVariable.getValue());
	System.exit(0);
    }

    /**
     * Shows the panel in a modal window until Next is pressed and the panel agrees to continue.
     */
    private static void showPanel(final CustomCodePanel pPanel)
    {
	final JDialog lDialog = new JDialog((JDialog)null, pPanel.getTitle(), true);
	JButton lNext = new JButton("Next");
	lNext.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		if(pPanel.okToContinue())
		    lDialog.dispose();
	    }
	});
	lDialog.add(pPanel, BorderLayout.CENTER);
	lDialog.add(lNext, BorderLayout.SOUTH);
	lDialog.pack();
	lDialog.setVisible(true);
    }
}
