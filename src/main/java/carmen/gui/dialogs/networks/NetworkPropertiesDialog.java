/*
 * Shows a tabbed form for editing a NetworkProperties object and writes the user's edits back into
 * that same object only when OK is accepted. requestProperties copies the object's values into the
 * components, keeps a reference to it, shows the dialog and then returns the base dialog's
 * selectedButton. The tabs, panels and controls are built once by lazy getters that initialize()
 * starts, and the getters read the localized strings and the newNetwork flag. On OK,
 * doOkClickBeforeHide checks the name and then the version, and only then calls
 * setPropertiesFromFields. Cancel writes nothing back.
 */
package carmen.gui.dialogs.networks;

import carmen.gui.dialogs.common.OkCancelHorizontalDialog;
import carmen.gui.localize.StringResource;
import carmen.gui.localize.StringResourceLoader;
import carmen.gui.networks.DefaultStates;
import carmen.gui.networks.NetworkProperties;
import carmen.gui.networks.NetworkType;
import carmen.networks.VariableType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Shows a dialog to set network properties.  
 */

public class NetworkPropertiesDialog extends OkCancelHorizontalDialog
{
    private static final long serialVersionUID = 8791190339709889536L;

    /**
     * Holds three tabs, added in this order: definition, information and defaults. checkName and
     * checkVersion switch tabs by looking up the panel's index, so they do not depend on this
     * order.
     */
    private JTabbedPane tabbedPane = null;

    // Definition 
    
    private JPanel definitionPanel = null;

    private JPanel subDefinitionPanel = null;

    private JLabel nameLabel = null;

    private JTextField nameField = null;

    private JPanel typePanel = null;

    private JPanel networkTypePanel = null;

    private JPanel variableTypePanel = null;

    private JRadioButton bayesianNetRadioButton = null;

    private JRadioButton influenceDiagramRadioButton = null;

    private JRadioButton markovNetRadioButton = null;

    private JRadioButton chainGraphRadioButton = null;

    /**
     * Groups the four network type buttons so that at most one is selected. The Bayesian button
     * starts selected, so one of the four is always chosen.
     */
    private ButtonGroup groupNetType = new ButtonGroup();

    private JRadioButton discreteRadioButton = null;

    private JRadioButton continuousRadioButton = null;

    private JRadioButton hybridRadioButton = null;

    /**
     * Groups the three variable type buttons in the same way. The discrete button starts selected.
     */
    private ButtonGroup groupVariableType = new ButtonGroup();

    // Information

    private JPanel informationPanel = null;

    private JPanel subInformationPanel = null;

    private JLabel titleLabel = null;

    private JTextField titleField = null;

    private JLabel authorLabel = null;

    private JTextField authorField = null;

    private JLabel commentLabel = null;

    private JTextArea commentField = null;

    private JLabel lastUpdateLabel = null;

    private JTextField lastUpdateField = null;

    private JLabel updatedByLabel = null;

    private JTextField updatedByField = null;

    private JLabel versionLabel = null;

    private JTextField versionField = null;

    // Defaults

    private JPanel defaultsPanel = null;

    private JPanel subDefaultsPanel = null;

    private JLabel defaultStatesLabel = null;

    /**
     * Wraps commentField; the scroll pane, not the text area, is the component added to the
     * information grid.
     */
    private JScrollPane commentScrollPane = null;

    /**
     * Holds the items from DefaultStates.getListStrings(). Only the selected index is stored in
     * the properties, never the item text.
     */
    private JComboBox defaultStatesField = null;

    /**
     * Holds dialog labels and mnemonics. It must be loaded before any component getter runs,
     * because every getter reads its text from it.
     */
    private StringResource dialogStringResource;
    /**
     * Holds the texts of the error boxes shown by checkName and checkVersion.
     */
    private StringResource messageStringResource;
    /**
     * Holds the object passed to requestProperties. It stays null until then, and
     * doOkClickBeforeHide writes into it, so the dialog must be shown through requestProperties.
     */
    private NetworkProperties networkProperties = null;
    /**
     * When true, the Bayesian, influence diagram and discrete buttons can be clicked. When false,
     * every type button is disabled, so the stored types can be shown but not changed.
     */
    private boolean newNetwork = false;

    /**
     * Constructor.
     * 
     * @param owner Window owner.
     * @param newElement <tt>true</tt> for new network.
     */
    public NetworkPropertiesDialog(Window owner, boolean newElement)
    {
        super(owner);
        // newNetwork must be set before initialize(), because the radio button getters read it
        // while the components are being built.
        this.newNetwork = newElement;
        initialize();
        // Runs after initialize() has packed the window, so the dialog is centred using its final
        // size.
        setLocationRelativeTo(owner);        
    }

