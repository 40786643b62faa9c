package com.elrania.dedicatedpress.utilities;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns each ROW element into one row mapping a child element's name to its text.
 */
public class handXMLRows extends DefaultHandler{
	private StringBuilder sbItem = new StringBuilder();
	private ArrayList<Dictionary<String, String>> dXML = new ArrayList<Dictionary<String, String>>();
	private Dictionary<String, String> dictionary;
	private Bitmap image;
	private Enumeration Keys_;
	
	private String test;
	private Enumeration enuma;
	
    public handXMLRows(){}

    /**
     * This will be called when the tags of the XML starts.
     **/
    
    @Override
    public void startElement(String uri, String localName, String name, 
        Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);    
        // A new row starts at each ROW tag. Outside a ROW, dictionary is null, so text and end
        // tags are ignored.
        if(localName.equals("ROW")){
        	dictionary = new Hashtable<String, String>();
        }
        // Whitespace between elements is dropped, so each value holds only its element's text.
        sbItem.setLength(0);
    }
       
    /**
     * This will be called when the tags of the XML end.
    **/
    @Override
    public void endElement(String uri, String localName, String name)
        throws SAXException {
        super.endElement(uri, localName, name);
		
        if(dictionary != null){
        	
        	// A child's end tag stores its collected text under its local name. A repeated child
        	// name in the same row keeps only the last value.
        	if(!(localName.equals("ROW"))){
        		dictionary.put(localName, sbItem.toString());
        	}else{
        		dXML.add(dictionary);
        		dictionary = null;
        	}
        	// Clearing the buffer after every end tag stops one element's text from running into
        	// the next.
        	sbItem.setLength(0);
        }
    }
    
    /**
     * This is called to get the tags value
    **/
    @Override
    public void characters(char[] ch, int start, int length)
        throws SAXException {
        super.characters(ch, start, length);
        if(dictionary != null){
            // One element's text may arrive in several chunks, so it is appended rather than
            // replaced.
            sbItem.append(ch, start, length);
        }
    }
    
    /**
     * Returns the rows. When the display language is not Spanish, each "_en" value is copied over
     * its base key, e.g. "title_en" overwrites "title".
     */
    public ArrayList<Dictionary<String, String>> getXML(){
    	
    	/** Si el lenguage del dispositivo es diferente de ES va a buscar los valores de _en**/
    	if(!(Locale.getDefault().getDisplayLanguage().toUpperCase().equals("ESPAÑOL"))){
    		/** Recorro el array de filas **/
        	for(int i=0; i < dXML.size(); i++){
		    	/** Obtengo un enumeration con las claves de cada fila**/
		    	enuma = dXML.get(i).keys();
		    	/** Recorro el enumeration para conocer cada valor**/
				while(enuma.hasMoreElements()){
	    			/** Convierto el object en string para tratarlo**/
					String o = (String) enuma.nextElement();
					/** Compruebo si la clave termina en _en**/
					if(o.endsWith("_en")){
						/** Trunco la cadena para quitar el _en y limpiar los títulos**/
						String oTruncado = o.substring( 0, o.length() - 3);
						/** Pongo en el campo sin _en el valor del campo con _en**/
						dXML.get(i).put(oTruncado, dXML.get(i).get(o));
					}
				}
				
	        }
    	}
    	return dXML;
    }
}
