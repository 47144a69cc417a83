// Stand-in for the installer's custom-code API: only the members that this project calls.
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction
{
    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();

    public abstract void install(InstallerProxy ip) throws InstallException;

    public abstract void uninstall(UninstallerProxy up) throws InstallException;
}
