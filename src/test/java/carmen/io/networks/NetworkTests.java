package carmen.io.networks;

import carmen.io.networks.elvira.ElviraTests;
import carmen.io.networks.xml.XMLTests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Runs the network file tests (Elvira and XML) as one suite.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({ ElviraTests.class, XMLTests.class })
public class NetworkTests {
}
