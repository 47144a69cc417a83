// Stand-in for the installer's custom-code API: only the members that this project calls.
package com.zerog.ia.api.pub.registry;

public class SoftwareObjectSearchCriteria
{
    private String name;

    public void setName(String pName)
    {
	name = pName;
    }
}
