/*
 * Declares a component's settings as name-keyed properties, plus default generation.
 */
package carmen.io.configuration;

public interface Configuration  extends DefaultConfiguration
{
	public Object getProperty(String propertyName);
	
	public void setProperty(String propertyName, Object value);
	
	public String getComponentName();
}
