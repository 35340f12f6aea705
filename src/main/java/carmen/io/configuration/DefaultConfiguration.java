/*
 * Declares one no-argument hook, generateDefaultConfiguration, for implementations to supply.
 */
package carmen.io.configuration;

public interface DefaultConfiguration
{
	public void generateDefaultConfiguration();
}
