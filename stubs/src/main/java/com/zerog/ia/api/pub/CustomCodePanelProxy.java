// Stand-in for the installer's custom-code API: only the members that this project calls.
package com.zerog.ia.api.pub;

import java.util.Map;

/**
 * Works on the same variables as the actions' InstallerProxy.
 */
public class CustomCodePanelProxy extends IAProxy
{
    public CustomCodePanelProxy(Map<String, Object> pVariables)
    {
	super(pVariables);
    }
}
