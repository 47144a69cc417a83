package brinevia;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.event.ItemEvent;
import java.util.List;

/**
 * Lets the user choose between a new installation and upgrading one of the
 * previous installations.
 */
public class wcShowPreviousInstalls extends CustomCodePanel
{
    /**
     * Kept from setupUI so okToContinue can write the chosen location back to the installer. It is
     * null until setupUI runs.
     */
    private CustomCodePanelProxy ccpp;

    public wcShowPreviousInstalls()
    {
	initComponents();
	// Matches the preferred size set in initComponents, 426 by 310.
	setSize(426, 310);
    }

    /**
     * This method is called just before the panel is displayed to the user.
     *
     * @param proxy
     * @return true to display the panel, false to skip it
     */
    @Override
    public boolean setupUI(CustomCodePanelProxy proxy)
    {
        ccpp = proxy;
	// Entry 3 of each info list is the install path. Unset when nothing is registered.
	javax.swing.DefaultListModel lLocations = new javax.swing.DefaultListModel();
	List lInstalls = (List)proxy.getVariable("$PREVIOUS_INSTALLS_INFO$");
	if(lInstalls != null)
	    for(Object lInstall : lInstalls)
		lLocations.addElement(((List)lInstall).get(3));
	jPreviousLocations.setModel(lLocations);
	return true; //to display the panel
    }

    /**
     * Return the title to display when this custom code dialog is displayed.
     *
     * @return Window title
     */
    @Override
    public String getTitle()
    {
	return "Choose Installation Type";
    }

    /**
     * Implement this method to react to the user pressing the Next button. When
     * this method is called and returns true the user has already pressed the
     * Next button but the panel has not yet been dismissed. Do any validation
     * you need to do and return true if to continue processing.
     *
     * @return True to proceed to the next panel. False to prevent proceeding to
     *         the next panel.
     */
    @Override
    public boolean okToContinue()
    {
	if(jUpgrade.isSelected())
	{
	    // The list allows only single selection, so this is the one chosen entry. It is null when
	    // nothing is selected, and that null is what gets stored.
	    String lNewLocation= (String)jPreviousLocations.getSelectedValue();
	    // Set only on the upgrade path. A new install leaves any earlier value of this variable as
	    // it was.
	    ccpp.setVariable("$PREVIOUS_INSTALL$", lNewLocation);
	    System.out.println("Chose previous install " + lNewLocation);
	}
	else
	    System.out.println("New install!");
	
	// Always true, so this panel never holds the user back.
	return true;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {

        jTypeOfInstall = new javax.swing.ButtonGroup();
        jNewInstall = new javax.swing.JRadioButton();
        jUpgrade = new javax.swing.JRadioButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPreviousLocations = new javax.swing.JList();

        setPreferredSize(new java.awt.Dimension(426, 310));

        jTypeOfInstall.add(jNewInstall);
        // The ButtonGroup makes the two choices exclusive. New installation starts selected, which
        // is why the list and its scroll pane start disabled.
        jNewInstall.setSelected(true);
        jNewInstall.setText("New Installation");
        jNewInstall.setToolTipText("Choose this to install a new copy.");

        jTypeOfInstall.add(jUpgrade);
        jUpgrade.setLabel("Upgrade Previous Installations");
        // Fires on both selection and deselection, so switching back to new installation also
        // reaches UpdateListBox.
        jUpgrade.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                UpdateListBox(evt);
            }
        });

        jScrollPane1.setEnabled(false);

        jPreviousLocations.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jPreviousLocations.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jPreviousLocations.setEnabled(false);
        jScrollPane1.setViewportView(jPreviousLocations);
        jPreviousLocations.getAccessibleContext().setAccessibleName("jPreviousLocations");
        jPreviousLocations.getAccessibleContext().setAccessibleDescription("The previous installations");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jUpgrade)
                    .addComponent(jNewInstall)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 320, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(64, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(64, Short.MAX_VALUE)
                .addComponent(jNewInstall)
                .addGap(18, 18, 18)
                .addComponent(jUpgrade)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(45, 45, 45))
        );

        jUpgrade.getAccessibleContext().setAccessibleDescription("Choose a previous installation to upgrade.");
    }

    private void UpdateListBox(ItemEvent evt)
    {
	// The list can only be used while upgrade is chosen.
	jPreviousLocations.setEnabled(evt.getStateChange()==ItemEvent.SELECTED);
	jScrollPane1.setEnabled(evt.getStateChange()==ItemEvent.SELECTED);
	// Dropping the selection on deselect stops an old choice from showing again when upgrade is
	// picked later.
	if(evt.getStateChange()!=ItemEvent.SELECTED)
	    jPreviousLocations.clearSelection();
    }

    // Variables declaration
    private javax.swing.JList jPreviousLocations;
    private javax.swing.JRadioButton jNewInstall;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.ButtonGroup jTypeOfInstall;
    private javax.swing.JRadioButton jUpgrade;
    // End of variables declaration
}
