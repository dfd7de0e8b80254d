package unnamed;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Generic map-like implementation of collection of properties, that are 
 * accessible by name via 'propertyName'.<br>
 */
public class ElementMap implements ElementContainer 
{
	/**
	 * Returned instead of null for a missing child, so callers can chain getChild calls; its value
	 * is an empty string, not null.
	 */
	public static final PropertyElement EMPTY_ELEMENT = new SimpleElement( "", "" );
	
	private HashMap< String, PropertyElement > children;
	
	public ElementMap() 
	{
		this.children = new HashMap< String, PropertyElement >();
	}
	
	/**
	 * Adds new element
	 * @param child
	 * New element
	 * @return
	 * This object to allow chaining operations
	 */
	public ElementContainer addElement( PropertyElement child ) 
	{
		children.put( child.getName(), child );
		return this;
	}

	@Override
	public List< PropertyElement > getChildren() 
	{
		// The order follows HashMap iteration, not the order in which children were added.
		List< PropertyElement > result = new LinkedList< PropertyElement >();
		for ( Map.Entry< String, PropertyElement > e : children.entrySet() ) 
		{
			result.add( e.getValue() );
		}
		return result;
	}	
	
	@Override
	public PropertyElement getChild( String name ) 
	{
		PropertyElement child = children.get(name);
		
		return (child == null ? EMPTY_ELEMENT : child);	
	}	

	@Override
	public String getChildValue( String name ) 
	{
		// A missing child gives "" (from EMPTY_ELEMENT) rather than null.
		return getChild( name ).getValue();
	}
	
	/**
	 * Returns long value of property. Additionally it performs conversion 
	 * from string to long.
	 * @param name
	 * @param defaultValue
	 * @return
	 * Value of property converted to long. Default value if property is unknown.
	 */
	public long getLongProperty( String name, long defaultValue ) 
	{
		long result = defaultValue;
		String property = getChildValue( name );

		// A missing child yields "", which fails to parse, so this path logs and returns
		// defaultValue.
		if ( property != null ) 
		{
			try 
			{
				result = Long.valueOf( property );	
			}
			catch( NumberFormatException e ) 
			{
				Logger.log( 4, ElementMap.class, 
					"getPropertyValueLong(): number format exception " +
					"while converting string to long: ", property );
			}
		}

		return result;
	}

	protected static final String CONTAINER_VALUE_KEY = "CONTAINER_VALUE_KEY";

	/**
	 * Returns container value.
	 * @return returns this value or null if there isn't set.
     *
	 * Container value is the string that is bound with container itself.
	 * In XML representation, it is content of the xml tag.
	 */
	public String getValue() {
		return getChildValue(CONTAINER_VALUE_KEY);
	}

	/**
	 * Adds all elements from the list to this container.<br>
	 * Method is used to copy elements from another container.
	 * Elements from passed list are not added themselves, but as
	 * copy of themselves in order to prevent sharing object between containing parents. 
	 * @param propertyList
	 */
	public void addElements( List< PropertyElement > propertyList ) 
	{		
		for ( PropertyElement property : propertyList ) 
		{
			SimpleElement copy =  new SimpleElement( property.getName(), property.getValue() );
			// Copies recursively so the new tree shares no elements with the source.
			copy.addElements( property.getChildren() );		
			addElement( copy );
		}
	}
	
	/**
	 * Returns true if children with requested name exists.
	 * @param name
	 * @return
	 */
	public boolean hasChild(String name){
		return children.containsKey(name);
	}

}
