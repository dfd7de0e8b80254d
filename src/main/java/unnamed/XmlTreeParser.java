/*
 * Parses an XML document of NODE elements into a tree of key/value entries and serves typed
 * lookups on it. parse4 runs a SAX parser with this object as handler, and startDocument creates
 * the root TreeNode. A NODE of TYPE STRUCT opens a child TreeNode that later NODE elements fill
 * until its end tag; other NODE elements add a DWORD (Long) or STRING/PASS (String) value to the
 * current node. A value comes from the VALUE attribute or, when that is absent, from the element's
 * text. Problems set hasError instead of throwing, so callers check hasError() after parse4.
 */
package unnamed;

import android.util.Pair;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Logger.getClassConfig reads this level into the class's LoggerConfig in place of the default
 * 256.
 */
@LogLevel(level = 64)
public class XmlTreeParser extends DefaultHandler 
{
	private TreeNode root;
	private TreeNode current;
	/**
	 * Name and type of a value NODE whose value comes from its text; kept until characters()
	 * delivers that text.
	 */
	private String pendingName;
	private String pendingType;
	
	/**
	 * Count of currently open NODE elements, compared with current's depth to tell when a STRUCT
	 * has ended.
	 */
	private int depth;
	
	private boolean hasError = false;
	
	private XmlTreeParser() {
		// instances are created by parse4()
	}
	
	public boolean hasError(){
		return hasError;
	}
	
	public static XmlTreeParser parse4(InputStream xml)  {
		XmlTreeParser handler = new XmlTreeParser();
		SAXParserFactory spf = SAXParserFactory.newInstance();		
		// The handler matches on localName, which a parser fills only when namespace aware.
		spf.setNamespaceAware(true);
		
		try {
			spf.newSAXParser().parse(xml, handler);
		} 
		catch ( Exception e ) {
			// The handler is returned even on failure, and any entries added before the exception
			// remain in it.
			handler.hasError = true;
			Logger.log( 16, XmlTreeParser.class, "${286}" + e );
		}
		
		return handler;
	}
	
    /**
     * A non-static inner class, so addValue can set the enclosing parser's hasError. Entries form
     * an ordered list of (normalized key, value) pairs whose value is a Long, a String or a child
     * TreeNode; keys may repeat.
     */
    public class TreeNode {

        private List<Pair<String, Object>> entries = new ArrayList<Pair<String, Object>>();
        private TreeNode parent;
        private int depth;
        
        private TreeNode(TreeNode parent, int depth) {
            this.parent = parent;
            this.depth = depth;
        }
        
        private TreeNode getParent() {
            return parent;
        }
        
        private int getDepth() {
            return depth;
        }
        
        private TreeNode addChild(String key) {
            TreeNode child = new TreeNode(this, depth+1);
            // Keys are normalized on insertion and lookups normalize the requested key as well, so
            // both sides pass through StringUtils.normalize.
            entries.add(new Pair<String, Object>(StringUtils.normalize(key), child));
            return child;
        }
        
        private void addValue(String key, String value, String type) {
            
        	Object parsedValue = null;
            
            if ( type.equals( "DWORD" ) ) {
            	
            	try {
	            	// A DWORD value is read as decimal when isNumeric accepts it and otherwise as
	            	// hex, matching the output of writeHexProperty.
	            	if ( StringUtils.isNumeric( value ) ) {			
	            		// For example, "255" gives 255, while "ff", if isNumeric rejects it, is
	            		// parsed in base 16 and also gives 255.
	            		parsedValue = Long.parseLong( value );
	            		
	            	} else {
	            		parsedValue = Long.parseLong( value, 16 );
	            	}
					
            	} 
            	catch( NumberFormatException e ) {
            		// A value that fails to parse, or has an unknown TYPE below, is logged, flags
            		// the parser and is not added to the node.
            		hasError = true;
                	Logger.log( 16, XmlTreeParser.class, "${279}" + key, "${280}" + value ); 
            	}
            	
            } else if (type.equals("STRING") || type.equals("PASS")) {
                parsedValue = value;
                
            } else {
            	hasError = true;
            	Logger.log( 16, XmlTreeParser.class, "${281}" + key, "${282}" + type ); 
            }
                        
            if (parsedValue != null) { 
                entries.add(new Pair<String, Object>(StringUtils.normalize(key), parsedValue));
            }
        }
        
        private List<Object> findValues(String key) {
            List<Object> result = new ArrayList<Object>();
            for (Pair<String, Object> pair : entries) {
                if (pair.first.equals(key)) result.add(pair.second);
            }
            return result;
        }
        
        private Object findValue(String key) {
            List<Object> objects = findValues(key);
            // Returns a value only when the key occurs exactly once; zero matches or duplicates
            // give null, and duplicates are also logged.
            if (objects.size() > 1) {
            	Logger.log( 16, XmlTreeParser.class, "${283}" + key );
            }
            return objects.size() == 1 ? objects.get(0) : null; 
        }
        
        private Object findValueAt(String key, int index) {
            List<Object> objects = findValues(key);
            Object result = null;
            if (index < objects.size()) {
                result = objects.get(index);
            }
            else {
            	Logger.log( 16, XmlTreeParser.class, "${284}" + key, "${285}", index );
            }
            return result;
        }
        