    /**
     * Gets the properties from the dialog components. 
     */
    
    private void setPropertiesFromFields(NetworkProperties properties)
    {
        // Copies every control back into properties. The caller must run checkName and
        // checkVersion first, because the version line below parses the text without catching
        // errors.
        properties.setName(nameField.getText());
        // The else-if chain sets exactly one network type. If no button were selected, the stored
        // type would stay as it was.
        if (bayesianNetRadioButton.isSelected())
            properties.setNetworkType(NetworkType.BAYESIAN_NET);
        else if (influenceDiagramRadioButton.isSelected())
            properties.setNetworkType(NetworkType.INFLUENCE_DIAGRAM);
        else if (markovNetRadioButton.isSelected())
            properties.setNetworkType(NetworkType.MARKOV_NET);
        else if (chainGraphRadioButton.isSelected())
            properties.setNetworkType(NetworkType.CHAIN_GRAPH);
        
        // Maps the hybrid button to VariableType.DISCRETIZED, the same value that
        // setFieldsFromProperties maps back to that button.
        if (discreteRadioButton.isSelected())
            properties.setVariableType(VariableType.DISCRETE);
        else if (continuousRadioButton.isSelected())
            properties.setVariableType(VariableType.CONTINUOUS);
        else if (hybridRadioButton.isSelected())
            properties.setVariableType(VariableType.DISCRETIZED);
 
        properties.setTitle(titleField.getText());        
        properties.setAuthor(authorField.getText());
        properties.setComment(commentField.getText());
        properties.setLastUpdate(lastUpdateField.getText());
        properties.setUpdatedBy(updatedByField.getText());
        // Parses the text that checkVersion has already accepted. For example, "2.1" becomes 2.1,
        // and " 3 " becomes 3.0 because Double parsing trims surrounding whitespace.
        properties.setVersion(new Double(versionField.getText()));
        // Stores the selected position in the list, not the item text. In a list of three items,
        // choosing the last one stores 2.
        properties.setDefaultStatesIndex(
                defaultStatesField.getSelectedIndex());
    }

    /**
     * Sets the dialog components from the specified properties.
     * 
     * @param properties The network properties.
     */
    private void setFieldsFromProperties(NetworkProperties properties)
    {
        // Requires that the network type, variable type and version of properties are not null. A
        // switch on a null enum throws NullPointerException, and getVersion().toString() fails the
        // same way.
        nameField.setText(properties.getName());
        // Selecting a button through code works even when the button is disabled, so an existing
        // network still shows its stored type. The ButtonGroup clears the button that was selected
        // before.
        switch (properties.getNetworkType())
        {
            case BAYESIAN_NET:
                bayesianNetRadioButton.setSelected(true);
                break;
            case INFLUENCE_DIAGRAM:
                influenceDiagramRadioButton.setSelected(true);
                break;
            case MARKOV_NET:
                markovNetRadioButton.setSelected(true);
                break;
            case CHAIN_GRAPH:
                chainGraphRadioButton.setSelected(true);
                break;                    
        }
        // Same pattern as the network type switch. A DISCRETIZED value selects the button labelled
        // as hybrid.
        switch (properties.getVariableType())
        {
            case DISCRETE:
                discreteRadioButton.setSelected(true);
                break;
            case CONTINUOUS:
                continuousRadioButton.setSelected(true);
                break;
            case DISCRETIZED:
                hybridRadioButton.setSelected(true);
                break;
        }
        
        titleField.setText(properties.getTitle());
        authorField.setText(properties.getAuthor());
        commentField.setText(properties.getComment());
        lastUpdateField.setText(properties.getLastUpdate());
        updatedByField.setText(properties.getUpdatedBy());
        // The version is shown in Double's text form, for example 1.0 appears as "1.0".
        // checkVersionFormat accepts that text again when OK is pressed.
        versionField.setText(properties.getVersion().toString());
        // JComboBox throws IllegalArgumentException for an index below -1 or not less than the
        // item count, so the stored index must fit the DefaultStates list. An index of -1 clears
        // the selection.
        defaultStatesField.setSelectedIndex(properties.getDefaultStatesIndex());
    }

    private void initialize()
    {
        // Both bundles are loaded before any component is built, because the getters called from
        // configureComponentsPanel read their labels.
        dialogStringResource = StringResourceLoader.getUniqueInstance()
                .getBundleDialogs();
        messageStringResource = StringResourceLoader.getUniqueInstance()
                .getBundleMessages();

        // pack() below resizes the window to the preferred size of its contents, so the final size
        // comes from the components rather than from this value.
        this.setSize(new Dimension(300, 300));

        setTitle(dialogStringResource
            .getString("NetworkProperties.Title.Label"));

        // Building the tabbed pane creates every panel and control through the lazy getters, so
        // every field used by the other methods is set once this returns.
        configureComponentsPanel();

        pack();
    }

