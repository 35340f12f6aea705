package carmen.io.networks.xml;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/** This test suite runs all tests related with XML. */
@RunWith(Suite.class)
@Suite.SuiteClasses({XMLReaderTest.class})
public class XMLTests { }
