/*
 * Provides an abstract Swing dialog for viewing and editing a network node's name, title,
 * relevance, purpose, comment, node and variable type and parents, with subclasses adding a values
 * tab, extra fields and extra checks. Components are built lazily by getter methods once
 * initialize has loaded the string bundles, and they are placed in one tabbed pane: the node tab,
 * an optional values tab, then the parents tab. requestProperties copies a NodeProperties object
 * into the fields, stores the network and that object, shows the dialog and returns
 * selectedButton. On OK, doOkClickBeforeHide runs the name, title and purpose checks, then the
 * subclass checks. Only if all of them pass does it write the fields back into the same
 * NodeProperties object. Item events from the purpose combo toggle the free-text purpose field,
 * and any other item event goes to the subclass.
 */
package carmen.gui.dialogs.nodes;

import carmen.gui.dialogs.common.OkCancelHorizontalDialog;
import carmen.gui.localize.StringResource;
import carmen.gui.localize.StringResourceLoader;
import carmen.gui.networks.DefaultStates;
import carmen.gui.networks.Network;
import carmen.gui.networks.NodeProperties;
import carmen.gui.networks.NodeWrapper;
import carmen.gui.networks.Purpose;
import carmen.networks.NodeType;
import carmen.networks.VariableType;

import java.awt.Window;
import java.util.ArrayList;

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
import javax.swing.ScrollPaneConstants;

/**Dialog to select the properties of a Node.
 */
public abstract class NodePropertiesDialog extends OkCancelHorizontalDialog implements java.awt.event.ItemListener {


	/**Height of the parents and values tables.
	 */
	 protected static final int TABLE_HEIGHT = 180;

	 /**
	  * Holds the node tab, then the values tab only when a subclass supplies one, then the parents
	  * tab, so tab positions shift by one depending on the values tab; the checks find the node
	  * tab by component rather than by index for this reason.
	  */
	 protected JTabbedPane tabbedPane = null;
	 private JPanel nodePanel = null;
	 private JPanel subNodePanel = null;
	 private JLabel nameLabel = null;
	 private JTextField nameField = null;
	 private JLabel relevanceLabel = null;
	 private JComboBox relevanceField = null;
	 private JLabel titleLabel = null;
	 private JTextField titleField = null;
	 private JPanel typePanel = null;
	 private JPanel nodeTypePanel = null;
	 private JPanel variableTypePanel = null;
	 private JRadioButton chanceRadioButton = null;
	 private JRadioButton decisionRadioButton = null;
	 private JRadioButton utilityRadioButton = null;
	 /**
	  * Each ButtonGroup keeps at most one selected button among its three radio buttons; the
	  * chance and discrete buttons start selected, so each group has a selection before any
	  * properties are loaded.
	  */
	 private ButtonGroup groupNodeType = new ButtonGroup();
	 private JRadioButton discreteRadioButton = null;
	 private JRadioButton continuousRadioButton = null;
	 private JRadioButton hybridRadioButton = null;
	 private ButtonGroup groupVariableType = new ButtonGroup();
	 private JLabel purposeLabel = null;
	 private JComboBox purposeField = null;
	 /**
	  * Free-text purpose entry, enabled only while the last entry of the purpose combo is
	  * selected; its enabled state decides whether the purpose is read from this text or from the
	  * combo index.
	  */
	 private JTextField newPurposeField = null;
	 private JLabel commentLabel = null;
	 private JScrollPane commentScrollPane = null;
	 private JTextArea commentField = null;
	 protected JPanel valuesPanel = null;
	 private JPanel parentsPanel = null;
	 private JPanel subParentsPanel = null;
	 private PrefixedDataTablePanel parentsTable = null;

	 /**
	  * Read by the radio-button getters when they are first built, so it must be set before
	  * initialize runs; the node-type and discrete buttons are enabled only for a new node, while
	  * the continuous and hybrid buttons are always disabled.
	  */
	 private boolean newNode = false;
	 /**
	  * The object passed to requestProperties: its stored name is compared in the duplicate check,
	  * and the fields are written back into it only after all checks pass.
	  */
	 private NodeProperties nodeProperties = null;
	 /**
	  * Set by requestProperties and used to turn parent names back into nodes and to test for
	  * duplicate names, so both uses need requestProperties to have run first.
	  */
	 private Network network = null;

	 /**StringResources to be taken from.
		 */
	 protected StringResource dialogStringResource = null;
	 protected StringResource messageStringResource = null;

	 //################# GENERAL OPERATIONS & INITIALIZERS ###################

	 /**Creates a new instance of NodePropertiesDialog
		 *@param newNode Tells if this dialog is for a new node
		 *@param owner Window owner of this dialog.
		 */
	 public NodePropertiesDialog(Window owner, boolean newNode) {
		 // Only the flag is stored here; the components are built later by initialize, so the
		 // radio buttons see the value given here.
		 super(owner);
		 this.newNode = newNode;
	 }

