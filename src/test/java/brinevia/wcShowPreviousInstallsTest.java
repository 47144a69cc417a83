/*
 * Tests the previous-installs panel against a plain variable map. A CustomCodePanelProxy over the
 * map is passed to setupUI, and the list the panel builds is inspected. Then okToContinue is
 * checked to write the chosen install to $PREVIOUS_INSTALL$ only after an Upgrade radio button is
 * selected.
 */
package brinevia;

import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Component;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class wcShowPreviousInstallsTest
{
    private final Map<String, Object> variables = new HashMap<String, Object>();
    private final wcShowPreviousInstalls panel = new wcShowPreviousInstalls();

    /**
     * Looks only at the panel's direct children and returns the view of the first JScrollPane as a
     * JList. It gives null when there is none, so the callers would then fail with a
     * NullPointerException.
     */
    private JList list()
    {
	for(Component lComponent : panel.getComponents())
	{
	    if(lComponent instanceof JScrollPane)
		return (JList)((JScrollPane)lComponent).getViewport().getView();
	}
	return null;
    }

    @Test
    public void listsPreviousInstallsAndStoresTheChosenOne()
    {
	// Each inner list has six fields, and the panel is expected to show the fourth, the location,
	// so entry 0 reads "/opt/one".
	variables.put("$PREVIOUS_INSTALLS_INFO$", Arrays.asList(Arrays.asList("7999", "8.1", "Service", "/opt/one", "Name", "8080"),
		Arrays.asList("7980", "8.1", "Service", "/opt/two", "Name", "8081")));
	assertTrue(panel.setupUI(new CustomCodePanelProxy(variables)));
	assertEquals(2, list().getModel().getSize());
	assertEquals("/opt/one", list().getModel().getElementAt(0));
	list().setSelectedIndex(1);
	assertTrue(panel.okToContinue());
	// A list selection alone is not enough: okToContinue passes but leaves $PREVIOUS_INSTALL$
	// unset.
	assertFalse(variables.containsKey("$PREVIOUS_INSTALL$"));

	// Selects every direct child radio button whose text starts with "Upgrade".
	for(Component lComponent : panel.getComponents())
	{
	    if(lComponent instanceof JRadioButton && ((JRadioButton)lComponent).getText().startsWith("Upgrade"))
		((JRadioButton)lComponent).setSelected(true);
	}
	assertTrue(panel.okToContinue());
	assertEquals("/opt/two", variables.get("$PREVIOUS_INSTALL$"));
    }

    @Test
    public void emptyListWhenNothingRegistered()
    {
	// $PREVIOUS_INSTALLS_INFO$ is never set here, yet setupUI still returns true and shows an
	// empty list.
	assertTrue(panel.setupUI(new CustomCodePanelProxy(variables)));
	assertEquals(0, list().getModel().getSize());
    }
}