    private void configureComponentsPanel()
    {
        // getComponentsPanel is provided by the base dialog. The tabbed pane is its only child
        // added here.
        getComponentsPanel().add(getTabbedPane());
    }

    private JTabbedPane getTabbedPane()
    {
        // Each lazy getter builds its component on the first call and returns the same instance
        // after that, so the tabs are created only once.
        if (tabbedPane == null)
        {
            this.tabbedPane = new JTabbedPane();
            this.tabbedPane.setSize(new Dimension(400, 275));

            this.tabbedPane.addTab(
                    dialogStringResource.getString("Definition.Title" +
                        ".Label"),
                    getDefinitionPanel());
            this.tabbedPane.addTab(
                    dialogStringResource.getString("Information.Title" +
                        ".Label"),
                    getInformationPanel());
            this.tabbedPane.addTab(dialogStringResource.getString(
                    "Defaults.Title.Label"), 
                     getDefaultsPanel());
        }
        return tabbedPane;
    }

    private JPanel getDefinitionPanel()
    {
        if (definitionPanel == null)
        {
            // The grid panel is placed in BorderLayout.NORTH, so it keeps its preferred height at
            // the top of the tab and does not stretch to fill the tab.
            definitionPanel = new JPanel();
            definitionPanel.setLayout(new BorderLayout());
            definitionPanel.add(getSubDefinitionPanel(), BorderLayout.NORTH);
        }
        return definitionPanel;
    }

    private JPanel getSubDefinitionPanel()
    {
        if (subDefinitionPanel == null)
        {
            // Row 1 of the grid holds the type panel across both columns. The name label and name
            // field share row 0, and the name field gets all extra width through weightx 1.0.
            GridBagConstraints typePanelConstraints = new GridBagConstraints();
            typePanelConstraints.gridx = 0;
            typePanelConstraints.fill = GridBagConstraints.HORIZONTAL;
            typePanelConstraints.gridwidth = 2;
            typePanelConstraints.insets = new Insets(5, 5, 5, 5);
            typePanelConstraints.gridy = 1;
            GridBagConstraints nameFieldConstraints = new GridBagConstraints();
            nameFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
            nameFieldConstraints.gridy = 0;
            nameFieldConstraints.weightx = 1.0;
            nameFieldConstraints.insets = new Insets(10, 10, 10, 10);
            nameFieldConstraints.gridx = 1;
            GridBagConstraints nameLabelConstraints = new GridBagConstraints();
            nameLabelConstraints.gridx = 0;
            nameLabelConstraints.anchor = GridBagConstraints.WEST;
            nameLabelConstraints.insets = new Insets(10, 10, 10, 0);
            nameLabelConstraints.gridy = 0;
            subDefinitionPanel = new JPanel();
            subDefinitionPanel.setLayout(new GridBagLayout());
            // The type panel is added first but is placed in row 1 by its gridy value. In a
            // GridBagLayout, the constraints decide where a component goes, not the order of
            // adding.
            subDefinitionPanel.add(getTypePanel(), typePanelConstraints);
            subDefinitionPanel.add(getNameLabel(), nameLabelConstraints);
            subDefinitionPanel.add(getNameField(), nameFieldConstraints);
        }
        return subDefinitionPanel;
    }

    private JPanel getTypePanel()
    {
        if (typePanel == null)
        {
            typePanel = new JPanel();
            // A row count of 1 with a column count of 0 lays out as many columns as children,
            // which puts the network type box and the variable type box side by side.
            typePanel.setLayout(new GridLayout(1, 0, 0, 0));
            typePanel.add(getNetworkTypePanel(), null);
            typePanel.add(getVariableTypePanel(), null);
        }
        return typePanel;
    }

    private JPanel getNetworkTypePanel()
    {
        if (networkTypePanel == null)
        {
            networkTypePanel = new JPanel();
            // Zero rows with one column stacks the radio buttons vertically, one per row.
            networkTypePanel.setLayout(new GridLayout(0, 1, 0, 0));
            networkTypePanel.setBorder(BorderFactory.createTitledBorder(null,
                dialogStringResource.getString("NetworkTypeOptions.Title.Label"), 
                TitledBorder.DEFAULT_JUSTIFICATION, 
                TitledBorder.DEFAULT_POSITION, 
                null, 
                null));
            networkTypePanel.add(getBayesianNetRadioButton(), null);
            networkTypePanel.add(getInfluenceDiagramRadioButton(), null);
            networkTypePanel.add(getMarkovNetRadioButton(), null);
            networkTypePanel.add(getChainGraphRadioButton(), null);
        }
        return networkTypePanel;
    }

