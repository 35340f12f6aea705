/*
 * Suite whose only member is LocalizationTest; IOTests runs it with the other IO suites.
 */
package carmen.io.localize;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses(LocalizationTest.class)
public class LocalizeTests
{
 	@Before
	public void setUp() throws Exception
	{
	}
}
