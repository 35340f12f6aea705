/*
 * Suite whose only member is CarmenConfigurationTest; IOTests includes it.
 */
package carmen.io.configuration;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses(CarmenConfigurationTest.class)
public class ConfigurationTests 
{
}