    private JPanel getVariableTypePanel()
    {
        if (variableTypePanel == null)
        {
            variableTypePanel = new JPanel();
            variableTypePanel.setLayout(new GridLayout(0, 1, 0, 0));
            variableTypePanel.setBorder(BorderFactory.createTitledBorder(null,
                dialogStringResource.getString("VariableTypeOptions.Title.Label"),
                TitledBorder.DEFAULT_JUSTIFICATION, 
                TitledBorder.DEFAULT_POSITION, 
                null, 
                null));
            variableTypePanel.add(getDiscreteRadioButton(), null);
            variableTypePanel.add(getContinuousRadioButton(), null);
            variableTypePanel.add(getHybridRadioButton(), null);
        }
        return variableTypePanel;
    }

    private JRadioButton getBayesianNetRadioButton()
    {
        if (bayesianNetRadioButton == null)
        {
            bayesianNetRadioButton = new JRadioButton();
            bayesianNetRadioButton.setText(dialogStringResource.getString
                    ("BayesianNet.Text.Label"));
            // Uses the first character of the localized mnemonic string, so every mnemonic string
            // must be non-empty. An empty string would make charAt(0) throw while the dialog is
            // being built.
            bayesianNetRadioButton.setMnemonic(dialogStringResource
                    .getString("BayesianNet.Text.Mnemonic").charAt(0));
            // Starts as the selected network type. setFieldsFromProperties may select another
            // button later, because the group lets only one stay selected.
            bayesianNetRadioButton.setSelected(true);
            bayesianNetRadioButton.setEnabled(this.newNetwork);
            groupNetType.add(bayesianNetRadioButton);
        }
        return bayesianNetRadioButton;
    }

    private JRadioButton getInfluenceDiagramRadioButton()
    {
        if (influenceDiagramRadioButton == null)
        {
            influenceDiagramRadioButton = new JRadioButton();
            influenceDiagramRadioButton.setText(dialogStringResource.
                    getString("InfluenceDiagram.Text.Label"));
            influenceDiagramRadioButton
                    .setMnemonic(dialogStringResource.
                            getString("InfluenceDiagram.Text.Mnemonic").
                            charAt(0));
            influenceDiagramRadioButton.setEnabled(this.newNetwork);
            groupNetType.add(influenceDiagramRadioButton);
        }
        return influenceDiagramRadioButton;
    }

    private JRadioButton getMarkovNetRadioButton()
    {
        if (markovNetRadioButton == null)
        {
            markovNetRadioButton = new JRadioButton();
            markovNetRadioButton.setText(dialogStringResource.
                    getString("MarkovNet.Text.Label"));
            markovNetRadioButton.setMnemonic(dialogStringResource.
                    getString("MarkovNet.Text.Mnemonic").charAt(0));
            // Disabled in both modes, so this type can only be shown when a stored network has it.
            // The user cannot choose it.
            markovNetRadioButton.setEnabled(false);
            groupNetType.add(markovNetRadioButton);
        }
        return markovNetRadioButton;
    }

    private JRadioButton getChainGraphRadioButton()
    {
        if (chainGraphRadioButton == null)
        {
            chainGraphRadioButton = new JRadioButton();
            chainGraphRadioButton.setText(dialogStringResource.
                    getString("ChainGraph.Text.Label"));
            chainGraphRadioButton.setMnemonic(dialogStringResource.
                    getString("ChainGraph.Text.Mnemonic").charAt(0));
            chainGraphRadioButton.setEnabled(false);
            groupNetType.add(chainGraphRadioButton);
        }
        return chainGraphRadioButton;
    }

    private JRadioButton getDiscreteRadioButton()
    {
        if (discreteRadioButton == null)
        {
            discreteRadioButton = new JRadioButton();
            discreteRadioButton.setText(dialogStringResource.
                    getString("Discrete.Text.Label"));
            discreteRadioButton
                    .setMnemonic(dialogStringResource.
                            getString("Discrete.Text.Mnemonic").charAt(0));
            // Starts as the selected variable type, and like the Bayesian button it can only be
            // clicked for a new network.
            this.discreteRadioButton.setSelected(true);
            this.discreteRadioButton.setEnabled(this.newNetwork);
            groupVariableType.add(discreteRadioButton);
        }
        return discreteRadioButton;
    }

    private JRadioButton getContinuousRadioButton()
    {
        if (continuousRadioButton == null)
        {
            continuousRadioButton = new JRadioButton();
            continuousRadioButton.setText(dialogStringResource.
                    getString("Continuous.Text.Label"));
            continuousRadioButton.setMnemonic(dialogStringResource.
                    getString("Continuous.Text.Mnemonic").charAt(0));
            // Disabled in both modes, like the hybrid button below. A stored value of CONTINUOUS
            // or DISCRETIZED is still shown by setFieldsFromProperties.
            continuousRadioButton.setEnabled(false);
            groupVariableType.add(continuousRadioButton);
        }
        return continuousRadioButton;
    }