	 /**Changes the title of the tab at index 3 in tabbedPane
	  */
	 public void ChangeNameTabRelation(String name) {
		 // Index 3 exists only when a subclass has added a fourth tab, since this class adds at
		 // most three; otherwise JTabbedPane throws IndexOutOfBoundsException.
		 tabbedPane.setTitleAt(3, name);
	 }

	 /**Sets the Properties values using the values in the Fields
		 */
	 private void setPropertiesFromFields(NodeProperties nodeProperties) {
		 nodeProperties.setName(nameField.getText());
		 nodeProperties.setTitle(titleField.getText());
		 // The relevance combo holds only Double items from 10.0 down to 1.0, so the cast holds
		 // for any selection.
		 nodeProperties.setRelevance(((Double)relevanceField.getSelectedItem()).doubleValue());

		 // An enabled free-text field means the last combo entry is chosen, so the typed text
		 // becomes the purpose; otherwise the combo index is mapped back through
		 // Purpose.getByIndex.
		 if (newPurposeField.isEnabled())
			 nodeProperties.setPurpose(newPurposeField.getText());
		 else
			 nodeProperties.setPurpose(Purpose.getByIndex(purposeField.getSelectedIndex()));

		 nodeProperties.setComment(commentField.getText());

		 // Each group keeps one button selected, so one branch of each chain sets the type; note
		 // that the hybrid button maps to VariableType.DISCRETIZED.
		 if (chanceRadioButton.isSelected())
			 nodeProperties.setNodeType(NodeType.CHANCE);
		 else if (decisionRadioButton.isSelected())
			 nodeProperties.setNodeType(NodeType.DECISION);
		 else if (utilityRadioButton.isSelected())
			 nodeProperties.setNodeType(NodeType.UTILITY);

		 if (discreteRadioButton.isSelected())
			 nodeProperties.setVariableType(VariableType.DISCRETE);
		 else if (continuousRadioButton.isSelected())
			 nodeProperties.setVariableType(VariableType.CONTINUOUS);
		 else if (hybridRadioButton.isSelected())
			 nodeProperties.setVariableType(VariableType.DISCRETIZED);

		 // Rebuilds the parent list from the names in column 0 of the table, looking each one up
		 // in the network stored by requestProperties.
		 nodeProperties.setParents(fillNodeWrapperWithArray(parentsTable.getData()));

		 // Subclass fields are written last, after all common properties are already set on the
		 // object.
		 setSpecificPropertiesFromFields(nodeProperties);
	 }

	 /**Sets the fields values using the values in the properties
		 */
	 private void setFieldsFromProperties(NodeProperties nodeProperties) {
		 nameField.setText(nodeProperties.getName());
		 titleField.setText(nodeProperties.getTitle());
		 // The value is boxed to a Double so it can match one of the Double items by equals; for
		 // example, relevance 7.0 selects the fourth entry.
		 relevanceField.setSelectedItem(nodeProperties.getRelevance());
		 // Changing the selection fires itemStateChanged through the registered listener, which
		 // enables or disables the free-text field before the next line reads its state; if the
		 // index is unchanged no event fires and the state already matches.
		 purposeField.setSelectedIndex(Purpose.getIndex(nodeProperties.getPurpose()));
		 if (newPurposeField.isEnabled())
			 newPurposeField.setText(nodeProperties.getPurpose());
		 commentField.setText(nodeProperties.getComment());

		 // A type with no matching case leaves the current selection, which is the earlier
		 // selection or the chance button set at construction.
		 switch(nodeProperties.getNodeType()) {
			 case CHANCE: chanceRadioButton.setSelected(true);
			 break;
			 case DECISION: decisionRadioButton.setSelected(true);
			 break;
			 case UTILITY: utilityRadioButton.setSelected(true);
			 break;
		 }
		 switch(nodeProperties.getVariableType()) {
		 case DISCRETE: discreteRadioButton.setSelected(true);
		 break;
		 case CONTINUOUS: continuousRadioButton.setSelected(true);
		 break;
		 case DISCRETIZED: hybridRadioButton.setSelected(true);
		 break;
		 }

		 // The table shows the current parents as its data and the candidate parents as its
		 // prefixed data, both as rows of name and title.
		 parentsTable.setData(fillArrayWithNodeWrapper(nodeProperties.getParents()));
		 parentsTable.setPrefixedData(fillArrayWithNodeWrapper(nodeProperties.getPossibleParents()));
     
		 setSpecificFieldsFromProperties(nodeProperties);
	 }
	 /**Fills an array of strings with the names and titles of an array of NodeWrappers.
		 */
	 private Object[][] fillArrayWithNodeWrapper(ArrayList<NodeWrapper> parents) {
		 // Builds one row per node, with the name in column 0 and the title in column 1; an empty
		 // list gives a zero-row array.
		 int l = parents.size();
		 Object[][] parentTitles = new Object[l][2];
      
		 for (int i=0; i<l; i++) {
			 parentTitles[i][0] = parents.get(i).getName();
			 parentTitles[i][1] = parents.get(i).getTitle();
		 }
		 return parentTitles;
	 }
  
