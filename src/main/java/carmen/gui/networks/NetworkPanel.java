package carmen.gui.networks;

import carmen.gui.common.Util;
import carmen.gui.dialogs.common.OkCancelHorizontalDialog;
import carmen.gui.dialogs.networks.NetworkPropertiesDialog;
import carmen.gui.mdi.FrameContentPanel;
import carmen.gui.undo.EditionListener;
import carmen.gui.undo.UndoManagerInfo;
import carmen.gui.undo.UndoManagerWrapper;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JScrollPane;

/**
 * The content of a desktop frame: one network, the file it was opened from or saved to, its undo
 * manager, whether it changed since then, and its editor in a scroll pane. The title is the file's
 * name (the network's name before it has a file), with " *" while it has unsaved changes.
 */
public class NetworkPanel extends FrameContentPanel implements EditionListener {

	/**
	 * The stable version number for serialization.
	 */
	private static final long serialVersionUID = 1489318213431459840L;

	private Network network = null;
	private String fileName = null;
	private boolean modified = false;
	private UndoManagerWrapper undoManager = null;
	private NetworkEditorPanel editorPanel = null;

	/**
	 * Creates the panel of a network.
	 *
	 * @param newNetwork The network.
	 * @param newFileName The file it was read from, or null for a new network.
	 */
	public NetworkPanel(Network newNetwork, String newFileName) {
		network = newNetwork;
		fileName = newFileName;
		undoManager = new UndoManagerWrapper();
		undoManager.addEditionListener(this);
		setLayout(new BorderLayout());
		// This must come after the undo manager is created, because the editor is built here with
		// it and would otherwise keep null.
		add(new JScrollPane(getEditorPanel()), BorderLayout.CENTER);
	}

	/**
	 * @return The editor of the network, built on first use.
	 */
	public NetworkEditorPanel getEditorPanel() {
		if (editorPanel == null) {
			editorPanel = new NetworkEditorPanel(network, undoManager);
		}
		return editorPanel;
	}

	/**
	 * @return The network.
	 */
	public Network getNetwork() {
		return network;
	}

	/**
	 * @return The undo manager of the network.
	 */
	public UndoManagerWrapper getUndoManager() {
		return undoManager;
	}

	/**
	 * @return The file of the network, or null if it has none yet.
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @return Whether the network changed since it was opened, created or saved.
	 */
	public boolean isModified() {
		return modified;
	}

	/**
	 * @return The file's name, or the network's name if it has no file; " *" marks unsaved changes.
	 */
	@Override
	public String getTitle() {
		// Only the last part of the path is shown, e.g. "/data/asia.xml" gives "asia.xml".
		String title = (fileName != null) ? new File(fileName).getName() : network.getName();
		return modified ? title + " *" : title;
	}

	private void setModified(boolean newModified) {
		modified = newModified;
		// With no container there is no frame to retitle; getTitle still reflects the new flag
		// when it is next asked for.
		if (container != null) {
			container.setTitle(getTitle());
		}
	}

	/**
	 * Saves the network in a file, which becomes its file; the format follows the extension.
	 *
	 * @param newFileName The path of the file.
	 * @throws Exception When the network could not be saved.
	 */
	public void save(String newFileName) throws Exception {
		// fileName and modified change only after saveToFile returns; if it throws, the panel
		// keeps its old file and stays marked modified.
		network.saveToFile(newFileName);
		fileName = newFileName;
		setModified(false);
	}

	/**
	 * Opens the network's dialog and, when the user accepts it, applies and records the change.
	 */
	public void editNetworkProperties() {
		// before and after must be distinct objects: the dialog edits after in place, and before
		// has to keep the old values that undo restores.
		NetworkProperties before = network.getProperties();
		NetworkProperties after = network.getProperties();
		NetworkPropertiesDialog dialog = new NetworkPropertiesDialog(Util.getOwner(this), false);
		// On Cancel, neither the network nor the undo history changes.
		if (dialog.requestProperties(after) == OkCancelHorizontalDialog.OK_BUTTON) {
			network.setProperties(after);
			undoManager.addEditChangeNetworkProperties(network, before, after);
		}
	}

	/**
	 * Marks the network changed and redraws it after every edit, undo and redo.
	 *
	 * @param undoManagerInfo The state of the undo manager.
	 */
	public void editionPerformed(UndoManagerInfo undoManagerInfo) {
		// Always true, so an undo back to the state last saved still leaves the title marked " *".
		setModified(true);
		getEditorPanel().updateView();
	}
}
