/*
 * Downloads an XML document from a stored URL and turns it into a list of string dictionaries
 * using a SAX parser and one of three handlers. Each parse call opens a fresh connection and
 * returns the chosen handler's getXML result, or null on failure.
 */
package com.elrania.dedicatedpress.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Dictionary;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class saxXML {
	 private URL rssUrl;
	    
    /**
     * A malformed URL fails here at construction, wrapped in an unchecked exception, not later in
     * parse.
     */
    public saxXML(String url){
         try {
              rssUrl = new URL(url);
         } catch (MalformedURLException e) {
              throw new RuntimeException(e);
         }
    }
    
	/**
	 * valor picks the handler: 0 for handXML, 1 for handXMLResults and 2 for handXMLRows; any
	 * other value returns null without opening a connection.
	 */
	public ArrayList<Dictionary<String, String>> parse(int valor){
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// The handlers compare local names, which only a namespace-aware parser reports.
		factory.setNamespaceAware(true);
		// Stops the parser from loading external entities and external DTDs; a parser without one
		// of these features keeps its default.
		setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
		setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
		setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        try {
        	if(valor == 0){
        		 SAXParser parser = factory.newSAXParser();
				 handXML handler = new handXML();
				 parser.parse(this.getInputStream(), handler);	 
				 return handler.getXML();
        	}else if(valor == 1){
        		SAXParser parser = factory.newSAXParser();
				 handXMLResults handler = new handXMLResults();
				 parser.parse(this.getInputStream(), handler);	 
				 return handler.getXML();
        	}else if(valor == 2){
        		SAXParser parser = factory.newSAXParser();
				 handXMLRows handler = new handXMLRows();
				 parser.parse(this.getInputStream(), handler);	 
				 return handler.getXML();
        	}      
        	
        } catch (Exception e) { 
        	// Parse errors, network failures rethrown by getInputStream and handler errors all
        	// land here, so callers must check for null.
        	return null;
        } 	
        return null;
	}

	private static void setFeatureIfSupported(SAXParserFactory factory, String feature, boolean value) {
		try {
			factory.setFeature(feature, value);
		} catch (Exception e) {
			// feature not available in this parser implementation
		}
	}

	private InputStream getInputStream() {
	     try {
	          URLConnection con = rssUrl.openConnection();
	          // The connect timeout is 10 s; no read timeout is set.
	          con.setConnectTimeout(10000);
	          return con.getInputStream();
	     } catch (IOException e) {
	          e.printStackTrace(); 
	          throw new RuntimeException(e);
	     }
	}	
}