        public int countValues(String key) {
            return findValues(key).size();
        }
        
        public String getString(String key) {
            return getStringOrDefault(key, null); 
        } 
        
        public List<String> getStringList(String key) {
        	
        	List<String> result = new ArrayList<String>();        	
        	// Collects every occurrence of a repeated key in document order; a match that is not a
        	// String, such as a DWORD or STRUCT, contributes null.
        	int count = countValues(key);
        	
        	for (int i = 0; i < count; i++) {
        		result.add(getStringAt(key, i));
        	}
        	        	
        	return result;
        }

        public String getStringOrDefault(String key, String defaultValue) {
            Object value = findValue(StringUtils.normalize(key)); 
            // A key holding a Long or TreeNode yields defaultValue, as does a missing or
            // duplicated key.
            return value instanceof String ? (String)value : defaultValue;
        }
        
        public String getStringAt(String key, int index) {
        	Object value = findValueAt(StringUtils.normalize(key), index);
        	return value instanceof String ? (String)value : null;   	
        }

        public Long getLong(String key) {
            return getLongOrDefault(key, null);
        }
        
        public Long getLongOrDefault(String key, Long defaultValue) {
            Object value = findValue(StringUtils.normalize(key)); 
            return value instanceof Long ? (Long)value : defaultValue;
        }
        
        public TreeNode getStruct(String key) {
            Object value = findValue(StringUtils.normalize(key)); 
            return value instanceof TreeNode ? (TreeNode)value : null;
        }

        @Override
		public String toString() {
		
			StringBuffer result = new StringBuffer();
			for ( Pair< String, Object> keyValue : entries ) {

				// Each entry is indented by one tab per nesting level; a STRUCT entry is followed
				// by its child's lines, rendered recursively one level deeper.
				for ( int i = 0; i < this.depth; i++ ) {
					result.append( "\t" );				
				}
				
				if (keyValue.second instanceof TreeNode )
				{
					result.append( " Key: " + keyValue.first + " Value: STRUCT \n" + keyValue.second );
				
				} else {
				
					result.append( " Key: " + keyValue.first + " Value: " + keyValue.second + "\n" );
				}
			}
			
			return result.toString();
		}
    }
    
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        root = new TreeNode(null, 0);
        current = root;
        depth = 0;
    }
    
    
    @Override
    public void startElement(String uri,String localName, String name,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equals("NODE")) {
            depth++;
            int nameIndex = attributes.getIndex("NAME");
            int valueIndex = attributes.getIndex("VALUE");
            int typeIndex = attributes.getIndex("TYPE");
                       
            // Without a VALUE attribute, a STRUCT starts a child node that becomes current, and
            // any other type waits for its text content.
            if ( valueIndex == -1 ) {
            
            	if ( attributes.getValue( typeIndex ).equals( "STRUCT" ) ) {
            		
            		current = current.addChild(attributes.getValue(nameIndex));			
				
            	} else {			             
                
            		// value can be content of the node
            		// store name and type for future use and set it after character method will be invoked
            		pendingName = attributes.getValue(nameIndex);                
            		pendingType = attributes.getValue(typeIndex);
            	}
                
            } else if (nameIndex != -1 && typeIndex != -1){
                current.addValue(attributes.getValue(nameIndex), 
                        attributes.getValue(valueIndex), 
                        attributes.getValue(typeIndex));
            } else {
                // A NODE with VALUE but without NAME or TYPE is logged and flagged, and adds
                // nothing.
                hasError = true;
                Logger.log( 16, XmlTreeParser.class, "${287}" + localName );
            }
        }
    }
    
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        
        // set pending value after receiving characters
        if ((pendingName != null) && (pendingType != null)){
	        // Only the first characters() call after such a start tag is used, because the pending
	        // name and type are cleared right after it.
	        current.addValue(pendingName, 
	                new String(ch, start, length), 
	                pendingType);
	        pendingName = null;
	        pendingType = null;
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        if (localName.equals("NODE")) {
            depth--;
            // Only a STRUCT end moves current up. Example: from root (depth 0), a STRUCT raises
            // the parser depth to 1 and creates a child of depth 1. A value NODE inside raises it
            // to 2 and back to 1, where 1 > 1 fails and current stays. The STRUCT's end brings it
            // to 0, where 1 > 0 holds and current returns to root.
            if (current.getDepth() > depth) {
            	current = current.getParent();
            	if ( current == null )
            	{
            		hasError = true;
            		Logger.log( 16, XmlTreeParser.class, "${288}" + localName );
            	}
            }
        }
    }
    
    /**
     * Lookups on the parser delegate to the root node, so they see only top-level entries; nested
     * entries are reached through getStruct.
     */
    public String getString(String key) {
        return getStringOrDefault(key, null);
    }
    
    public String getStringOrDefault(String key, String defaultValue) {
        return root.getStringOrDefault(key, defaultValue);
    }
    
    public Long getLongOrDefault(String key, Long defaultValue) {
        return root.getLongOrDefault(key, defaultValue);
    }
    
    public TreeNode getStruct(String key) {
        return root.getStruct(key);
    }
    
    @Override
	public String toString() {
		return root.toString();
	}
    

}
