// Stand-in for the installer's custom-code API: only the members that this project calls.
package com.zerog.ia.api.pub;

import javax.swing.JPanel;

public abstract class CustomCodePanel extends JPanel
{
    public abstract boolean setupUI(CustomCodePanelProxy proxy);

    public abstract String getTitle();

    public abstract boolean okToContinue();
}
