/*
 * Finds earlier installations registered under one vendor id in the product registry and reads
 * each one's configuration files into a six-string info list. Only lists whose product name
 * matches the installer title go into $PREVIOUS_INSTALLS_INFO$. The ports used by every readable
 * installation steer the choice of new browser and proxy communication ports. When the install
 * directory lacks a path separator, it may also be replaced by the registry's own form of a
 * matching location.
 */
package wc.brinevia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.registry.Product;
import com.zerog.ia.api.pub.registry.ProductRegistryService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class wcGetPreviousInstalls extends CustomCodeAction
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
	findPreviousInstalls(ip);

    }

    private void findPreviousInstalls(InstallerProxy ip)
    {
        ProductRegistryService lRegistry = (ProductRegistryService) ip.getService(ProductRegistryService.class);
        // When no product is found, none of $PREVIOUS_INSTALLS$, $PREVIOUS_INSTALLS_INFO$ or the
        // port variables is set.
        Product[] prod = lRegistry.getProductsByVendor("fb7dacdd-1ecc-11b2-ba9b-846510e8949a");

	if(prod.length > 0)
	{
	    for (int i=0; i<prod.length; i++)
	    {
		System.out.println("Found: "+ prod[i].getName()
			+","+ prod[i].getVersion()
			+","+ prod[i].getLocation());
	    }

	    // lookupInformation may rewrite $USER_INSTALL_DIR$ and sets the info and port variables
	    // before the raw product array is stored.
	    lookupInformation(ip, prod);
	    ip.setVariable("$PREVIOUS_INSTALLS$", prod);
	}
	else
	    System.out.println("No previous installs found.");
    }

    public void lookupInformation(InstallerProxy ip, Product[] prod)
    {
	String lCurrentPath = ip.substitute("$USER_INSTALL_DIR$");
	String lSlash = ip.substitute("$/$");
	System.out.println("Current path is: (" + lCurrentPath +")");
	boolean lFixPaths = false;

	// An install path without the separator switches on a repair pass: each registry location has
	// its backslashes removed and is compared case-insensitively with the current path, so
	// "C:\Apps\X" becomes "C:AppsX" and matches a current path "C:AppsX". The first match puts the
	// registry form back and ends the pass.
	if(!lCurrentPath.contains(lSlash))
	{
	    System.out.println("Fixing upgrade issue!");
	    lFixPaths = true;
	}
	else
	    System.out.println("Install path ok.");

	String lProductName = ip.substitute("$INSTALLER_TITLE$");
	String lInstallerUI = ip.substitute("$INSTALLER_UI$");
	ArrayList alReturn = new ArrayList();
	String lLocation;
	Set hs = new HashSet();
	Set hsProxy = new HashSet();
	ArrayList al;

	//If silent install is called, then is always upgrade!
	if(lInstallerUI.equalsIgnoreCase("silent"))
	{
	    // This happens before any location is examined, so a silent run counts as an upgrade even
	    // when nothing matches.
	    System.out.println("Silent install, set to upgrade !");
	    ip.setVariable("$IS_UPGRADE$", true);
	}

	for(int i=0; i < prod.length; i++)
	{
	    lLocation = prod[i].getLocation();
	    if(lFixPaths)
	    {
		lLocation = lLocation.replaceAll("\\\\", "");
		System.out.println("FIX: Checking ("+lCurrentPath +") to ("+lLocation+")");
		if(lLocation.equalsIgnoreCase(lCurrentPath))
		{
		    System.out.println("MATCH FOUND! Changing install path to: "+prod[i].getLocation());
		    ip.setVariable("$USER_INSTALL_DIR$", prod[i].getLocation());
		    lCurrentPath = prod[i].getLocation();
		    lFixPaths = false;
		}
		else
		    System.out.println("NO match!");
	    }

	    // The unmodified registry location is passed on, so removing backslashes only affects the
	    // comparison; an empty list means the files could not be read, and that location is
	    // skipped.
	    al = getConfiguration(ip, prod[i].getLocation());
	    if(!al.isEmpty())
	    {
		// Ports are collected from every readable installation, whatever its product, so the new
		// ports avoid all of them.
		hs.add(al.get(0));
		hsProxy.add(al.get(5));
		//Found installation, check whether product is same.
		if(lProductName.equalsIgnoreCase((String)al.get(4)))
		    alReturn.add(al);
		else
		    System.out.println("Different product from ("+lProductName+"). " + al);
	    }
	}
	// This is set even when the list is empty; a non-empty list also sets $DISPLAY_LINKS$ to
	// "false".
	ip.setVariable("$PREVIOUS_INSTALLS_INFO$", alReturn);
	if(!alReturn.isEmpty())
	{
	    ip.setVariable("$DISPLAY_LINKS$", "false");
	}

	//Try to generate a new communication port.
	int lPort=7980;
	// Port 7999 is used when it is free; otherwise the search counts up from 7980, so used ports
	// {"7999","7980","7981"} give 7982. Ports are compared as the strings read from the files.
	if(!hs.contains("7999"))
	    lPort = 7999;
	else
	    while(hs.contains(""+lPort)) lPort++;
	ip.setVariable("$BROWSER_COMMUNICATION_PORT$",lPort);

	//Try to generate new proxy comm port.
	lPort=8080;
	while(hsProxy.contains(""+lPort)) lPort++;
	// The first port from 8080 upward that is not in use is chosen, so {"8080"} gives 8081.
	ip.setVariable("$PROXY_COMMUNICATION_PORT$",lPort);
    }

    /**
     * The trailing separator is stripped so the joined paths do not double it. When the db folder
     * under $WC_PRODUCT_DIR$ is missing, the other subfolder is used without checking it exists;
     * for example, "cf" missing gives path/wc/cyblock/db/ and cbs.cfg.
     */
    public static ArrayList<String> getConfiguration(IAProxy ip, String pPath)
    {
	ArrayList<String> lReturn = new ArrayList<String>();
	String lSlash = ip.substitute("$/$");

	//Remove trailing / else next fails
	if(pPath.endsWith(lSlash))
	    pPath = pPath.substring(0, pPath.length() - lSlash.length());

	//Try both dirs as we don't know which one is existing.
	String lSubDir1 = ip.substitute("$WC_PRODUCT_DIR$");
	String lDBDir =  pPath + lSlash +"wc"+lSlash + lSubDir1+lSlash+"db"+lSlash;
	try
	{
	    if(!new File(lDBDir).exists())
	    {
		//Alternate sub1
		if(lSubDir1.equals("cf")) lSubDir1="cyblock"; else lSubDir1="cf";
		lDBDir =  pPath + lSlash +"wc"+lSlash + lSubDir1+lSlash+"db"+lSlash;
	    }
	}
	catch(Exception e)
	{
	    System.out.println("ERROR: Cannot lookup db patch ("+lDBDir+")." + e);
	}

	String lCfgFileName;
	// The file name follows the subfolder that was finally chosen: "cf" gives cfs.cfg and anything
	// else gives cbs.cfg.
	if(lSubDir1.equals("cf"))
	    lCfgFileName = lDBDir+"cfs.cfg";
	else
	    lCfgFileName = lDBDir+"cbs.cfg";

	String lVersionFileName = lDBDir+"version.txt";
	String lServiceFileName = pPath + lSlash +"wc"+ lSlash + "service" + lSlash + "service.conf";

	// Entries are added only after all five reads succeed, so a missing file leaves the list empty
	// rather than partly filled.
	try
	{
	    String lCurrentPort = findPort(lCfgFileName);
	    String lCurrentProxyPort = findProxyPort(lCfgFileName);
	    String lVersion = findVersion(lVersionFileName);
	    String lServiceName = findServiceName(lServiceFileName);
	    String lProductName = findProductName(lCfgFileName);

	    // This order fixes the indexes read elsewhere: 0 port, 1 version, 2 service name, 3 path,
	    // 4 product name, 5 proxy port.
	    lReturn.add(lCurrentPort);
	    lReturn.add(lVersion);
	    lReturn.add(lServiceName);
	    lReturn.add(pPath);
	    lReturn.add(lProductName);
	    lReturn.add(lCurrentProxyPort);
	}
	catch(Exception e)
	{
	    System.out.println("ERROR: Cannot lookup configuration ("+pPath+")." + e);
	    e.printStackTrace(System.out);
	}
	return lReturn;
    }

    /**
     * Returns the text after the first "=" on the first line that starts with the key, or "" when
     * there is no such line; "BROWSER_COMMUNICATION_PORT=7999" gives "7999".
     */
    public static String findPort(String pFileName) throws Exception
    {
	String lReturn="";
	BufferedReader br = new BufferedReader(new FileReader(pFileName));
	System.out.println("Checking "+ pFileName + " for communication port.");
	String lLine;
	while ((lLine = br.readLine()) != null)
	{
	    //Look for port to work out which one is used
	    if(lLine.startsWith("BROWSER_COMMUNICATION_PORT="))
	    {
		lReturn = lLine.substring(lLine.indexOf("=")+1);
		break;
	    }
	}
	br.close();
	System.out.println("Found "+ lReturn + " for communication port.");
	return lReturn;
    }

    /**
     * Uses the same first-matching-line rule, with the SAP_COMMUNICATION_PORT key.
     */
    public static String findProxyPort(String pFileName) throws Exception
    {
	String lReturn="";
	BufferedReader br = new BufferedReader(new FileReader(pFileName));
	System.out.println("Checking "+ pFileName + " for proxy port.");
	String lLine;
	while ((lLine = br.readLine()) != null)
	{
	    //Look for proxy port
	    if(lLine.startsWith("SAP_COMMUNICATION_PORT="))
	    {
		lReturn = lLine.substring(lLine.indexOf("=")+1);
		break;
	    }
	}
	br.close();
	System.out.println("Found "+ lReturn + " for proxy port.");
	return lReturn;
    }

    /**
     * A code missing from the table is returned as it stands, so it can only match an installer
     * title identical to that raw code.
     */
    public static String findProductName(String pFileName) throws Exception
    {
	String lReturn="";
	//Work out product name from product code.
	HashMap<String, String> hmProducts = getProductCodes();
	BufferedReader br = new BufferedReader(new FileReader(pFileName));
	System.out.println("Checking "+ pFileName + " for communication port.");
	String lLine;
	int startingPoint;
	while ((lLine = br.readLine()) != null)
	{
	    if(lLine.startsWith("PRODUCT_CODE="))
	    {
		startingPoint = lLine.indexOf("=");
		lReturn = hmProducts.get(lLine.substring(startingPoint+1));
		if(lReturn==null)
		{
		    lReturn = lLine.substring(startingPoint+1);
		    System.out.println("ERROR: Invalid product code. " + lReturn);
		}
		break;
	    }
	}
	br.close();
	System.out.println("Found "+ lReturn + " for Product Name.");
	return lReturn;
    }

    /**
     * Reads the service name from the wrapper.ntservice.name line and returns "" when there is
     * none.
     */
    public static String findServiceName(String pFileName) throws Exception
    {
	String lReturn="";
	BufferedReader br = new BufferedReader(new FileReader(pFileName));
	System.out.println("Checking "+ pFileName + " for service name.");
	String lLine;
	while ((lLine = br.readLine()) != null)
	{
	    //Look for service name
	    if(lLine.startsWith("wrapper.ntservice.name="))
	    {
		lReturn = lLine.substring(lLine.indexOf("=")+1);
		break;
	    }
	}
	br.close();
	System.out.println("Found "+ lReturn + " for service name.");
	return lReturn;
    }

    /**
     * The version is the whole first line, or null when the file is empty.
     */
    public static String findVersion(String pFileName) throws Exception
    {
	BufferedReader br = new BufferedReader(new FileReader(pFileName));
	System.out.println("Checking "+ pFileName + " for version.");
	String lVersion = br.readLine();
	System.out.println("Found "+ lVersion + " for version.");
	br.close();
	return lVersion;
    }

    /**
     * Several codes map to the same display name, which is what lookupInformation compares with
     * the installer title.
     */
    private static HashMap<String,String> getProductCodes()
    {
	//Internal code, Product Name
	HashMap<String,String> hmReturn = new HashMap<String,String>();

	hmReturn.put("PLSVA Cebsrffvbany","Cyfin");
	hmReturn.put("PLSVA Ercbegre Cebsrffvbany","Cyfin");
	hmReturn.put("PLSVA Ercbegre","Cyfin");
	hmReturn.put("PLSVA FN","Cyfin Proxy");
	hmReturn.put("PLSVA NC","Cyfin AP");
	hmReturn.put("Ploybpx VFN","CyBlock ISA");
	hmReturn.put("Ploybpx","CyBlock ISA");
	hmReturn.put("Ploybpx FN","CyBlock Proxy");
	hmReturn.put("Ploybpx NC","CyBlock AP");

	hmReturn.put("PLSVA Ercbegre sbe FznegSvygre","Cyfin Reporter Basic");
	hmReturn.put("PLSVA Ercbegre Onfvp","Cyfin Reporter Basic");

	return hmReturn;
    }

    public void uninstall(UninstallerProxy up) throws InstallException
    {
    }
}