	 /**Fills a list of NodeWrappers with the nodes whose names are in the first column of the table data.
		 */
	 private ArrayList<NodeWrapper> fillNodeWrapperWithArray(Object[][] parents) {
		 // Each row's column 0 must hold a String name; the result keeps the table's row order,
		 // and an empty table gives an empty list.
		 ArrayList<NodeWrapper> result = new ArrayList<NodeWrapper>();
		 int l = parents.length;
		 for (int i=0; i<l; i++) {
			 // Whatever network.getNode returns for the name is added as is.
			 result.add(network.getNode((String)parents[i][0]));
		 }
		 return result;
	 }
  
	 //************ SPECIFIC OPERATIONS FOR THE FRAMES *******************

	 /**Sets the properties from the fields in the sub-panel.
		 */
	 protected abstract void setSpecificPropertiesFromFields(NodeProperties nodeProperties);

	 /**Sets the fields in the sub-panels from the properties.
		 */
	 protected abstract void setSpecificFieldsFromProperties(NodeProperties nodeProperties);

	 /**Initializes the dialog
		 */
	 protected void initialize() {
		 // The bundles must be loaded before configureComponentsPanel, because every lazy getter
		 // reads its labels and mnemonics from dialogStringResource.
		 dialogStringResource = StringResourceLoader.getUniqueInstance().getBundleDialogs();
		 messageStringResource = StringResourceLoader.getUniqueInstance().getBundleMessages();

		 setTitle(dialogStringResource.getString("NodeProperties.Title.Label"));
		 configureComponentsPanel();
		 // pack sizes the dialog after the tabbed pane with all its tabs is in place.
		 pack();
	 }

	 private void configureComponentsPanel(){
		 getComponentsPanel().add(getTabbedPane());
	 }

	 private JTabbedPane getTabbedPane(){
		 if (tabbedPane == null) {
			 tabbedPane = new JTabbedPane();
			 tabbedPane.addTab(dialogStringResource.getString("Node.Title.Label"), getNodePanel());
			 // getValuesPanel returns null when the subclass supplies no values sub-panel, and
			 // then no values tab is added.
			 JPanel valuesTab = getValuesPanel();
			 if (valuesTab != null)
				 tabbedPane.addTab(dialogStringResource.getString("Values.Title.Label"), valuesTab);
			 tabbedPane.addTab(dialogStringResource.getString("Parents.Title.Label"), getParentsPanel());
		 }
		 return tabbedPane;
	 }

	 private JPanel getNodePanel(){
		 if (nodePanel == null) {
			 nodePanel = new JPanel();
			 nodePanel.setLayout(new java.awt.BorderLayout());
        
			 // Placing the grid in the NORTH of a BorderLayout keeps it at its preferred height at
			 // the top of the tab.
			 nodePanel.add(getSubNodePanel(), java.awt.BorderLayout.NORTH);
		 }
		 return nodePanel;
	 }

