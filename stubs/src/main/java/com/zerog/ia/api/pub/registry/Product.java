// Stand-in for the installer's custom-code API: only the members that this project calls.
package com.zerog.ia.api.pub.registry;

/**
 * A product registered by an earlier install.
 */
public class Product
{
    private final String name;
    private final String version;
    private final String location;

    public Product(String pName, String pVersion, String pLocation)
    {
	name = pName;
	version = pVersion;
	location = pLocation;
    }

    public String getName()
    {
	return name;
    }

    public String getVersion()
    {
	return version;
    }

    public String getLocation()
    {
	return location;
    }
}