    private JRadioButton getHybridRadioButton()
    {
        if (hybridRadioButton == null)
        {
            hybridRadioButton = new JRadioButton();
            hybridRadioButton.setText(dialogStringResource.
                    getString("Hybrid.Text.Label"));
            hybridRadioButton.setMnemonic(dialogStringResource.
                    getString("Hybrid.Text.Mnemonic").charAt(0));
            hybridRadioButton.setEnabled(false);
            groupVariableType.add(hybridRadioButton);
        }
        return hybridRadioButton;
    }

    private JTextField getNameField()
    {
        if (nameField == null)
        {
            nameField = new JTextField();
        }
        return nameField;
    }

    private JLabel getNameLabel()
    {
        if (nameLabel == null)
        {
            nameLabel = new JLabel();
            nameLabel.setText(dialogStringResource.
                    getString("Name.Text.Label") +":");
            nameLabel.setDisplayedMnemonic(dialogStringResource
                    .getString("Name.Text.Mnemonic").charAt(0));
            nameLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
            // setLabelFor links the label's mnemonic to the name field, so pressing the mnemonic
            // moves focus to the field. The same pattern is used for every label below.
            nameLabel.setLabelFor(getNameField());
        }
        return nameLabel;
    }

    private JPanel getInformationPanel()
    {
        if (informationPanel == null)
        {
            informationPanel = new JPanel();
            informationPanel.setLayout(new BorderLayout());
            informationPanel.add(getSubInformationPanel(), BorderLayout.NORTH);
        }
        return informationPanel;
    }

