package carmen.gui.networks;

import carmen.gui.localize.StringResourceLoader;

/**
 * The predefined purposes of a node. The networks keep the language-independent names; the user
 * sees them translated through the Selectables bundle (key "Purpose." plus the name). The first
 * entry is the empty purpose; the last entry means "other": a purpose the user types in.
 */
public class Purpose {

	/** The predefined purposes, language-independent; "" is no purpose. */
	private static final String[] PURPOSES = {
		"", "symptom", "sign", "test", "disease", "riskFactor", "treatment"
	};

	/**
	 * This class is not instantiated; all its members are static.
	 */
	private Purpose() {
	}

	/**
	 * Returns the predefined purpose at the given index.
	 * @param index a position in the list returned by getListStrings
	 * @return its language-independent name; "" for the "other" entry or an index out of range
	 */
	public static String getByIndex(int index) {
		// The "other" entry sits at PURPOSES.length, just past the array, and so it also yields
		// "".
		if (index < 0 || index >= PURPOSES.length) {
			return "";
		}
		return PURPOSES[index];
	}

	/**
	 * Returns the index of a purpose.
	 * @param purpose a language-independent purpose; null counts as ""
	 * @return the index of the predefined purpose, or that of the "other" entry when the purpose
	 * is none of them
	 */
	public static int getIndex(String purpose) {
		String name = (purpose == null) ? "" : purpose;
		for (int i = 0; i < PURPOSES.length; i++) {
			if (PURPOSES[i].equals(name)) {
				return i;
			}
		}
		// An unknown purpose maps to the "other" entry, which is index 7 with the seven purposes
		// above.
		return PURPOSES.length;
	}

	/**
	 * Returns the texts of the predefined purposes as the user sees them, followed by the "other"
	 * entry.
	 * @return one text per purpose; the last one means "other"
	 */
	public static String[] getListStrings() {
		// The list has one more slot than PURPOSES, for the "other" entry.
		String[] list = new String[PURPOSES.length + 1];
		for (int i = 0; i < PURPOSES.length; i++) {
			// The empty purpose is looked up under "Purpose.none", because "Purpose." alone would
			// not name it.
			String name = PURPOSES[i].equals("") ? "none" : PURPOSES[i];
			list[i] = StringResourceLoader.getUniqueInstance().getBundleSelectables()
					.getString("Purpose." + name);
		}
		list[PURPOSES.length] = StringResourceLoader.getUniqueInstance().getBundleSelectables()
				.getString("Purpose.other");
		return list;
	}
}
