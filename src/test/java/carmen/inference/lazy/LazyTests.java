/*
 * JUnit 4 suite whose only member is LazyPropagationTest.
 */
package carmen.inference.lazy;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses(LazyPropagationTest.class)
public class LazyTests 
{
}
