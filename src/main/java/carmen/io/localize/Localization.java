package carmen.io.localize;

import carmen.exceptions.ExceptionsHandler;
import carmen.operations.Util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Chooses message bundles by language, either Spanish or English.
 */
public class Localization
{
	/**
	 * Constantes para los posibles idiomas
 	 */
	private static final int SPANISH = 0;
	private static final int ENGLISH = 1;
	
	/**
	 * Contendrá el idioma actual del sistema
	 */
	private static int language = -1;

	/*
	 * Método principal para obtener un resourceBundle
	 */
	public static ResourceBundle getBundle(String bundleName)
	{
		// The bundle name gets a language suffix, for example "Messages" becomes "Messages_en".
		String bundleName_lang = bundleName +"_";
		bundleName_lang += getLanguageAppendix();
	
		try
		{
			// The configured name is a backslash path; it is loaded in the running system's path form.
			return ResourceBundle.getBundle(Util.getOSPath(bundleName_lang));
		}
		catch (Exception e)
		{
			// The failure is passed to the handler and null is returned, so callers must check for
			// null.
			ExceptionsHandler.handleException(e, null, false);
			return null;
		}
	}
	
	/**
	 * Método para localizar los mensajes
	 */
	public static String localize(ResourceBundle bundle, String name)
	{
		try
		{
			return bundle.getString(name);
		} 
		catch (MissingResourceException e)
		{
			// Si es necesario se eliminan los puntos anteriores y posteriores al ID del mensaje
			int first = name.indexOf(".");
			int last = name.lastIndexOf(".");
			if (first == last)
				first = -1;
			if (last==-1) 
				last = name.length();
			return name.substring(first + 1, last);
		}
	}
	
	/**
	 * Método para obtener el idioma actual del sistema
	 */
	public static int getLanguage() 
	{
		// The language is resolved once from user.language; any code other than "es" selects
		// English.
		if (language == -1)
		{
			String languageCode = System.getProperty("user.language");
			if(languageCode == null)
			{
				languageCode = "en";
				language = ENGLISH;
			}
			if(languageCode.equals("es"))
				language = SPANISH;
			else if(languageCode.equals("en"))
				language = ENGLISH;
			else
				language = ENGLISH;
		}
		
		return language;
	}
	
	/**
	 * Método para modificar el idioma elegido por el usuario
	 */
	public static void setLanguage(int language) 
	{
		// Any int is accepted; values other than SPANISH and ENGLISH fall back to the "en" suffix.
		Localization.language = language;
	}

	/**
	 * Método para obtener el sufijo del archivo de mensajes correspondiente al idioma elegido
	 */
	private static String getLanguageAppendix()
	{
		// Called for its side effect, so the language field is set before it is read.
		getLanguage();
		if (Localization.language == SPANISH)
		{
			return "es";
		}
		else if (Localization.language == ENGLISH)
		{
			return "en";
		}
		
		// Por defecto es inglés
		return "en";
	}
}
