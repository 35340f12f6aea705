/*
 * Bundles four classes, including the Elvira reader and writer tests, into one JUnit suite run in
 * the listed order.
 */
package carmen.io.networks.elvira;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({ElviraReaderTest.class, ElviraIDReader.class, ElviraCanonicos.class, ElviraWriterTest.class} )
public class ElviraTests {
}
