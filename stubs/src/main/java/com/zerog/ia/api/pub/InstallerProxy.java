// Stand-in for the installer's custom-code API: only the members that this project calls.
package com.zerog.ia.api.pub;

import com.zerog.ia.api.pub.registry.ProductRegistryService;

import java.util.Map;

public class InstallerProxy extends IAProxy
{
    private final ProductRegistryService registry;

    public InstallerProxy(Map<String, Object> pVariables, ProductRegistryService pRegistry)
    {
	super(pVariables);
	registry = pRegistry;
    }

    /**
     * Returns the registry that the installer holds for ProductRegistryService, else null.
     */
    public Object getService(Class pService)
    {
	return pService.isInstance(registry) ? registry : null;
    }
}
