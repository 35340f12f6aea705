package carmen.gui.localize;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

/**
 * Wraps one ResourceBundle and adds a localized not-found message and positional "~" substitution
 * on top of it.
 */
public class StringResource {
    ResourceBundle resourceBundle = null;

    public StringResource(ResourceBundle newResourceBundle)
    {
        resourceBundle = newResourceBundle;
    }

    /**
     * Devuelve la cadena asociada a la clave (key), dentro del recurso de cadenas,
     * los recursos de cadenas se conforman a partir de StringResourceLoader
     * @param key Clave alfanumérica con la cadena asociada
     * @return Cadena de caracteres
     * @throws {@link MissingResourceException}
     * @throws {@link NullPointerException} The key is null
     */
    public String getString(String key) throws MissingResourceException
    {
        StringResource messagesStringResource = null;

        try{
            return resourceBundle.getString(key);
        }catch (MissingResourceException e1)
        {
            String missingLabel;
            try
            {
                messagesStringResource = StringResourceLoader.getUniqueInstance().getBundleMessages();
                missingLabel = messagesStringResource.resourceBundle.getString("MissingStringResource.Text.Label");
            }catch (MissingResourceException e2)
            {
                throw new MissingResourceException("Missing string resource: " + key, getClass().getName(), key);
            }
            // The message uses the localized label from the Messages bundle when that lookup
            // succeeds; if the label itself is missing, the English fallback above is thrown
            // instead.
            throw new MissingResourceException(missingLabel + " " + key, getClass().getName(), key);
        }
    }

    /**
     * Devuelve la cadena asociada a la clave (key), dentro del recurso de cadenas,
     * los recursos de cadenas se conforman a partir de StringResourceLoader
     * @param key Clave alfanumérica con la cadena asociada
     * @param strings Valores para reemplazar
     * @return Cadena de caracteres
     * @throws {@link MissingResourceException}
     * @throws {@link NullPointerException} The key is null
     */
    public String getString(String key, String... strings) throws MissingResourceException
    {
        String result = "", parameter = "";
        boolean markersLeft = true;
        int i = 0, length = 0, index = 0;
        String marker = "~";

        // A missing key throws here, before any substitution is tried.
        result = getString(key);

        if (strings != null)
        {
            length = strings.length;
            /**
             * Reemplazo del caracter '~' por un parametro
             */
            while (markersLeft && i < length)
            {
                index = result.indexOf(marker, index);
                if (index >= 0)
                {
                    parameter = strings[i++];
                    if (parameter == null)
                        parameter = "";
                    // quoteReplacement keeps "$" and "\" in a parameter literal. Only the part
                    // from index onward is searched, so text before it is never touched.
                    result = result.substring(0,index) + result.substring(index).replaceFirst(marker, Matcher.quoteReplacement(parameter));
                    // Skipping past the inserted text means a "~" inside a parameter is not taken
                    // as a marker.
                    index += parameter.length();
                }
                else
                    markersLeft = false;
            }
        }
        return result;
    }

    @Override
    public String toString(){
        // This fails with NullPointerException when the bundle was null.
        StringBuffer buf = new StringBuffer();
        buf.append("[" + getClass().getName() + ":" + "\n");
        buf.append("Resourcebundle =" + resourceBundle.toString());
        buf.append("]");
        return buf.toString();
    }
}
