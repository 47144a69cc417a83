// Stand-in for the installer's custom-code API: only the members that this project calls.
package com.zerog.ia.api.pub;

public class UninstallerProxy
{
}
