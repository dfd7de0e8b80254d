package unnamed;

import android.util.Pair;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;

/**
 * Builds an XML document in memory by appending text; tags opened here are closed in reverse order
 * through openTags.
 */
public class XmlWriter
{
	private Stack< String > openTags;
	private StringBuilder xml;

	/**
	 * Constructs XML Writer.
	 * Automatically adds XML header
	 */
	public XmlWriter() {
		openTags = new Stack< String >();
		xml = new StringBuilder(4096);
		xml.append( XML_HEADER );
	}

	/**
	 * Writes &lt;Name&gt; start tag to XML
	 * @param name
	 * Name of new tag
	 */
	public void startTag(final String name) {
		// The name is pushed so endTag/closeTag can emit the matching end tag later.
		openTags.push(name);
		xml.append("\n<").append(name).append(">");
	}
	
	/**
	 * Writes element NAME with content VALUE
	 * @param name
	 * Name of new element
	 * @param value
	 * Value of new element
	 */
	public  void writeTextElement( final String name, String value )
	{
		// Neither name nor value is escaped here, so a value holding '<' or '&' ends up in the
		// output as raw markup.
		xml.append( "\n<" ).append( name ).append( ">" ).append( value ).append( "</" ).append( name ).append( ">" );
	}
	
	/**
	 * Writes &lt;Name ATTR="VALUE"&gt; start tag to XML
	 * @param name
	 * Name of new tag
	 * @param attr
	 * Name of attribute
	 * @param value
	 * Value of attribute
	 */
	public void startTagWithAttribute(final String name, final String attr, final String value) {
		// Only the attribute value is escaped; the tag and attribute names are written exactly as
		// passed.
		openTags.push(name);
        xml.append("\n<").append(name).append(" ")
        .append(attr).append("=\"")
        .append(StringUtils.escape(value)).append("\"").append(">");
    }
	 
	 /**
	  * Writes &lt;Name ATTR-1="VALUE-1" ... ATTR-n="VALUE-n"&gt; start tag to XML
	  * @param name
	 * Name of new tag
	  * @param attr  
	  * LinkedList<Pair<Name, Value>> attr holds names and values of all the attributes 
	  */
	 public void startTagWithAttributes(final String name, final LinkedList<Pair<String, String>> attr ) {
		 // Attributes are written in list order; an empty list gives a plain start tag.
		 openTags.push(name);
		 xml.append("\n<").append(name);
		 Iterator<Pair<String, String>> iter = attr.iterator();
		 Pair<String, String> elem;
		 while(iter.hasNext()){
			 elem = (Pair<String, String>)iter.next();
			 xml.append(" ").append(elem.first)
			 	.append("=\"").append(StringUtils.escape(elem.second)).append("\"");
		 }
		 xml.append(">");
	 }

	/**
	 * Writes &lt;/Name&gt; end tag of the last open tag on a new line
	 * @return
	 * True if tag is successfully closed (any tag remained open), False otherwise (no tag to close)
	 */
	public boolean endTag() {
		return closeTag(true);
	}


    /**
     * Writes &lt;/Name&gt; end tag of the last open tag
     *
     * @param newLine
     * Whether the end tag starts on a new line
     * @return
     * Bool indicating success
     */
    public boolean closeTag(final boolean newLine) {
        // With nothing open this returns false and writes nothing, which is how closeAll knows to
        // stop.
        boolean success = !openTags.isEmpty();
        if (success) {
            xml.append(newLine ? "\n</" : "</").append(openTags.pop()).append(">");
        }
        return success;
    }

	/**
	 * Closes all open tags
	 */
	public void closeAll() {
		// Pops and closes every open tag, innermost first, each on its own line.
		while ( endTag() )
		{
			// cycle until endTag returns false
			;
		}
	}

    /**
     * Writes properietary NODE with STRING type
     * @param name
     * Name of node
     * @param value
     * Value of node
     */
	public void writeStringProperty(final String name, final String value) {
		writeNodeWithType(name, value, "STRING");
	}

    /**
     * Writes properietary NODE with DWORD type
     * @param name
     * Name of node
     * @param value
     * Value of node
     */
	public void writeLongProperty(final String name, final long value) {
		writeNodeWithType(name, Long.toString(value), "DWORD");
	}

    /**
     * Writes properietary NODE with DWORD type
     * @param name
     * Name of node
     * @param value
     * Value of node, written in hex formatting
     * (no prefix 0x,0X/ no postfix h,H)
     */
    public void writeHexProperty(final String name, final long value){
        // Stored as DWORD like writeLongProperty but in hex, e.g. 255 becomes "ff"; negative
        // values come out in two's complement, e.g. -1 becomes "ffffffffffffffff".
        writeNodeWithType(name,Long.toHexString(value),"DWORD");
    }

    /**
     * Writes properietary NODE with PASS type
     * @param name
     * Name of node
     * @param value
     * Value of node
     */
	public void writePassProperty(final String name, final String value)
    {
        writeNodeWithType(name, value, "PASS");
    }

    /**
     * Writes properietary NODE with XML type - E.g. tree structures, ...
     * @param name
     * Name of node
     * @param xmlContent
     * Content of xmlNode
     */
    public void writeXmlNode(final String name, final String xmlContent)
    {
        // xmlContent is placed inside angle brackets unescaped, so the caller supplies a tag body
        // without its outer '<' and '>'.
        xml.append( "\n<" ).append( "NODE" ).append( " NAME=\"" ).append( name ).append( "\"" )
                .append( " TYPE=\"" ).append( "XML" ).append("\"").append(">")
                .append("<").append(xmlContent).append(">")
                .append( "\n</" ).append( "NODE" ).append( ">" );
    }
    
    /**
     * Opens ACTIVATION_SOURCE tag with source type and action attributes
     * @param type
     * Type of source
     * @param action
     * Name of action
     */
    public void writeActivationSource(final String type, final String action)
    {
        // TYPE is written before ACTION because the list keeps insertion order; the tag stays open
        // until endTag.
        final LinkedList<Pair<String, String>> attr = new LinkedList<Pair< String, String >>();
        attr.add( new Pair<String, String >( "TYPE" , type) ); // Source
        attr.add( new Pair<String , String >( "ACTION", action) ); // Action
        startTagWithAttributes( "ACTIVATION_SOURCE", attr );
    }

    /**
     * Returns built XML
     * @return
     * String representing XML
     */
    @Override
	public String toString() {
		return xml.toString();
	}

    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    /**
     * Self-closing NODE whose value is an escaped attribute; this is the form XmlTreeParser reads
     * when VALUE is present.
     */
    private void writeNodeWithType(final String name, final String value, final String type)
    {
        xml.append( "\n<" ).append( "NODE" ).append( " NAME=\"" ).append( name ).append( "\"" )
                .append( " VALUE=\"" ).append( StringUtils.escape( value ) ).append( "\"" )
                .append( " TYPE=\"" ).append( type ).append( "\"" ).append( "/>" );
    }

	public void writeLine( final String name, String value, final String remark )
	{
		writeLineElement( name, value, remark )  ;
	}

	private  void writeLineElement( final String name, String value, final String remark )
	{
		// VALUE and TEXT are escaped; NAME is written unescaped.
		xml.append( "\n<" ).append( "LINE" ).append( " NAME=\"" ).append( name ).append( "\"" )
				.append( " VALUE=\"" ).append( StringUtils.escape( value ) ).append( "\"" )
				.append( " TEXT=\"" ).append( StringUtils.escape( remark ) ).append( "\"" ).append( "/>" );
	}
}
