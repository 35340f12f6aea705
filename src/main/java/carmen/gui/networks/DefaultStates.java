package carmen.gui.networks;

import carmen.gui.localize.StringResourceLoader;
import carmen.networks.NodeType;

import java.util.Arrays;
import java.util.MissingResourceException;

/**
 * The predefined lists of states a node can take. The networks keep the language-independent
 * names of the states; the user sees them translated through the Selectables bundle (key
 * "State." plus the name). The last entry of the list shown to the user means "user defined":
 * states that are none of the predefined lists.
 */
public class DefaultStates {

	/** The predefined lists of states, language-independent. */
	private static final String[][] STATES = {
		{"absent", "present"},
		{"no", "yes"},
		{"negative", "positive"},
		{"absent", "mild", "moderate", "severe"},
		{"low", "medium", "high"}
	};

	/** Separator of the states in the text of a list. */
	private static final String SEPARATOR = " - ";

	/**
	 * Only static methods; no instances.
	 */
	private DefaultStates() {
	}

	/**
	 * Returns the predefined list at the given index.
	 * @param index a position in the list returned by getListStrings
	 * @return a copy of its language-independent states; no states for the "user defined" entry
	 * or an index out of range
	 */
	public static String[] getByIndex(int index) {
		// A negative index and the "user defined" index, STATES.length, both give an empty list.
		if (index < 0 || index >= STATES.length) {
			return new String[0];
		}
		// A copy, so callers cannot change the shared table.
		return STATES[index].clone();
	}

	/**
	 * Returns the index of a list of language-independent states.
	 * @param states the states
	 * @return the index of the predefined list equal to them, or the index of the "user defined"
	 * entry when none is
	 */
	public static int getIndex(String[] states) {
		// Arrays.equals needs the same length and order: {"yes", "no"} does not match {"no",
		// "yes"}. A null array matches nothing and gives the "user defined" index.
		for (int i = 0; i < STATES.length; i++) {
			if (Arrays.equals(STATES[i], states)) {
				return i;
			}
		}
		// STATES.length is the position of the "user defined" entry, the last one in
		// getListStrings.
		return STATES.length;
	}

	/**
	 * Returns the index of a list of translated states, as the user sees them.
	 * @param states the translated states
	 * @return the index of the predefined list whose translation is equal to them, or -1
	 */
	public static int getIndexLanguageDependent(String[] states) {
		// Every list is translated again on each call. No match gives -1 here, not the "user
		// defined" index as getIndex does.
		for (int i = 0; i < STATES.length; i++) {
			if (Arrays.equals(getStrings(STATES[i]), states)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the texts of the predefined lists, as the user sees them, followed by the
	 * "user defined" entry.
	 * @return one text per list; the last one means "user defined"
	 */
	public static String[] getListStrings() {
		// One slot more than there are lists, for "user defined": with the 5 lists there are 6
		// entries, and "user defined" is at 5.
		String[] list = new String[STATES.length + 1];
		for (int i = 0; i < STATES.length; i++) {
			StringBuilder text = new StringBuilder();
			for (String state : getStrings(STATES[i])) {
				// The separator goes only between states, giving text such as "low - medium -
				// high" in the current language.
				if (text.length() > 0) {
					text.append(SEPARATOR);
				}
				text.append(state);
			}
			list[i] = text.toString();
		}
		list[STATES.length] = StringResourceLoader.getUniqueInstance().getBundleSelectables()
				.getString("DefaultStates.UserDefined");
		return list;
	}

	/**
	 * Turns states the user typed or saw back into language-independent names: a translated name
	 * of a predefined state becomes that state's name, any other text is kept as it is.
	 * @param states the states as the user sees them
	 * @return a new array with the language-independent states
	 */
	public static String[] getStatesLanguageDependent(String[] states) {
		String[] result = new String[states.length];
		for (int i = 0; i < states.length; i++) {
			result[i] = states[i];
			// Every predefined state is tried, and a later match overwrites an earlier one. If two
			// names share a translation, the one further down STATES wins.
			for (String[] list : STATES) {
				for (String state : list) {
					// An untranslated name translates to itself, so a language-independent name
					// typed as is maps back to itself.
					if (getString(state).equals(states[i])) {
						result[i] = state;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the states a new node of the given type gets.
	 * @param nodeType the type of the node
	 * @param defaultStates the default states of the network
	 * @return no states for a utility node; else a copy of the default states of the network, or
	 * the first predefined list when the network has none
	 */
	public static String[] getStatesNodeType(NodeType nodeType, String[] defaultStates) {
		if (nodeType == NodeType.UTILITY) {
			return new String[0];
		}
		// A null or empty network default gives the first predefined list, {"absent", "present"}.
		if (defaultStates == null || defaultStates.length == 0) {
			return getByIndex(0);
		}
		return defaultStates.clone();
	}

	/**
	 * Translates a state.
	 * @param state a language-independent state name
	 * @return its translation, or the name itself when it is not a predefined state
	 */
	public static String getString(String state) {
		try {
			// The key is "State." plus the name, so "low" is looked up as "State.low".
			return StringResourceLoader.getUniqueInstance().getBundleSelectables()
					.getString("State." + state);
		} catch (MissingResourceException e) {
			return state;
		}
	}

	/**
	 * Translates states.
	 * @param states language-independent state names
	 * @return a new array with their translations
	 */
	public static String[] getStrings(String[] states) {
		String[] result = new String[states.length];
		for (int i = 0; i < states.length; i++) {
			result[i] = getString(states[i]);
		}
		return result;
	}
}