	 private JPanel getSubNodePanel(){
		 if (subNodePanel == null) {
			 java.awt.GridBagConstraints commentConstraints = new java.awt.GridBagConstraints();
			 java.awt.GridBagConstraints commentLabelConstraints = new java.awt.GridBagConstraints();
			 java.awt.GridBagConstraints newPurposeFieldConstraints = new java.awt.GridBagConstraints();
			 java.awt.GridBagConstraints purposeFieldConstraints = new java.awt.GridBagConstraints();
			 java.awt.GridBagConstraints purposeLabelConstraints = new java.awt.GridBagConstraints();
			 java.awt.GridBagConstraints typePanelConstraints = new java.awt.GridBagConstraints();
			 java.awt.GridBagConstraints titleFieldConstraints = new java.awt.GridBagConstraints();
			 java.awt.GridBagConstraints titleLabelConstraints = new java.awt.GridBagConstraints();
			 java.awt.GridBagConstraints relevanceFieldConstraints = new java.awt.GridBagConstraints();
			 java.awt.GridBagConstraints relevanceLabelConstraints = new java.awt.GridBagConstraints();
			 java.awt.GridBagConstraints nameLabelConstraints = new java.awt.GridBagConstraints();
			 java.awt.GridBagConstraints nameFieldConstraints = new java.awt.GridBagConstraints();

			 // The grid uses columns 0 to 3 and rows 0, 1, 3, 4 and 5: name and relevance on row
			 // 0, title on row 1, purpose combo and free text on row 3, comment on row 4, and the
			 // type panels across all four columns on row 5; row 2 is left empty.
			 nameFieldConstraints.fill = java.awt.GridBagConstraints.NONE;
			 nameFieldConstraints.gridy = 0;
			 nameFieldConstraints.weightx = 1.0;
			 nameFieldConstraints.anchor = java.awt.GridBagConstraints.WEST;
			 nameFieldConstraints.insets = new java.awt.Insets(10, 0, 10, 0);
			 nameFieldConstraints.gridx = 1;

			 nameLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			 nameLabelConstraints.insets = new java.awt.Insets(10, 10, 10, 10);

			 relevanceLabelConstraints.gridx = 2;
			 relevanceLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			 relevanceLabelConstraints.insets = new java.awt.Insets(10, 30, 10, 10);
			 relevanceLabelConstraints.gridy = 0;

			 relevanceFieldConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			 relevanceFieldConstraints.gridy = 0;
			 relevanceFieldConstraints.weightx = 1.0;
			 relevanceFieldConstraints.anchor = java.awt.GridBagConstraints.WEST;
			 relevanceFieldConstraints.insets = new java.awt.Insets(10, 0, 10, 10);
			 relevanceFieldConstraints.gridx = 3;

			 titleLabelConstraints.gridx = 0;
			 titleLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			 titleLabelConstraints.insets = new java.awt.Insets(0, 10, 10, 10);
			 titleLabelConstraints.gridy = 1;

			 titleFieldConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			 titleFieldConstraints.gridy = 1;
			 titleFieldConstraints.weightx = 1.0;
			 titleFieldConstraints.anchor = java.awt.GridBagConstraints.WEST;
			 titleFieldConstraints.insets = new java.awt.Insets(0, 0, 10, 10);
			 // Spanning three columns makes the title field run under the name field, the
			 // relevance label and the relevance combo.
			 titleFieldConstraints.gridwidth = 3;
			 titleFieldConstraints.gridx = 1;
        
			 typePanelConstraints.gridx = 0;
			 typePanelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			 typePanelConstraints.gridwidth = 4;
			 typePanelConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
			 typePanelConstraints.gridy = 5;

			 purposeLabelConstraints.gridx = 0;
			 purposeLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			 purposeLabelConstraints.insets = new java.awt.Insets(0, 10, 10, 10);
			 purposeLabelConstraints.gridy = 3;

			 purposeFieldConstraints.fill = java.awt.GridBagConstraints.NONE;
			 purposeFieldConstraints.gridy = 3;
			 purposeFieldConstraints.weightx = 1.0;
			 purposeFieldConstraints.insets = new java.awt.Insets(0, 0, 10, 10);
			 purposeFieldConstraints.anchor = java.awt.GridBagConstraints.WEST;
			 purposeFieldConstraints.gridwidth = 1;
			 purposeFieldConstraints.gridx = 1;

			 newPurposeFieldConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			 newPurposeFieldConstraints.gridy = 3;
			 newPurposeFieldConstraints.weightx = 1.0;
			 newPurposeFieldConstraints.anchor = java.awt.GridBagConstraints.WEST;
			 // The purpose combo takes column 1 and the free-text field takes columns 2 and 3 of
			 // the same row, so both sit beside the purpose label.
			 newPurposeFieldConstraints.gridwidth = 2;
			 newPurposeFieldConstraints.insets = new java.awt.Insets(0, 0, 10, 10);
			 newPurposeFieldConstraints.gridx = 2;
        
			 commentLabelConstraints.gridx = 0;
			 commentLabelConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
			 commentLabelConstraints.insets = new java.awt.Insets(0, 10, 10, 10);
			 commentLabelConstraints.gridy = 4;
			 
			 commentConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			 commentConstraints.gridy = 4;
			 commentConstraints.weightx = 1.0;
			 // Only the comment row has vertical weight, so any extra height goes to it.
			 commentConstraints.weighty = 1.0;
			 commentConstraints.insets = new java.awt.Insets(0, 0, 10, 10);
			 commentConstraints.gridwidth = 3;
			 commentConstraints.anchor = java.awt.GridBagConstraints.WEST;
			 commentConstraints.gridx = 1;
        
			 // The add order matters: the title field is built before the comment label, because
			 // getCommentField copies the title field's font, and the purpose combo is built
			 // before the free-text field, whose getter sends an event naming purposeField.
			 subNodePanel = new JPanel();
			 subNodePanel.setLayout(new java.awt.GridBagLayout());
			 subNodePanel.add(getNameLabel(), nameLabelConstraints);
			 subNodePanel.add(getNameField(), nameFieldConstraints);
			 subNodePanel.add(getRelevanceLabel(), relevanceLabelConstraints);
			 subNodePanel.add(getRelevanceField(), relevanceFieldConstraints);
			 subNodePanel.add(getTitleLabel(), titleLabelConstraints);
			 subNodePanel.add(getTitleField(), titleFieldConstraints);
			 subNodePanel.add(getTypePanel(), typePanelConstraints);
			 subNodePanel.add(getPurposeLabel(), purposeLabelConstraints);
			 subNodePanel.add(getPurposeField(), purposeFieldConstraints);
			 subNodePanel.add(getNewPurposeField(), newPurposeFieldConstraints);
			 subNodePanel.add(getCommentLabel(), commentLabelConstraints);
			 subNodePanel.add(getCommentScrollPane(), commentConstraints);
		 }
		 return subNodePanel;
	 }

