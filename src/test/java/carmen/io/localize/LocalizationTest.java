package carmen.io.localize;

import carmen.io.configuration.CarmenConfiguration;

import java.util.ResourceBundle;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class LocalizationTest
{
	// Nombre del archivo de mensajes
	private String bundleFileName = "Messages";
	
	@Before
	public void setUp() throws Exception
	{
	}

	@Test
	public void testGetLanguageAppendix()
	{
		// Obtener la carpeta de internacionalización de la configuración del componente kernel
		String localizeDirectory = (String) CarmenConfiguration.getProperty("kernel", "localizeDirectory");
		
		// Intentar obtener los mensajes
		String bundleName = localizeDirectory + bundleFileName;
		ResourceBundle bundle = Localization.getBundle(bundleName);
		Assert.assertNotNull(bundle);

		String key = "ErrorWindow.Title.Label";
		// The bundle for the current language must contain this key with the text "Error".
		Assert.assertTrue(bundle.containsKey(key));
		
		String message = bundle.getString(key);
		Assert.assertTrue(message.contentEquals("Error"));
	}
}
