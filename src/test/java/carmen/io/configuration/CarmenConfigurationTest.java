/*
 * Checks that the configuration singleton exists and that its kernel component holds the expected
 * localization directory value.
 */
package carmen.io.configuration;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class CarmenConfigurationTest 
{
	private CarmenConfiguration configuration;
	
	@Before
	public void setUp() throws Exception 
	{
		configuration = CarmenConfiguration.getUniqueInstance();
	}

	@Test
	public void testGetUniqueInstance() 
	{
		Assert.assertNotNull(configuration);
	}

	@Test
	public void testGetComponentConfiguration() 
	{
		// El componente debe existir
		Configuration kernel = configuration.getComponentConfiguration("kernel");
		Assert.assertNotNull(kernel);
		
		// Obtener a través del objeto de configuración
		String localizePath = (String) kernel.getProperty("localizeDirectory");
		Assert.assertNotNull(localizePath);
		// The expected value uses backslashes, and Localization.getBundle turns it into the
		// running system's path form.
		Assert.assertTrue(localizePath.contentEquals("carmen\\io\\localize\\"));
	}
}