	 private javax.swing.JLabel getNameLabel(){
		 if (nameLabel == null) {
			 nameLabel = new javax.swing.JLabel();
			 nameLabel.setText(dialogStringResource.getString("Name.Text.Label") + ":");
			 // Each mnemonic resource must be non-empty, since its first character is taken with
			 // charAt(0).
			 nameLabel.setDisplayedMnemonic((dialogStringResource.getString("Name.Text.Mnemonic")).charAt(0));
			 // setLabelFor builds the field if needed, so the label's mnemonic moves focus to that
			 // field.
			 nameLabel.setLabelFor(getNameField());
		 }
		 return nameLabel;
	 }

	 private JTextField getNameField(){
		 if (nameField == null) {
			 nameField = new JTextField();
			 nameField.setPreferredSize(new java.awt.Dimension(75, 20));
			 // The name is shown but cannot be typed, so checkName sees the name loaded from the
			 // properties unless other code changes the field.
			 nameField.setEditable(false);
		 }
		 return nameField;
	 }

	 private javax.swing.JLabel getRelevanceLabel(){
		 if (relevanceLabel == null) {
			 relevanceLabel = new javax.swing.JLabel();
			 relevanceLabel.setText(dialogStringResource.getString("Relevance.Text.Label") + ":");
			 relevanceLabel.setDisplayedMnemonic((dialogStringResource.getString("Relevance.Text.Mnemonic")).charAt(0));
			 relevanceLabel.setLabelFor(getRelevanceField());
		 }
		 return relevanceLabel;
	 }

	 private JComboBox getRelevanceField(){
		 if (relevanceField == null) {
			 relevanceField = new JComboBox<>();
			 // Adds 10.0, 9.0 ... 1.0 in that order, so index 0, the default selection, is 10.0.
			 for(int n=10; n>0; n--)
				 relevanceField.addItem(new Double(n));
		 }
		 return relevanceField;
	 }

	 private javax.swing.JLabel getTitleLabel(){
		 if (titleLabel == null) {
			 titleLabel = new javax.swing.JLabel();
			 titleLabel.setText(dialogStringResource.getString("Title.Text.Label") + ":");
			 titleLabel.setDisplayedMnemonic((dialogStringResource.getString("Title.Text.Mnemonic")).charAt(0));
			 titleLabel.setLabelFor(getTitleField());
		 }
		 return titleLabel;
	 }

	 private JTextField getTitleField(){
		 if (titleField == null) {
			 titleField = new JTextField();
			 titleField.setPreferredSize(new java.awt.Dimension(60, 20));
		 }
		 return titleField;
	 }

	 private JPanel getTypePanel(){
		 if (typePanel == null) {
			 typePanel = new JPanel();
			 // One row with as many columns as components, so the node-type and variable-type
			 // boxes sit side by side.
			 typePanel.setLayout(new java.awt.GridLayout(1, 0, 0, 0));
			 typePanel.add(getNodeTypePanel(), null);
			 typePanel.add(getVariableTypePanel(), null);
		 }
		 return typePanel;
	 }