    private JPanel getSubInformationPanel()
    {
        if (subInformationPanel == null)
        {
            // The comment area sits in row 2 with weighty 1.0 and vertical fill, so it alone takes
            // any extra height. The other fields use fill NONE, anchored west, and keep their
            // preferred size.
            GridBagConstraints commentConstraints = new GridBagConstraints();
            commentConstraints.fill = GridBagConstraints.VERTICAL;
            commentConstraints.weighty = 1.0;
            commentConstraints.gridx = 1;
            commentConstraints.gridy = 2;
            commentConstraints.anchor = GridBagConstraints.WEST;
            commentConstraints.insets = new Insets(0, 0, 10, 10);
            commentConstraints.weightx = 1.0;
            // Rows 0 to 5 are title, author, comment, last update, updated by and version. Labels
            // are in column 0 and fields in column 1.
            GridBagConstraints versionFieldConstraints = new GridBagConstraints();
            versionFieldConstraints.fill = GridBagConstraints.NONE;
            versionFieldConstraints.gridy = 5;
            versionFieldConstraints.weightx = 1.0;
            versionFieldConstraints.anchor = GridBagConstraints.WEST;
            versionFieldConstraints.insets = new Insets(0, 0, 10, 10);
            versionFieldConstraints.gridx = 1;
            GridBagConstraints versionLabelConstraints = new GridBagConstraints();
            versionLabelConstraints.gridx = 0;
            versionLabelConstraints.anchor = GridBagConstraints.WEST;
            versionLabelConstraints.insets = new Insets(0, 10, 10, 10);
            versionLabelConstraints.gridy = 5;
            GridBagConstraints updatedByFieldConstraints = new GridBagConstraints();
            updatedByFieldConstraints.fill = GridBagConstraints.NONE;
            updatedByFieldConstraints.gridy = 4;
            updatedByFieldConstraints.weightx = 1.0;
            updatedByFieldConstraints.anchor = GridBagConstraints.WEST;
            updatedByFieldConstraints.insets = new Insets(0, 0, 10, 10);
            updatedByFieldConstraints.gridx = 1;
            GridBagConstraints updatedByLabelConstraints = new GridBagConstraints();
            updatedByLabelConstraints.gridx = 0;
            updatedByLabelConstraints.anchor = GridBagConstraints.WEST;
            updatedByLabelConstraints.insets = new Insets(0, 10, 10, 10);
            updatedByLabelConstraints.gridy = 4;
            GridBagConstraints lastUpdateFieldConstraints = new GridBagConstraints();
            lastUpdateFieldConstraints.fill = GridBagConstraints.NONE;
            lastUpdateFieldConstraints.gridy = 3;
            lastUpdateFieldConstraints.weightx = 1.0;
            lastUpdateFieldConstraints.anchor = GridBagConstraints.WEST;
            lastUpdateFieldConstraints.insets = new Insets(0, 0, 10, 10);
            lastUpdateFieldConstraints.gridx = 1;
            GridBagConstraints lastUpdateLabelConstraints = new GridBagConstraints();
            lastUpdateLabelConstraints.gridx = 0;
            lastUpdateLabelConstraints.anchor = GridBagConstraints.WEST;
            lastUpdateLabelConstraints.insets = new Insets(0, 10, 10, 10);
            lastUpdateLabelConstraints.gridy = 3;
            GridBagConstraints commentLabelConstraints = new GridBagConstraints();
            commentLabelConstraints.gridx = 0;
            commentLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
            commentLabelConstraints.insets = new Insets(0, 10, 10, 10);
            commentLabelConstraints.gridy = 2;
            GridBagConstraints authorFieldConstraints = new GridBagConstraints();
            authorFieldConstraints.fill = GridBagConstraints.NONE;
            authorFieldConstraints.gridy = 1;
            authorFieldConstraints.weightx = 1.0;
            authorFieldConstraints.anchor = GridBagConstraints.WEST;
            authorFieldConstraints.insets = new Insets(0, 0, 10, 10);
            authorFieldConstraints.gridx = 1;
            GridBagConstraints authorLabelConstraints = new GridBagConstraints();
            authorLabelConstraints.gridx = 0;
            authorLabelConstraints.anchor = GridBagConstraints.WEST;
            authorLabelConstraints.insets = new Insets(0, 10, 10, 10);
            authorLabelConstraints.gridy = 1;
            GridBagConstraints titleFieldConstraints = new GridBagConstraints();
            titleFieldConstraints.fill = GridBagConstraints.NONE;
            titleFieldConstraints.gridy = 0;
            titleFieldConstraints.weightx = 1.0;
            titleFieldConstraints.anchor = GridBagConstraints.WEST;
            titleFieldConstraints.insets = new Insets(10, 0, 10, 10);
            titleFieldConstraints.gridx = 1;
            GridBagConstraints titleLabelConstraints = new GridBagConstraints();
            titleLabelConstraints.gridx = 0;
            titleLabelConstraints.anchor = GridBagConstraints.WEST;
            titleLabelConstraints.insets = new Insets(10, 10, 10, 10);
            titleLabelConstraints.gridy = 0;
            subInformationPanel = new JPanel();
            subInformationPanel.setLayout(new GridBagLayout());
            // getTitleLabel creates titleField through getTitleField. This must happen before the
            // author, comment, last update, updated by and version getters, because they copy
            // titleField's size or font and would fail while it is still null.
            subInformationPanel.add(getTitleLabel(), titleLabelConstraints);
            subInformationPanel.add(getTitleField(), titleFieldConstraints);
            subInformationPanel.add(getAuthorLabel(), authorLabelConstraints);
            subInformationPanel.add(getAuthorField(), authorFieldConstraints);
            subInformationPanel.add(getCommentLabel(), commentLabelConstraints);
            subInformationPanel.add(getCommentScrollPane(), commentConstraints);
            subInformationPanel.add(getLastUpdateLabel(), lastUpdateLabelConstraints);
            subInformationPanel.add(getLastUpdateField(), lastUpdateFieldConstraints);
            subInformationPanel.add(getUpdatedByLabel(), updatedByLabelConstraints);
            subInformationPanel.add(getUpdatedByField(), updatedByFieldConstraints);
            subInformationPanel.add(getVersionLabel(), versionLabelConstraints);
            subInformationPanel.add(getVersionField(), versionFieldConstraints);
        }
        return subInformationPanel;
    }

    private JLabel getTitleLabel()
    {
        if (titleLabel == null)
        {
            titleLabel = new JLabel();
            titleLabel.setText(dialogStringResource.
                    getString("Title.Text.Label") + ":");
            titleLabel.setLabelFor(getTitleField());
            titleLabel.setDisplayedMnemonic(dialogStringResource
                    .getString("Title.Text.Mnemonic").charAt(0));
        }
        return titleLabel;
    }

    private JTextField getTitleField()
    {
        if (titleField == null)
        {
            titleField = new JTextField();
            // This 275 by 20 size is the reference size. The other information fields and the
            // comment scroll pane copy it.
            titleField.setPreferredSize(new Dimension(275, 20));
        }
        return titleField;
    }

    private JLabel getAuthorLabel()
    {
        if (authorLabel == null)
        {
            authorLabel = new JLabel();
            authorLabel.setText(dialogStringResource.
                    getString("Author.Text.Label") +":");
            authorLabel.setLabelFor(getAuthorField());
            authorLabel.setDisplayedMnemonic(dialogStringResource
                    .getString("Author.Text.Mnemonic").charAt(0));
        }
        return authorLabel;
    }

