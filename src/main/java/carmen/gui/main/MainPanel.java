package carmen.gui.main;

import carmen.gui.clipboard.ClipboardListener;
import carmen.gui.common.Util;
import carmen.gui.dialogs.common.OkCancelHorizontalDialog;
import carmen.gui.dialogs.networks.NetworkPropertiesDialog;
import carmen.gui.localize.StringResource;
import carmen.gui.localize.StringResourceLoader;
import carmen.gui.mdi.FrameContentPanel;
import carmen.gui.mdi.MDIListener;
import carmen.gui.networks.Network;
import carmen.gui.networks.NetworkEditorPanel;
import carmen.gui.networks.NetworkPanel;
import carmen.gui.networks.NetworkProperties;
import carmen.gui.undo.EditionListener;
import carmen.gui.undo.UndoManagerInfo;
import carmen.networks.NodeType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * The content of the main window: a menu bar (File and Edit), a toolbar and a desktop whose frames
 * each hold one network. Menu items and buttons are enabled only when they can act on the selected
 * network. Closing the window asks, for each changed network, whether to save it, then exits.
 */
public class MainPanel extends JPanel implements MDIListener, EditionListener, ClipboardListener,
		ChangeListener {

	/**
	 * The stable version number for serialization.
	 */
	private static final long serialVersionUID = 4335398021431107584L;

	/** The commands of the menus and the toolbar, named as their keys in the bundles. */
	private static final String NEW = "New", OPEN = "Open", SAVE = "Save", SAVE_AS = "SaveAs",
			CLOSE = "Close", EXIT = "Exit", UNDO = "Undo", REDO = "Redo", CUT = "Cut",
			COPY = "Copy", PASTE = "Paste", DELETE = "Delete", NODE_PROPERTIES = "NodeProperties",
			NETWORK_PROPERTIES = "NetworkProperties";

	/** The modes of the editor, named as their keys in the ToolBars bundle, by editor mode. */
	private static final String[] MODES = {"Selection", "Chance", "Decision", "Utility", "Link"};

	/**
	 * Built on first use by their getters.
	 */
	private JMenuBar menuBar = null;
	private JToolBar toolBar = null;
	private JDesktopPane desktop = null;
	private JFileChooser fileChooser = null;

	/** The actions of the menus and toolbar, by command. */
	private HashMap<String, Action> actions = new HashMap<String, Action>();
	/** The toolbar's mode buttons, in the order of the editor's modes. */
	private JToggleButton[] modeButtons = new JToggleButton[MODES.length];

	/** The panel of the selected frame, or null. */
	private NetworkPanel selectedPanel = null;
	/** The mode of the editors. */
	private int mode = NetworkEditorPanel.SELECTION_MODE;
	/** Whether the clipboard holds nodes to paste. */
	private boolean clipboardHasNodes = false;
	/** Whether the window's close box already leads to exit. */
	private boolean windowListened = false;

	private StringResource menus = StringResourceLoader.getUniqueInstance().getBundleMenus();
	private StringResource toolBars = StringResourceLoader.getUniqueInstance().getBundleToolBars();
	private StringResource messages = StringResourceLoader.getUniqueInstance().getBundleMessages();

	/**
	 * Creates the panel with its menus, toolbar and an empty desktop.
	 */
	public MainPanel() {
		setLayout(new BorderLayout());
		JPanel top = new JPanel(new BorderLayout());
		top.add(getMainMenuBar(), BorderLayout.NORTH);
		top.add(getToolBar(), BorderLayout.SOUTH);
		add(top, BorderLayout.NORTH);
		add(getDesktop(), BorderLayout.CENTER);
		// The clipboard content is static in NetworkEditorPanel, so nodes copied before this panel
		// existed enable Paste at once.
		clipboardHasNodes = NetworkEditorPanel.getClipboardContent() != null;
		// No frame exists yet, so every command that needs a network starts disabled.
		updateActions();
	}

	/**
	 * Makes the close box of the window that shows this panel lead to exit, unless the panel is
	 * in an applet, whose window belongs to its host.
	 */
	@Override
	public void addNotify() {
		// addNotify runs each time the panel joins a window; windowListened keeps a second call
		// from adding a second exit listener. The window is null until then.
		super.addNotify();
		Window window = SwingUtilities.getWindowAncestor(this);
		if (!windowListened && window != null && !isInApplet()) {
			windowListened = true;
			window.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// exit returns without exiting when the user cancels a save question.
					exit();
				}
			});
		}
	}

	private boolean isInApplet() {
		return SwingUtilities.getAncestorOfClass(JApplet.class, this) != null;
	}

	// ---------------------------------------------------------------------------------------------
	// MENUS, TOOLBAR AND DESKTOP.
	// ---------------------------------------------------------------------------------------------

	/**
	 * An action of a menu item and toolbar button, named from the Menus bundle.
	 */
	private class CommandAction extends AbstractAction {
		private static final long serialVersionUID = 2311609722632421376L;
		private String command;

		CommandAction(String newCommand, KeyStroke accelerator) {
			// The label comes from the Menus bundle; updateActions later renames Undo and Redo.
			super(menus.getString(newCommand + ".Text.Label"));
			command = newCommand;
			// Upper case, since a mnemonic key code equals the upper-case letter's VK_ constant.
			putValue(MNEMONIC_KEY, (int) Character.toUpperCase(
					menus.getString(newCommand + ".Text.Mnemonic").charAt(0)));
			putValue(ACCELERATOR_KEY, accelerator);
		}

		public void actionPerformed(ActionEvent e) {
			doCommand(command);
		}
	}

	private Action getAction(String command) {
		Action action = actions.get(command);
		if (action == null) {
			KeyStroke accelerator = null;
			// 0 means no Ctrl accelerator: Delete gets the plain Delete key, and the commands not
			// listed get none.
			int key = 0;
			if (command.equals(NEW)) key = KeyEvent.VK_N;
			else if (command.equals(OPEN)) key = KeyEvent.VK_O;
			else if (command.equals(SAVE)) key = KeyEvent.VK_S;
			else if (command.equals(UNDO)) key = KeyEvent.VK_Z;
			else if (command.equals(REDO)) key = KeyEvent.VK_Y;
			else if (command.equals(CUT)) key = KeyEvent.VK_X;
			else if (command.equals(COPY)) key = KeyEvent.VK_C;
			else if (command.equals(PASTE)) key = KeyEvent.VK_V;
			if (key != 0) {
				accelerator = KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK);
			} else if (command.equals(DELETE)) {
				accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
			}
			// One action per command, shared by its menu item and toolbar button, so enabling or
			// renaming it updates both.
			action = new CommandAction(command, accelerator);
			actions.put(command, action);
		}
		return action;
	}

	private JMenu createMenu(String key, String[] commands) {
		JMenu menu = new JMenu(menus.getString(key + ".Text.Label"));
		menu.setMnemonic(menus.getString(key + ".Text.Mnemonic").charAt(0));
		for (String command : commands) {
			// A null entry stands for a separator.
			if (command == null) {
				menu.addSeparator();
			} else {
				menu.add(getAction(command));
			}
		}
		return menu;
	}

	/**
	 * @return The menu bar, built on first use.
	 */
	private JMenuBar getMainMenuBar() {
		if (menuBar == null) {
			menuBar = new JMenuBar();
			menuBar.add(createMenu("File", new String[] {NEW, OPEN, null, SAVE, SAVE_AS, null,
					CLOSE, null, EXIT}));
			menuBar.add(createMenu("Edit", new String[] {UNDO, REDO, null, CUT, COPY, PASTE,
					DELETE, null, NODE_PROPERTIES, NETWORK_PROPERTIES}));
		}
		return menuBar;
	}

	private JButton createButton(String command) {
		JButton button = new JButton(getAction(command));
		// The text comes from the ToolBars bundle, not from the action's changing name.
		button.setHideActionText(true);
		button.setText(toolBars.getString(command + ".Text.Label"));
		button.setToolTipText(toolBars.getString(command + ".ToolTip.Label"));
		// Not focusable, so a click leaves the keyboard focus where it was.
		button.setFocusable(false);
		return button;
	}

	/**
	 * @return The toolbar, built on first use: file, edition and undo buttons, then the modes.
	 */
	private JToolBar getToolBar() {
		if (toolBar == null) {
			toolBar = new JToolBar();
			toolBar.setFloatable(false);
			for (String command : new String[] {NEW, OPEN, SAVE, null, CUT, COPY, PASTE, DELETE,
					null, UNDO, REDO, null}) {
				if (command == null) {
					toolBar.addSeparator();
				} else {
					toolBar.add(createButton(command));
				}
			}
			ButtonGroup group = new ButtonGroup();
			for (int i = 0; i < MODES.length; i++) {
				// Copied into a final local for the listener, since the loop index cannot be
				// captured.
				final int buttonMode = i;
				JToggleButton button = new JToggleButton(toolBars.getString(MODES[i] + ".Text.Label"));
				button.setToolTipText(toolBars.getString(MODES[i] + ".ToolTip.Label"));
				button.setFocusable(false);
				button.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setMode(buttonMode);
					}
				});
				// One group, so selecting a mode clears the previous one.
				group.add(button);
				toolBar.add(button);
				modeButtons[i] = button;
			}
			// mode starts as SELECTION_MODE and is used as the index of its button.
			modeButtons[mode].setSelected(true);
		}
		return toolBar;
	}

	/**
	 * @return The desktop, built on first use.
	 */
	private JDesktopPane getDesktop() {
		if (desktop == null) {
			desktop = new JDesktopPane();
			desktop.setBackground(Color.GRAY);
		}
		return desktop;
	}

	private void setMode(int newMode) {
		mode = newMode;
		// Also selects the button when the change comes from code rather than a click.
		modeButtons[mode].setSelected(true);
		if (selectedPanel != null) {
			// Only the selected editor changes now; the others get the mode in frameSelected when
			// selected.
			selectedPanel.getEditorPanel().setMode(mode);
		}
	}

	/**
	 * Enables each action and mode button only when it can act on the selected network, and names
	 * Undo and Redo after the edits they would undo and redo.
	 */
	private void updateActions() {
		boolean open = selectedPanel != null;
		for (String command : new String[] {SAVE, SAVE_AS, CLOSE, NETWORK_PROPERTIES}) {
			getAction(command).setEnabled(open);
		}
		// info is read only when open is true; the && below keeps a null info from being used.
		UndoManagerInfo info = open ? selectedPanel.getUndoManager().getUndoManagerInfo() : null;
		boolean canUndo = open && info.canUndo();
		boolean canRedo = open && info.canRedo();
		getAction(UNDO).setEnabled(canUndo);
		getAction(UNDO).putValue(Action.NAME, canUndo
				? menus.getString("UndoEdit.Text.Label", info.getUndoPresentationName())
				: menus.getString("Undo.Text.Label"));
		getAction(REDO).setEnabled(canRedo);
		getAction(REDO).putValue(Action.NAME, canRedo
				? menus.getString("RedoEdit.Text.Label", info.getRedoPresentationName())
				: menus.getString("Redo.Text.Label"));

		// The counts are 0 without a network, which disables every command on the selection.
		int nodes = open ? selectedPanel.getEditorPanel().getSelectedNodes().size() : 0;
		int links = open ? selectedPanel.getEditorPanel().getSelectedLinks().size() : 0;
		// Cut and Copy need nodes, Delete also works on links alone, and Node properties needs
		// exactly one node.
		getAction(CUT).setEnabled(nodes > 0);
		getAction(COPY).setEnabled(nodes > 0);
		getAction(DELETE).setEnabled(nodes + links > 0);
		getAction(NODE_PROPERTIES).setEnabled(nodes == 1);
		getAction(PASTE).setEnabled(open && clipboardHasNodes);

		// The network type decides which node modes exist; with no network, the empty set disables
		// them all.
		HashSet<NodeType> nodeTypes = open
				? selectedPanel.getNetwork().getNetworkType().getNodeTypes() : new HashSet<NodeType>();
		modeButtons[NetworkEditorPanel.SELECTION_MODE].setEnabled(open);
		modeButtons[NetworkEditorPanel.CHANCE_MODE].setEnabled(nodeTypes.contains(NodeType.CHANCE));
		modeButtons[NetworkEditorPanel.DECISION_MODE].setEnabled(nodeTypes.contains(NodeType.DECISION));
		modeButtons[NetworkEditorPanel.UTILITY_MODE].setEnabled(nodeTypes.contains(NodeType.UTILITY));
		modeButtons[NetworkEditorPanel.LINK_MODE].setEnabled(open);
		// A mode the network's type lacks falls back to selection.
		if (open && !modeButtons[mode].isEnabled()) {
			setMode(NetworkEditorPanel.SELECTION_MODE);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// COMMANDS.
	// ---------------------------------------------------------------------------------------------

	private void doCommand(String command) {
		// editor is null without a selected network; the early return below keeps the commands
		// after it from reaching it.
		NetworkEditorPanel editor = (selectedPanel != null) ? selectedPanel.getEditorPanel() : null;
		if (command.equals(NEW)) {
			newNetwork();
		} else if (command.equals(OPEN)) {
			openNetwork();
		} else if (command.equals(EXIT)) {
			exit();
		} else if (selectedPanel == null) {
			// New, Open and Exit work without a network; every later command needs one.
			return;
		} else if (command.equals(SAVE)) {
			save(selectedPanel, false);
		} else if (command.equals(SAVE_AS)) {
			save(selectedPanel, true);
		} else if (command.equals(CLOSE)) {
			// Goes through the close-box path, so the save question and frameClosed run as for a
			// click.
			getFrame(selectedPanel).doDefaultCloseAction();
		} else if (command.equals(UNDO) || command.equals(REDO)) {
			// The undo manager throws these when nothing is left to undo or redo.
			try {
				if (command.equals(UNDO)) {
					selectedPanel.getUndoManager().undo();
				} else {
					selectedPanel.getUndoManager().redo();
				}
			} catch (CannotUndoException | CannotRedoException e) {
				showError(messages.getString("EditNotUndone.Text.Label"));
			}
		} else if (command.equals(CUT)) {
			editor.cutSelection();
		} else if (command.equals(COPY)) {
			editor.copySelection();
		} else if (command.equals(PASTE)) {
			editor.paste();
		} else if (command.equals(DELETE)) {
			editor.deleteSelection();
		} else if (command.equals(NODE_PROPERTIES)) {
			editor.editSelectedNodeProperties();
		} else if (command.equals(NETWORK_PROPERTIES)) {
			selectedPanel.editNetworkProperties();
		}
		// Run after every command, since each may change the selection, the undo history or the
		// frames.
		updateActions();
	}

	private void showError(String message) {
		JOptionPane.showMessageDialog(Util.getOwner(this), message,
				messages.getString("Error.Title.Label"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Asks for the properties of a new network and opens it in a new frame.
	 */
	private void newNetwork() {
		NetworkProperties properties = new NetworkProperties();
		NetworkPropertiesDialog dialog = new NetworkPropertiesDialog(Util.getOwner(this), true);
		if (dialog.requestProperties(properties) == OkCancelHorizontalDialog.OK_BUTTON) {
			try {
				// A null file name marks a network never saved, so its first Save asks for a file.
				// A failure opens no frame.
				addNetworkPanel(new NetworkPanel(new Network(properties), null));
			} catch (RuntimeException e) {
				showError(messages.getString("NetworkNotCreated.Text.Label"));
			}
		}
	}

	/**
	 * Asks for a network file and opens it in a new frame.
	 */
	private void openNetwork() {
		JFileChooser chooser = getFileChooser(false);
		if (chooser.showOpenDialog(Util.getOwner(this)) == JFileChooser.APPROVE_OPTION) {
			String fileName = chooser.getSelectedFile().getPath();
			try {
				addNetworkPanel(new NetworkPanel(new Network(fileName), fileName));
			} catch (Exception e) {
				// The exception's own message is preferred; the generic one names the file.
				showError((e.getMessage() != null) ? e.getMessage()
						: messages.getString("NetworkNotOpened.Text.Label", fileName));
			}
		}
	}

	/**
	 * Saves a network in its file or, when it has none or a new one is asked for, in a file the
	 * user chooses.
	 *
	 * @return Whether the network was saved.
	 */
	private boolean save(NetworkPanel panel, boolean askFile) {
		String fileName = panel.getFileName();
		if (askFile || fileName == null) {
			JFileChooser chooser = getFileChooser(true);
			// Proposes the current file or, for a network never saved, the network's name.
			chooser.setSelectedFile(new File((fileName != null) ? fileName : panel.getNetwork().getName()));
			if (chooser.showSaveDialog(Util.getOwner(this)) != JFileChooser.APPROVE_OPTION) {
				return false;
			}
			File file = chooser.getSelectedFile();
			// Only .elv, .xml and .net are stripped before the filter's extension is added:
			// "a.txt" saved as XML becomes "a.txt.xml".
			if (chooser.getFileFilter() instanceof FileNameExtensionFilter
					&& !chooser.getFileFilter().accept(file)) {
				// The extension of another format is replaced: "a.elv" saved as XML gives "a.xml".
				String path = file.getPath().replaceFirst("\\.(elv|xml|net)$", "");
				// Each save filter has a single extension, so index 0 is it.
				String extension = ((FileNameExtensionFilter) chooser.getFileFilter()).getExtensions()[0];
				file = new File(path + "." + extension);
			}
			// Asked only when a file is chosen here; a plain Save overwrites the network's own
			// file without asking.
			if (file.exists() && JOptionPane.showConfirmDialog(Util.getOwner(this),
					messages.getString("FileExists.Text.Label", file.getName()),
					messages.getString("FileExists.Title.Label"),
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return false;
			}
			fileName = file.getPath();
		}
		try {
			// fileName is the chosen file, or the network's own file when no dialog was shown.
			panel.save(fileName);
			return true;
		} catch (Exception e) {
			showError((e.getMessage() != null) ? e.getMessage()
					: messages.getString("NetworkNotSaved.Text.Label", fileName));
			return false;
		}
	}

	/**
	 * Returns the file chooser, with filters for the formats that can be opened or saved.
	 */
	private JFileChooser getFileChooser(boolean toSave) {
		if (fileChooser == null) {
			fileChooser = new JFileChooser(System.getProperty("user.dir"));
		}
		// Filters are rebuilt on each call, since opening and saving offer different ones; reusing
		// the chooser keeps the last folder.
		fileChooser.resetChoosableFileFilters();
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(
				messages.getString("ElviraFiles.Text.Label"), "elv"));
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(
				messages.getString("XMLFiles.Text.Label"), "xml"));
		if (toSave) {
			fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(
					messages.getString("HuginFiles.Text.Label"), "net"));
		} else {
			fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(
					messages.getString("NetworkFiles.Text.Label"), "elv", "xml"));
		}
		// When saving, index 0 is Elvira; when opening, index 2 is the combined Elvira and XML
		// filter.
		fileChooser.setFileFilter(fileChooser.getChoosableFileFilters()[toSave ? 0 : 2]);
		return fileChooser;
	}

	/**
	 * Puts a network panel in a new frame of the desktop and selects it.
	 */
	private void addNetworkPanel(NetworkPanel panel) {
		// Registered before the frame is shown, so the first selection and the first edits already
		// reach this panel.
		panel.getUndoManager().addEditionListener(this);
		panel.getEditorPanel().addSelectionListener(this);
		panel.getEditorPanel().addClipboardListener(this);
		ContentFrame frame = new ContentFrame(panel, this);
		// Frames cascade by 30 pixels and wrap every 8: the ninth frame opens at 0, 0 again.
		int offset = 30 * (getDesktop().getAllFrames().length % 8);
		// Two thirds of the desktop, but at least 400 by 300, which also covers a desktop not yet
		// laid out with size 0.
		frame.setBounds(offset, offset, Math.max(400, getDesktop().getWidth() * 2 / 3),
				Math.max(300, getDesktop().getHeight() * 2 / 3));
		getDesktop().add(frame);
		frame.setVisible(true);
		try {
			// Selecting fires activation, which calls frameSelected and updates the actions.
			frame.setSelected(true);
		} catch (PropertyVetoException e) {
			// The frame stays unselected.
		}
	}

	private ContentFrame getFrame(FrameContentPanel panel) {
		for (JInternalFrame frame : getDesktop().getAllFrames()) {
			if (frame instanceof ContentFrame && ((ContentFrame) frame).getContentPanel() == panel) {
				return (ContentFrame) frame;
			}
		}
		// null when no frame holds the panel.
		return null;
	}

	/**
	 * Closes every network, asking to save each changed one; exits unless the user cancels. In an
	 * applet only the networks are closed.
	 */
	private void exit() {
		// Nothing closes until every question is answered; a Cancel leaves every network open,
		// including those just saved.
		for (JInternalFrame frame : getDesktop().getAllFrames()) {
			if (frame instanceof ContentFrame) {
				if (!frameClosing(((ContentFrame) frame).getContentPanel())) {
					return;
				}
			}
		}
		for (JInternalFrame frame : getDesktop().getAllFrames()) {
			// Each dispose fires internalFrameClosed, which clears the selected panel.
			frame.dispose();
		}
		if (!isInApplet()) {
			// Exit status 0.
			System.exit(0);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// LISTENERS.
	// ---------------------------------------------------------------------------------------------

	/**
	 * Makes the panel of the selected frame the one the menus act on.
	 *
	 * @param panel The panel of the selected frame.
	 */
	public void frameSelected(FrameContentPanel panel) {
		// The cast holds because frames here are made only by addNetworkPanel.
		selectedPanel = (NetworkPanel) panel;
		// The newly selected editor takes the shared mode.
		selectedPanel.getEditorPanel().setMode(mode);
		// Rechecked, since another panel may have changed the static clipboard.
		clipboardHasNodes = NetworkEditorPanel.getClipboardContent() != null;
		updateActions();
	}

	/**
	 * Asks whether to save a changed network before its frame closes.
	 *
	 * @param panel The panel of the frame.
	 * @return Whether the frame may close.
	 */
	public boolean frameClosing(FrameContentPanel panel) {
		NetworkPanel networkPanel = (NetworkPanel) panel;
		if (!networkPanel.isModified()) {
			return true;
		}
		// Selected first so that the user sees which network the question is about.
		ContentFrame frame = getFrame(panel);
		try {
			frame.setSelected(true);
		} catch (PropertyVetoException e) {
			// The question is asked anyway.
		}
		String name = (networkPanel.getFileName() != null)
				? new File(networkPanel.getFileName()).getName() : networkPanel.getNetwork().getName();
		int answer = JOptionPane.showConfirmDialog(Util.getOwner(this),
				messages.getString("SaveChanges.Text.Label", name),
				messages.getString("SaveChanges.Title.Label"), JOptionPane.YES_NO_CANCEL_OPTION);
		if (answer == JOptionPane.YES_OPTION) {
			// A failed or cancelled save keeps the frame open.
			return save(networkPanel, false);
		}
		// Cancel, or closing the question, keeps the frame open.
		return answer == JOptionPane.NO_OPTION;
	}

	/**
	 * Forgets a closed frame's panel.
	 *
	 * @param panel The panel of the closed frame.
	 */
	public void frameClosed(FrameContentPanel panel) {
		// Only the selected panel is forgotten; closing another frame keeps the selection.
		if (panel == selectedPanel) {
			selectedPanel = null;
		}
		updateActions();
	}

	/**
	 * Updates Undo, Redo and the rest after an edit, undo or redo.
	 *
	 * @param undoManagerInfo The state of the undo manager.
	 */
	public void editionPerformed(UndoManagerInfo undoManagerInfo) {
		updateActions();
	}

	/**
	 * Updates the actions that depend on the selection.
	 *
	 * @param e The event.
	 */
	public void stateChanged(ChangeEvent e) {
		updateActions();
	}

	/**
	 * Enables Paste once nodes are in the clipboard.
	 */
	public void dataStoredClipboard() {
		clipboardHasNodes = true;
		updateActions();
	}

	/**
	 * Disables Paste when the clipboard holds no nodes.
	 */
	public void invalidDataClipboard() {
		clipboardHasNodes = false;
		updateActions();
	}
}
