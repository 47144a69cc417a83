/*
 * Lays out fake earlier installs on disk in a temporary folder and registers them under one vendor
 * id. Then wcGetPreviousInstalls, and sometimes wcCheckIsaInstalls, run through an InstallerProxy,
 * and the tests check the variables they leave behind. The proxy, the actions and the tests share
 * one variables map and one registry. JUnit makes a new instance for each test, so each test
 * starts from empty state plus what setUp puts in.
 */
package wc.brinevia;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.registry.Product;
import com.zerog.ia.api.pub.registry.ProductRegistryService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PreviousInstallsTest
{
    /**
     * The vendor id the installs are registered under; getProductsByVendor returns only products
     * with this id.
     */
    private static final String VENDOR = "fb7dacdd-1ecc-11b2-ba9b-846510e8949a";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Map<String, Object> variables = new HashMap<String, Object>();
    private final ProductRegistryService registry = new ProductRegistryService();
    /**
     * The proxy wraps the test's own map and registry, so the actions' writes are read straight
     * from variables.
     */
    private final InstallerProxy proxy = new InstallerProxy(variables, registry);

    @Before
    public void setUp()
    {
	// The temporary root is the default install directory; the no-upgrade tests check that it is
	// left unchanged.
	variables.put("$USER_INSTALL_DIR$", folder.getRoot().getPath());
	variables.put("$INSTALLER_UI$", "swing");
	variables.put("$WC_PRODUCT_DIR$", "cf");
    }

    /**
     * Lays out an install as getConfiguration reads it and registers it under the code's vendor id.
     */
    private String addInstall(String pSubDir, String pCode, String pPort, String pProxyPort) throws Exception
    {
	// Each install gets a fresh folder laid out as wc/<pSubDir>/db plus wc/service.
	File lLocation = folder.newFolder();
	File lDb = new File(lLocation, "wc/" + pSubDir + "/db");
	File lService = new File(lLocation, "wc/service");
	lDb.mkdirs();
	lService.mkdirs();
	// The "cf" subfolder holds cfs.cfg; any other subfolder holds cbs.cfg.
	Files.write(new File(lDb, pSubDir.equals("cf") ? "cfs.cfg" : "cbs.cfg").toPath(), Arrays.asList("PRODUCT_CODE=" + pCode,
		"BROWSER_COMMUNICATION_PORT=" + pPort, "SAP_COMMUNICATION_PORT=" + pProxyPort));
	Files.write(new File(lDb, "version.txt").toPath(), Arrays.asList("8.1"));
	// The service name ends with the browser port, so port 7999 gives "Service7999" in the
	// expected info.
	Files.write(new File(lService, "service.conf").toPath(), Arrays.asList("wrapper.ntservice.name=Service" + pPort));
	registry.register(VENDOR, new Product("Product", "8.1", lLocation.getPath()));
	return lLocation.getPath();
    }

    /**
     * Sets $INSTALLER_TITLE$ to the product name that the code gives pCode.
     */
    private String setTitle(String pCode) throws Exception
    {
	File lCfg = folder.newFile();
	Files.write(lCfg.toPath(), Arrays.asList("PRODUCT_CODE=" + pCode));
	String lTitle = wcGetPreviousInstalls.findProductName(lCfg.getPath());
	variables.put("$INSTALLER_TITLE$", lTitle);
	return lTitle;
    }

    private void findInstalls() throws Exception
    {
	new wcGetPreviousInstalls().install(proxy);
    }

    @Test
    public void findsInstallsOfThisProductAndPortsPastAllInstalls() throws Exception
    {
	// The test expects both "Ploybpx VFN" and "Ploybpx" to give this same name, and "PLSVA NC" not
	// to.
	String lTitle = setTitle("Ploybpx VFN");
	String lFirst = addInstall("cf", "Ploybpx VFN", "7999", "8080");
	String lSecond = addInstall("cf", "Ploybpx", "7980", "8081");
	addInstall("cf", "PLSVA NC", "7981", "8082");
	findInstalls();
	// Each entry holds, in order: browser port, version, service name, location, product name and
	// proxy port.
	assertEquals(Arrays.asList(Arrays.asList("7999", "8.1", "Service7999", lFirst, lTitle, "8080"),
		Arrays.asList("7980", "8.1", "Service7980", lSecond, lTitle, "8081")), variables.get("$PREVIOUS_INSTALLS_INFO$"));
	assertEquals("false", variables.get("$DISPLAY_LINKS$"));
	// $PREVIOUS_INSTALLS$ holds every product of the vendor, including the third install that is
	// missing from the info list.
	assertArrayEquals(registry.getProductsByVendor(VENDOR), (Object[])variables.get("$PREVIOUS_INSTALLS$"));
	// Ports of all three installs count as taken. With browser ports 7999, 7980 and 7981 in use,
	// 7982 is expected; with proxy ports 8080 to 8082 in use, 8083 is expected.
	assertEquals(7982, variables.get("$BROWSER_COMMUNICATION_PORT$"));
	assertEquals(8083, variables.get("$PROXY_COMMUNICATION_PORT$"));
    }

    @Test
    public void checkUpgradesTheFirstInstallFound() throws Exception
    {
	setTitle("PLSVA NC");
	String lFirst = addInstall("cf", "PLSVA NC", "7999", "8080");
	addInstall("cf", "PLSVA NC", "7980", "8081");
	findInstalls();
	// With two matching installs, the check marks an upgrade and moves the install directory to
	// the first one found.
	new wcCheckIsaInstalls().install(proxy);
	assertEquals(true, variables.get("$IS_UPGRADE$"));
	assertEquals(lFirst, variables.get("$USER_INSTALL_DIR$"));
    }

    @Test
    public void checkLeavesANewInstallWhenNoneOfThisProduct() throws Exception
    {
	setTitle("Ploybpx VFN");
	addInstall("cf", "PLSVA NC", "7999", "8080");
	findInstalls();
	new wcCheckIsaInstalls().install(proxy);
	assertNull(variables.get("$IS_UPGRADE$"));
	assertEquals(folder.getRoot().getPath(), variables.get("$USER_INSTALL_DIR$"));
    }

    @Test
    public void checkLeavesANewInstallWhenNothingIsRegistered() throws Exception
    {
	findInstalls();
	new wcCheckIsaInstalls().install(proxy);
	assertNull(variables.get("$IS_UPGRADE$"));
	assertEquals(folder.getRoot().getPath(), variables.get("$USER_INSTALL_DIR$"));
    }

    @Test
    public void browserPort7999WhenFree() throws Exception
    {
	// Only 7980 and 8081 are taken, so 7999 and 8080 are expected.
	addInstall("cf", "PLSVA NC", "7980", "8081");
	findInstalls();
	assertEquals(7999, variables.get("$BROWSER_COMMUNICATION_PORT$"));
	assertEquals(8080, variables.get("$PROXY_COMMUNICATION_PORT$"));
    }

    @Test
    public void pathWithoutSeparatorIsRepairedFromTheRegistry() throws Exception
    {
	// The separators are missing from this path; the registered location that matches it is
	// expected to replace it, while the other location does not.
	variables.put("$USER_INSTALL_DIR$", "C:AppsOld");
	registry.register(VENDOR, new Product("Product", "8.1", "C:\\Apps\\Other"));
	registry.register(VENDOR, new Product("Product", "8.1", "C:\\Apps\\Old"));
	findInstalls();
	assertEquals("C:\\Apps\\Old", variables.get("$USER_INSTALL_DIR$"));
    }

    @Test
    public void silentRunIsAnUpgrade() throws Exception
    {
	// In a silent run, wcGetPreviousInstalls sets $IS_UPGRADE$ itself, with no check action run.
	variables.put("$INSTALLER_UI$", "silent");
	addInstall("cf", "PLSVA NC", "7999", "8080");
	findInstalls();
	assertEquals(true, variables.get("$IS_UPGRADE$"));
    }

    @Test
    public void otherSubFolderIsReadWhenTheNamedOneIsMissing() throws Exception
    {
	// The install is laid out under cyblock while $WC_PRODUCT_DIR$ names cf, so proxy port 8080 is
	// read from cbs.cfg and 8081 is expected.
	addInstall("cyblock", "PLSVA NC", "7999", "8080");
	findInstalls();
	assertEquals(8081, variables.get("$PROXY_COMMUNICATION_PORT$"));
    }

    @Test
    public void unknownProductCodeIsComparedAsItStands() throws Exception
    {
	// The title is set directly, and the same text is expected back as the name field.
	variables.put("$INSTALLER_TITLE$", "Unknown Code");
	addInstall("cf", "Unknown Code", "7999", "8080");
	findInstalls();
	assertEquals("Unknown Code", ((List)((List)variables.get("$PREVIOUS_INSTALLS_INFO$")).get(0)).get(4));
    }

    @Test
    public void installWithAFileMissingIsSkipped() throws Exception
    {
	setTitle("PLSVA NC");
	String lLocation = addInstall("cf", "PLSVA NC", "7999", "8080");
	// Without version.txt the install is left out of the info list, its port 7999 stays free, and
	// $DISPLAY_LINKS$ is never set.
	new File(lLocation, "wc/cf/db/version.txt").delete();
	findInstalls();
	assertEquals(Arrays.asList(), variables.get("$PREVIOUS_INSTALLS_INFO$"));
	assertEquals(7999, variables.get("$BROWSER_COMMUNICATION_PORT$"));
	assertNull(variables.get("$DISPLAY_LINKS$"));
    }
}