    private JTextField getAuthorField()
    {
        if (authorField == null)
        {
            authorField = new JTextField();
            // Reads titleField directly instead of calling getTitleField, so it relies on the
            // title field already existing.
            authorField.setPreferredSize(titleField.getPreferredSize());
        }
        return authorField;
    }

    private JLabel getCommentLabel()
    {
        if (commentLabel == null)
        {
            commentLabel = new JLabel();
            commentLabel.setText(dialogStringResource.
                    getString("Comment.Text.Label") + ":");
            commentLabel.setLabelFor(getCommentField());
            commentLabel.setDisplayedMnemonic(dialogStringResource
                    .getString("Comment.Text.Mnemonic").charAt(0));
        }
        return commentLabel;
    }

    private JScrollPane getCommentScrollPane()
    {
        if (commentScrollPane == null)
        {
            commentScrollPane = new JScrollPane();
            commentScrollPane.setAutoscrolls(true);
            // Always shows the vertical scroll bar, so the width of the comment box does not
            // change when the text grows past the visible rows.
            commentScrollPane
                    .setVerticalScrollBarPolicy(
                            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            commentScrollPane.setViewportView(getCommentField());
            // Matches the title field's width of 275 and fixes the height at 60 pixels.
            commentScrollPane.setPreferredSize(new Dimension(titleField
                    .getPreferredSize().width, 60));
        }
        return commentScrollPane;
    }

    private JTextArea getCommentField()
    {
        if (commentField == null)
        {
            commentField = new JTextArea();
            // Uses the title field's font so the comment text matches the other fields. With line
            // and word wrap on, long text breaks at word boundaries instead of scrolling sideways.
            commentField.setFont(titleField.getFont());
            commentField.setLineWrap(true);
            commentField.setWrapStyleWord(true);
        }
        return commentField;
    }

    private JLabel getLastUpdateLabel()
    {
        if (lastUpdateLabel == null)
        {
            lastUpdateLabel = new JLabel();
            lastUpdateLabel.setText(dialogStringResource.
                    getString("LastUpdate.Text.Label") +":");
            lastUpdateLabel.setLabelFor(getLastUpdateField());
            lastUpdateLabel.setDisplayedMnemonic(dialogStringResource
                    .getString("LastUpdate.Text.Mnemonic").charAt(0));
        }
        return lastUpdateLabel;
    }

    private JTextField getLastUpdateField()
    {
        if (lastUpdateField == null)
        {
            lastUpdateField = new JTextField();
            lastUpdateField.setPreferredSize(titleField.getPreferredSize());
        }
        return lastUpdateField;
    }

    private JLabel getUpdatedByLabel()
    {
        if (updatedByLabel == null)
        {
            updatedByLabel = new JLabel();
            updatedByLabel.setText(dialogStringResource
                    .getString("UpdatedBy.Text.Label") + ":");
            updatedByLabel.setLabelFor(getUpdatedByField());
            updatedByLabel.setDisplayedMnemonic(dialogStringResource
                    .getString("UpdatedBy.Text.Mnemonic").charAt(0));
        }
        return updatedByLabel;
    }

    private JTextField getUpdatedByField()
    {
        if (updatedByField == null)
        {
            updatedByField = new JTextField();
            updatedByField.setPreferredSize(titleField.getPreferredSize());
        }
        return updatedByField;
    }

    private JLabel getVersionLabel()
    {
        if (versionLabel == null)
        {
            versionLabel = new JLabel();
            versionLabel.setText(dialogStringResource.
                    getString("Version.Text.Label") +":");
            versionLabel.setLabelFor(getVersionField());
            versionLabel.setDisplayedMnemonic(dialogStringResource
                    .getString("Version.Text.Mnemonic").charAt(0));
        }
        return versionLabel;
    }

    private JTextField getVersionField()
    {
        if (versionField == null)
        {
            versionField = new JTextField();
            versionField.setPreferredSize(titleField.getPreferredSize());
        }
        return versionField;
    }

    private JPanel getDefaultsPanel()
    {
        if (defaultsPanel == null)
        {
            defaultsPanel = new JPanel();
            defaultsPanel.setLayout(new BorderLayout());
            defaultsPanel.add(getSubDefaultsPanel(), BorderLayout.NORTH);
        }
        return defaultsPanel;
    }

    private JPanel getSubDefaultsPanel()
    {
        if (subDefaultsPanel == null)
        {
            GridBagConstraints defaultStatesFieldConstraints = new GridBagConstraints();
            defaultStatesFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
            defaultStatesFieldConstraints.gridy = 0;
            defaultStatesFieldConstraints.weightx = 1.0;
            defaultStatesFieldConstraints.insets = new Insets(10, 0, 10, 10);
            defaultStatesFieldConstraints.anchor = GridBagConstraints.WEST;
            defaultStatesFieldConstraints.gridx = 1;
            GridBagConstraints defaultStatesLabelConstraints = new GridBagConstraints();
            defaultStatesLabelConstraints.gridx = 0;
            defaultStatesLabelConstraints.anchor = GridBagConstraints.WEST;
            defaultStatesLabelConstraints.insets = new Insets(10, 10, 10, 10);
            defaultStatesLabelConstraints.gridy = 0;
            subDefaultsPanel = new JPanel();
            subDefaultsPanel.setLayout(new GridBagLayout());
            subDefaultsPanel.add(getDefaultStatesLabel(), defaultStatesLabelConstraints);
            subDefaultsPanel.add(getDefaultStatesField(), defaultStatesFieldConstraints);
        }
        return subDefaultsPanel;
    }

    private JLabel getDefaultStatesLabel()
    {
        if (defaultStatesLabel == null)
        {
            defaultStatesLabel = new JLabel();
            defaultStatesLabel.setText(dialogStringResource.getString(
                    "DefaultStates.Text.Label") + ":");
            defaultStatesLabel.setLabelFor(getDefaultStatesField());
            defaultStatesLabel
                    .setDisplayedMnemonic(dialogStringResource
                            .getString("DefaultStates.Text.Mnemonic").
                            charAt(0));
        }
        return defaultStatesLabel;
    }

    private JComboBox getDefaultStatesField()
    {
        if (defaultStatesField == null)
        {
            // The items are fixed when the box is first built. Stored indices are positions in
            // this list.
            defaultStatesField = new JComboBox(
                DefaultStates.getListStrings());
        }
        return defaultStatesField;
    }

    protected boolean doOkClickBeforeHide()
    {
        // The name is checked before the version, so when both are wrong only the name error is
        // shown. networkProperties stays unchanged until both checks pass.
        if (! checkName())
            return false;

        if (! checkVersion())
            return false;

        // Runs only after both checks have passed, so the version text is known to parse.
        setPropertiesFromFields(networkProperties);

        return true;
    }

    private boolean checkVersion()
    {
        // Rejects any text that Double cannot parse, such as "1.2.3" or an empty field. It accepts
        // forms such as "1e3".
        boolean correctVersionFormat =
            checkVersionFormat(versionField.getText());

        if (! correctVersionFormat)
        {
            JOptionPane.showMessageDialog(this,
                    messageStringResource.getString
                        ("WrongVersionFormat.Text.Label"),
                    messageStringResource.getString
                        ("WrongVersionFormat.Title.Label"),
                    JOptionPane.ERROR_MESSAGE);
            
            // Shows the information tab and focuses the version field, so the user sees the field
            // that failed.
            tabbedPane.setSelectedIndex(tabbedPane
                    .indexOfComponent(informationPanel));
            versionField.requestFocus();
            return false;
        }
        return true;
    }

    private boolean checkName()
    {
        String name = nameField.getText();
        // Only an exactly empty name is rejected. A name made only of spaces passes this check.
        if (name == null || name.equals(""))
        {
            JOptionPane.showMessageDialog(this,
                    messageStringResource
                            .getString("NetworkNameEmpty.Text.Label"),
                    messageStringResource
                            .getString("NetworkNameEmpty.Title.Label"),                            
                    JOptionPane.ERROR_MESSAGE);
            // Switches back to the definition tab before focusing the name field, which may be on
            // a hidden tab.
            tabbedPane.setSelectedIndex(tabbedPane.indexOfComponent(
                    definitionPanel));
            nameField.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Nothing is written on cancel. The properties object keeps the values it had before the
     * dialog opened.
     */
    protected void doCancelClickBeforeHide()
    {
    }

    /**
     * Requests the user for the properties of the network in the dialog.
     * 
     * @param properties The network properties.
     * @return The button the user selected to close the dialog.
     */
    public int requestProperties(NetworkProperties properties)
    {
        // The fields are filled before the object is stored and the dialog is shown, so the user
        // starts from the current values.
        setFieldsFromProperties(properties);
        this.networkProperties = properties;
        setVisible(true);
        // Reads selectedButton, a field inherited from the base dialog, after setVisible returns.
        return selectedButton;
    }

    /**
     * Checks the format of the version number string.
     * 
     * @param versionNumber The version number to check.
     * 
     * @return <tt>true</tt> Correct format.<br>
     *         <tt>false</tt> Incorrect format.
     */
    private boolean checkVersionFormat(String versionNumber)
    {
        try
        {
            // Only whether the text parses matters here. The parsed value is thrown away, and
            // setPropertiesFromFields parses the text again later.
            Double.parseDouble(versionNumber);
        } catch (NumberFormatException e)
        {
            return false;
        }
        return true;
    }
}
