package carmen.gui.localize;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Encargado de cargar y exportar, los recursos de cadenas.
 *
 */
public class StringResourceLoader {
    private static final String STRING_RESOURCE_PATH = "carmen/gui/localize/";
    private static final String DEFAULT_LANGUAGE = "en";

    private static String language = null;
    private static StringResourceLoader instance = null;

    /**
     * Constructor de la instancia unica
     */
    private StringResourceLoader()
    {
        // The bundles are loaded eagerly so a missing resource file fails at first access, not
        // later in the GUI. Each call also resets language from the bundle found.
        getBundleMenus();
        getBundleMessages();
        getBundleDialogs();
        getBundleToolBars();
        getBundleSelectables();
        getBundleButtons();

        // The instance is assigned only after all six bundles load, so a missing bundle throws out
        // of getUniqueInstance and leaves instance null. The next call then retries.
        instance = this;
    }

    /**
     * Devuelve la unica instancia de la clase StringResourceLoader que se encarga de cargar
     * y gestionar el recurso de cadenas
     * @return Unica instancia de la clase StringResourceLoader
     */
    public static StringResourceLoader getUniqueInstance()
    {
        // The check is not synchronized, so concurrent first calls can each build an instance.
        if (instance == null){
            if (language == null || language.equals(""))
                language = System.getProperty("user.language");

            instance = new StringResourceLoader();
        }
        return instance;
    }

    /**
     * Asigna un lenguaje a la aplicación, para selección de los recursos de cadenas
     * @param newLanguage Dos caractres con el lenguaje.
     * <ul><li>en: English</li><li>es: Spanish</li></ul>
     */
    public static void setLanguage(String newLanguage)
    {
        language = newLanguage;
    }

    /**
     * Carga el resource bundles que se lo indica
     * @param resourceFile path del archivo resource bundle
     * @return Objeto que contiene el resource bundle solicitado
     * @throws MissingResourceException
     */
    private StringResource getBundle(String resourceFile)
    {
        // The name is resolved as a class-path base name, so files like
        // carmen/gui/localize/Menus_es.properties are looked up through the ResourceBundle
        // fallback chain.
        String file = STRING_RESOURCE_PATH + resourceFile;

        if (language == null || language.equals(""))
            setLanguage(System.getProperty("user.language"));
        Locale locale = new Locale(language);
        ResourceBundle bundle = null;
        
        try {
            bundle = ResourceBundle.getBundle(file,locale);
        } catch (MissingResourceException e) {
            throw new MissingResourceException("Any of the " + resourceFile.toLowerCase() + " resource string files is missing",
                                               StringResourceLoader.class.getName(),
                                               language);
        }
                
        //posible cadena para lenguaje se obtiene a partir de los
        //archivos bundle(si estos envajulos están mal construidos)
        String bundleLanguage = bundle.getLocale().getLanguage();
                
        //si la cadena es vacía insertar el lenguaje por default
        setLanguage(bundleLanguage.equals("")? DEFAULT_LANGUAGE : bundleLanguage);
                
        return new StringResource(bundle);
    }

    /**
     * Devuelve el string resource para los menús
     * @return Objeto que referencia al resource string para los menús
     * @throws {@link MissingResourceException}
     */
    public StringResource getBundleMenus()
    {
        return getBundle("Menus");
    }

    /**
     * Devuelve el string resource para los mensajes de usuario
     * @return Objeto que referencia al resource string para los mensajes de usuario
     * @throws {@link MissingResourceException}
     */
    public StringResource getBundleMessages()
    {
        return getBundle("Messages");
    }

    /**
     * Devuelve el string resource para los dialogos
     * @return Objeto que referencia al resource string para los dialogos
     * @throws {@link MissingResourceException}
     */
    public StringResource getBundleDialogs()
    {
        return getBundle("Dialogs");
    }

    /**
     * Devuelve el string resource para las barras de herramientas
     * @return Objeto que referencia al resource string para las barras de herramientas
     * @throws {@link MissingResourceException}
     */
    public StringResource getBundleToolBars()
    {
        return getBundle("ToolBars");
    }

    /**
     * Devuelve el string resource para los elementos seleccionables
     * @return Objeto que referencia al resource string para los elementos seleccionables
     * @throws {@link MissingResourceException}
     */
    public StringResource getBundleSelectables()
    {
        return getBundle("Selectables");
    }
    
    /**
     * Devuelve el string resource para los botones
     * @return Objeto que referencia al resource string para los botones
     * @throws {@link MissingResourceException}
     */
    public StringResource getBundleButtons(){ return getBundle("Buttons"); }
}
