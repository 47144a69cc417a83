// Stand-in for the installer's custom-code API: only the members that this project calls.
package com.zerog.ia.api.pub.registry;

import java.util.ArrayList;
import java.util.List;

/**
 * The products that earlier installs registered, each under its vendor id.
 */
public class ProductRegistryService
{
    private final List<String> vendors = new ArrayList<String>();
    private final List<Product> products = new ArrayList<Product>();

    public void register(String pVendorId, Product pProduct)
    {
	vendors.add(pVendorId);
	products.add(pProduct);
    }

    public Product[] getProductsByVendor(String pVendorId)
    {
	List<Product> lReturn = new ArrayList<Product>();
	for(int i=0; i < products.size(); i++)
	{
	    if(vendors.get(i).equals(pVendorId))
		lReturn.add(products.get(i));
	}
	return lReturn.toArray(new Product[0]);
    }
}
