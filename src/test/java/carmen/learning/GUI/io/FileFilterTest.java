/*
 * Checks that each of four file filters accepts a folder and its own extension in upper case,
 * rejects the next filter's extension, and describes itself as "Files (*.ext)".
 */
package carmen.learning.GUI.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileFilterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Each filter takes folders and its own extension in any case, and refuses another one. */
	@Test
	public void testAcceptAndDescription() throws Exception {
		FileFilterBasic[] filters = { new FileFilterArff(), new FileFilterDbc(), new FileFilterElv(),
				new FileFilterXls() };
		// Extensions pair with filters by index, so both arrays must keep the same order.
		String[] extensions = { "arff", "dbc", "elv", "xls" };
		for (int i = 0; i < filters.length; i++) {
			String extension = extensions[i];
			// The modulo wraps the last index to zero, so xls is checked against arff.
			String other = extensions[(i + 1) % extensions.length];
			assertTrue(extension, filters[i].accept(folder.getRoot()));
			assertTrue(extension, filters[i].accept(new File("cases." + extension.toUpperCase())));
			assertFalse(extension, filters[i].accept(new File("cases." + other)));
			assertEquals("Files (*." + extension + ")", filters[i].getDescription());
		}
	}
}