	 private JPanel getNodeTypePanel(){
		 if (nodeTypePanel == null) {
			 nodeTypePanel = new JPanel();
			 // One column, so the three radio buttons stack vertically inside a titled border.
			 nodeTypePanel.setLayout(new java.awt.GridLayout(0, 1, 0, 0));
			 nodeTypePanel.setBorder(BorderFactory.createTitledBorder(null, dialogStringResource.getString("NodeTypeOptions.Title.Label"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, null));
			 nodeTypePanel.add(getChanceRadioButton(), null);
			 nodeTypePanel.add(getDecisionRadioButton(), null);
			 nodeTypePanel.add(getUtilityRadioButton(), null);
		 }
		 return nodeTypePanel;
	 }

	 private JPanel getVariableTypePanel(){
		 if (variableTypePanel == null) {
			 variableTypePanel = new JPanel();
			 variableTypePanel.setLayout(new java.awt.GridLayout(0, 1, 0, 0));
			 variableTypePanel.setBorder(BorderFactory.createTitledBorder(null, dialogStringResource.getString("VariableTypeOptions.Title.Label"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, null));
			 variableTypePanel.add(getDiscreteRadioButton(), null);
			 variableTypePanel.add(getContinuousRadioButton(), null);
			 variableTypePanel.add(getHybridRadioButton(), null);
		 }
		 return variableTypePanel;
	 }

	 private JRadioButton getChanceRadioButton(){
		 if (chanceRadioButton == null) {
			 chanceRadioButton = new JRadioButton();
			 chanceRadioButton.setText(dialogStringResource.getString("Chance.Text.Label"));
			 chanceRadioButton.setMnemonic((dialogStringResource.getString("Chance.Text.Mnemonic")).charAt(0));
			 chanceRadioButton.setSelected(true);
			 chanceRadioButton.setEnabled(newNode);
			 groupNodeType.add(chanceRadioButton);
		 }
		 return chanceRadioButton;
	 }

	 private JRadioButton getDecisionRadioButton(){
		 if (decisionRadioButton == null) {
			 decisionRadioButton = new JRadioButton();
			 decisionRadioButton.setText(dialogStringResource.getString("Decision.Text.Label"));
			 decisionRadioButton.setMnemonic((dialogStringResource.getString("Decision.Text.Mnemonic")).charAt(0));
			 decisionRadioButton.setEnabled(newNode);
			 groupNodeType.add(decisionRadioButton);
		 }
		 return decisionRadioButton;
	 }

	 private JRadioButton getUtilityRadioButton(){
		 if (utilityRadioButton == null) {
			 utilityRadioButton = new JRadioButton();
			 utilityRadioButton.setText(dialogStringResource.getString("Utility.Text.Label"));
			 utilityRadioButton.setMnemonic((dialogStringResource.getString("Utility.Text.Mnemonic")).charAt(0));
			 utilityRadioButton.setEnabled(newNode);
			 groupNodeType.add(utilityRadioButton);
		 }
		 return utilityRadioButton;
	 }

	 private JRadioButton getDiscreteRadioButton(){
		 if (discreteRadioButton == null) {
			 discreteRadioButton = new JRadioButton();
			 discreteRadioButton.setText(dialogStringResource.getString("Discrete.Text.Label"));
			 discreteRadioButton.setMnemonic((dialogStringResource.getString("Discrete.Text.Mnemonic")).charAt(0));
			 discreteRadioButton.setSelected(true);
			 discreteRadioButton.setEnabled(newNode);
			 groupVariableType.add(discreteRadioButton);
		 }
		 return discreteRadioButton;
	 }

	 private JRadioButton getContinuousRadioButton(){
		 if (continuousRadioButton == null) {
			 continuousRadioButton = new JRadioButton();
			 continuousRadioButton.setText(dialogStringResource.getString("Continuous.Text.Label"));
			 continuousRadioButton.setMnemonic((dialogStringResource.getString("Continuous.Text.Mnemonic")).charAt(0));
			 // Always disabled whatever newNode says, so this button can show a loaded type but
			 // can never be picked.
			 continuousRadioButton.setEnabled(false);
			 groupVariableType.add(continuousRadioButton);
		 }
		 return continuousRadioButton;
	 }

	 private JRadioButton getHybridRadioButton(){
		 if (hybridRadioButton == null) {
			 hybridRadioButton = new JRadioButton();
			 hybridRadioButton.setText(dialogStringResource.getString("Hybrid.Text.Label"));
			 hybridRadioButton.setMnemonic((dialogStringResource.getString("Hybrid.Text.Mnemonic")).charAt(0));
			 hybridRadioButton.setEnabled(false);
			 groupVariableType.add(hybridRadioButton);
		 }
		 return hybridRadioButton;
	 }


	 private JLabel getPurposeLabel(){
		 if (purposeLabel == null) {
			 purposeLabel = new JLabel();
			 purposeLabel.setText(dialogStringResource.getString("Purpose.Text.Label") + ":");
			 purposeLabel.setDisplayedMnemonic((dialogStringResource.getString("Purpose.Text.Mnemonic")).charAt(0));
			 purposeLabel.setLabelFor(getPurposeField());
		 }
		 return purposeLabel;
	 }

	 private JComboBox getPurposeField(){
		 if (purposeField == null) {
			 // The entries come from Purpose.getListStrings; the last entry is the one that
			 // unlocks the free-text field in itemStateChanged.
			 purposeField = new JComboBox<>(Purpose.getListStrings());
			 purposeField.setSelectedIndex(0);
			 // Up to nine entries show in the drop-down before it scrolls.
			 purposeField.setMaximumRowCount(9);
			 // This dialog is itself the listener, so selection changes land in itemStateChanged.
			 purposeField.addItemListener(this);
		 }
		 return purposeField;
	 }

	 private JTextField getNewPurposeField(){
		 if (newPurposeField == null) {
			 newPurposeField = new JTextField();
			 // The field is assigned before this synthetic SELECTED event is sent, so the
			 // getNewPurposeField calls inside itemStateChanged return it instead of recursing;
			 // the event sets the field's initial enabled state from the combo, which must already
			 // exist. With index 0 selected, the field starts disabled unless the combo has only
			 // one entry.
			 itemStateChanged(new java.awt.event.ItemEvent(purposeField, 0, null, java.awt.event.ItemEvent.SELECTED));
		 }
		 return newPurposeField;
	 }

	 public void itemStateChanged(java.awt.event.ItemEvent e) {
		 /* Si ha habido un cambio en la comboBox, activar/desactivar el textField */
		 if (e.getSource().equals(purposeField)) {
			 // Only SELECTED events are handled, and the DESELECTED event for the old item is
			 // ignored, so each change is acted on once; choosing the last entry enables the text
			 // field, and any other entry disables and clears it so stale text can't be saved.
			 if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
				 if (purposeField.getSelectedIndex() == (purposeField.getItemCount() - 1)) {
					 getNewPurposeField().setEnabled(true);
				 } else {
					 getNewPurposeField().setEnabled(false);
					 newPurposeField.setText("");
				 }

		 } else
			 subItemStateChanged(e);
	 }

	 /**
	  * Receives every item event whose source is not the purpose combo.
	  */
	 protected abstract void subItemStateChanged(java.awt.event.ItemEvent e);

	 private JLabel getCommentLabel(){
		 if (commentLabel == null) {
			 commentLabel = new JLabel();
			 commentLabel.setText(dialogStringResource.getString("Comment.Text.Label") + ":");
			 commentLabel.setDisplayedMnemonic((dialogStringResource.getString("Comment.Text.Mnemonic")).charAt(0));
			 commentLabel.setLabelFor(getCommentField());
		 }
		 return commentLabel;
	 }

	 private JScrollPane getCommentScrollPane(){
		 if (commentScrollPane == null) {
			 commentScrollPane = new JScrollPane();
			 commentScrollPane.setAutoscrolls(true);
			 commentScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			 commentScrollPane.setViewportView(getCommentField());
		 }
		 return commentScrollPane;
	 }

	 private JTextArea getCommentField(){
		 if (commentField == null) {
			 commentField = new JTextArea();
			 // Copies the title field's font, so titleField must already exist when this getter
			 // first runs.
			 commentField.setFont(titleField.getFont());
			 commentField.setLineWrap(true);
			 commentField.setPreferredSize(new java.awt.Dimension(60, 60));
			 commentField.setSize(new java.awt.Dimension(60, 60));
			 commentField.setWrapStyleWord(true);
		 }
		 return commentField;
	 }

	 private JPanel getValuesPanel() {
		 if (valuesPanel == null) {
			 // A null sub-panel leaves valuesPanel null, so this getter returns null and retries
			 // the sub-panel on each call.
			 JPanel subValuesPanel = getSubValuesPanel();
			 if (subValuesPanel != null) {
				 valuesPanel = new JPanel();
				 valuesPanel.setLayout(new java.awt.BorderLayout());
				 valuesPanel.add(subValuesPanel, java.awt.BorderLayout.NORTH);
			 }
		 }
		 return valuesPanel;
	 }

	 /**
	  * Returning null means the dialog has no values tab.
	  */
	 protected abstract JPanel getSubValuesPanel();

	 private JPanel getParentsPanel(){
		 if (parentsPanel == null) {
			 parentsPanel = new JPanel();
			 parentsPanel.setLayout(new java.awt.BorderLayout());
			 parentsPanel.add(getSubParentsPanel(), java.awt.BorderLayout.NORTH);
		 }
		 return parentsPanel;
	 }

	 private JPanel getSubParentsPanel(){
		 if (subParentsPanel == null) {
			 java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
			 gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
			 gridBagConstraints.gridx = 0;
			 gridBagConstraints.gridy = 0;
			 gridBagConstraints.ipadx = 0;
			 // Full weights and BOTH fill let the table stretch to the tab's width, even though
			 // its sizes give a width of 1.
			 gridBagConstraints.weightx = 1.0D;
			 gridBagConstraints.weighty = 1.0D;
			 gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
			 subParentsPanel = new JPanel();
			 subParentsPanel.setLayout(new java.awt.GridBagLayout());
			 subParentsPanel.add(getParentsTable(), gridBagConstraints);
		 }
		 return subParentsPanel;
	 }

	 private KeyTablePanel getParentsTable(){
		 if (parentsTable == null) {
			 parentsTable =  new PrefixedDataTablePanel(
					 new String[]{dialogStringResource.getString("Name.Title.Label"),
							 dialogStringResource.getString("Title.Title.Label")
					 },new Object[0][], new Object[0][],
					 dialogStringResource.getString("SelectParents.Title.Label"));
			 // Minimum, maximum and preferred heights are all TABLE_HEIGHT, which fixes the table
			 // at 180 pixels tall while the layout decides its width.
			 parentsTable.setMinimumSize(new java.awt.Dimension(1, TABLE_HEIGHT));
			 parentsTable.setMaximumSize(new java.awt.Dimension(1, TABLE_HEIGHT));
			 parentsTable.setPreferredSize(new java.awt.Dimension(1, TABLE_HEIGHT));
		 }
		 return parentsTable;
	 }

	 //################# CHECKING OPERATIONS ###################

	 protected void doCancelClickBeforeHide(){};

	 /**Requests the properties to be modified
		 *@param newNetwork Network the node belongs to
		 *@param nodeProperties Properties of the node.
		 *@return The button selected
		 */
	 public int requestProperties(Network newNetwork, NodeProperties nodeProperties) {
		 // The fields are filled from the argument, and network and nodeProperties are stored
		 // before setVisible, because the OK checks and the parent lookup read them.
		 setFieldsFromProperties(nodeProperties);
		 network = newNetwork;
		 this.nodeProperties = nodeProperties;
		 setVisible(true);

		 // Returns the inherited selectedButton value as it stands when setVisible returns.
		 return selectedButton;
	 }

	 /**Check if the name selected is correct. This operation
		 *only works for node names.
		 */
	 private boolean checkName() {
		 String name = nameField.getText();
		 boolean result = true;
  
		 //No empty
		 if ((name == null) || (name.equals(""))) {
			 result = false;
			 JOptionPane.showMessageDialog(this, messageStringResource.getString("NodeNameEmpty.Text.Label"), messageStringResource.getString("NodeNameEmpty.Title.Label"), JOptionPane.ERROR_MESSAGE);
		 } else { //No duplicated
			 if (!nodeProperties.getName().equals(name) && network.existNode(name)) {
				 JOptionPane.showMessageDialog(this, messageStringResource.getString("DuplicatedNode.Text.Label"), messageStringResource.getString("DuplicatedNode.Title.Label"), JOptionPane.ERROR_MESSAGE);
				 result = false;
			 }
		 }
  
		 if (!result) {
			 // On failure the node tab is brought forward and the name field is focused, so the
			 // user sees which field to fix.
			 tabbedPane.setSelectedIndex(tabbedPane.indexOfComponent(nodePanel));
			 nameField.requestFocus();
			 return false;
		 } else
			 return true;
	 }

	 /**Check if the title selected is correct.
		 */
	 private boolean checkTitle() {
		 String title = titleField.getText();

		 // No empty
		 if ((title == null) || (title.equals(""))) {
			 JOptionPane.showMessageDialog(this, messageStringResource.getString("NodeTitleEmpty.Text.Label"), messageStringResource.getString("NodeTitleEmpty.Title.Label"), JOptionPane.ERROR_MESSAGE);
			 tabbedPane.setSelectedIndex(tabbedPane.indexOfComponent(nodePanel));
			 titleField.requestFocus();
			 return false;
		 } else
			 return true;
	 }

	 /**Check if the purpose selected is correct. This operation
		 *only works for node purpose.
		 */
	 private boolean checkPurpose() {
		 String purpose = newPurposeField.getText();

		 // No empty
		 if (newPurposeField.isEnabled() && ((purpose == null) || (purpose.equals("")))) {
			 JOptionPane.showMessageDialog(this, messageStringResource.getString("NodePurposeEmpty.Text.Label"), messageStringResource.getString("NodePurposeEmpty.Title.Label"), JOptionPane.ERROR_MESSAGE);
			 tabbedPane.setSelectedIndex(tabbedPane.indexOfComponent(nodePanel));
			 newPurposeField.requestFocus();
			 return false;
		 } else
			 return true;
	 }

	 protected boolean doOkClickBeforeHide(){
		 // The checks stop at the first failure, so the user sees one message at a time.
		 if (!generalChecks()) return false;

		 // Fields are written into nodeProperties only when every check passes; a failure returns
		 // false and leaves the object untouched.
		 if (specificChecks()) {
			 setPropertiesFromFields(nodeProperties);
			 return true;
		 }

		 return false;
	 }

	 private boolean generalChecks() {
		 if (!checkName()) return false;
		 if (!checkTitle()) return false;
		 if (!checkPurpose()) return false;

		 return true;
	 }

	 /**
	  * Runs only after the name, title and purpose checks have all passed.
	  */
	 protected abstract boolean specificChecks();

	 //************ SPECIFIC OPERATIONS FOR THE FRAMES *******************

	 protected Object[][] convertStringsToTableFormat(String[] strings) {
		 // Wraps each string as a one-column row, so {a, b} becomes {{a}, {b}};
		 // convertTableFormatToStrings reverses this.
		 int l = strings.length;
		 Object[][] data = new Object[l][1];
		 for (int i=0; i<l; i++)
			 data[i][0] = strings[i];
		 return data;
	 }

	 protected String[] convertTableFormatToStrings(Object[][] data) {
		 int l = data.length;
		 String[] strings = new String[l];
		 // Reads only column 0 of each row, which must hold a String.
		 for (int i=0; i<l; i++)
			 strings[i] = (String)data[i][0];
		 return strings;
	 }

	 /**Replaces each state name with its localized string
		 */
	 protected void translateStates(String[] states) {
		 int l = states.length;
		 // Overwrites the caller's array in place, replacing each entry with whatever
		 // DefaultStates.getString returns for it.
		 for (int i=0; i<l; i++)
			 states[i] = DefaultStates.getString(states[i]);
	 }
}
