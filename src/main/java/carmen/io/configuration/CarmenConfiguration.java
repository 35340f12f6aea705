package carmen.io.configuration;

import java.util.HashMap;

/**
 * Carmen's configuration: one Configuration per named component ("kernel").
 */
public class CarmenConfiguration {

	private static CarmenConfiguration uniqueInstance = null;

	private HashMap<String, Configuration> components = new HashMap<String, Configuration>();

	private CarmenConfiguration() {
		// The kernel is the only component registered.
		Configuration kernel = new KernelConfiguration();
		components.put(kernel.getComponentName(), kernel);
	}

	/** @return the only instance */
	public static CarmenConfiguration getUniqueInstance() {
		// Created on the first call.
		if (uniqueInstance == null) {
			uniqueInstance = new CarmenConfiguration();
		}
		return uniqueInstance;
	}

	/** @return the configuration of the named component, or null */
	public Configuration getComponentConfiguration(String componentName) {
		return components.get(componentName);
	}

	/** @return a property of the named component */
	public static Object getProperty(String componentName, String propertyName) {
		// An unknown component name gives a null configuration here, which is then dereferenced.
		return getUniqueInstance().getComponentConfiguration(componentName).getProperty(propertyName);
	}
}
