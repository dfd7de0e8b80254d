package unnamed;

/**
 * Property element that supports name, value and child elements.
 * Attributes are not supported.
 */
public class SimpleElement extends ElementMap implements PropertyElement 
{	
	private String name;
	private String value;

	public SimpleElement( String name, String value ) 
	{
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() 
	{
		return name;
	}

	@Override
	public String getValue() 
	{
		return value;
	}

	@Override
	public String getAttribute( String name ) 
	{
		// Always throws, since SimpleElement keeps no attributes.
		throw new UnsupportedOperationException( "getAttributeValue is not supported" );
	}
}
