/*
 * Groups the max-potential, min-potential and inference test classes into one JUnit suite so they
 * run together.
 */
package carmen.inference.canonical;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({
	MaxPotentialTest.class,
	MinPotentialTest.class,
	InferenceTest.class
})
public class CanonicalTests
{
	
}
