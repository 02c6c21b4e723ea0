/*
 * Walks list-shaped XML with a pull parser: a list element named arrayName holds repeated entity
 * elements, each turned into a T by the subclass's readEntry. parse(InputStream) expects the list
 * as the document root, while parse(XmlPullParser) continues a running parse positioned on a
 * nested list's start tag and leaves it on that list's end tag. The read helpers and skip each
 * consume one element through its end tag, keeping every caller's loop aligned with the nesting.
 */
package com.jalrevex.myco.dataImport;

import android.util.Xml;

import com.jalrevex.myco.util.DateTimeHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class DataParserBase<T> {
	
	private String entityName;
	private String arrayName;
	
	public DataParserBase(String singleEntityName, String arrayName){
		this.entityName = singleEntityName;
		this.arrayName = arrayName;
	}
	
	public List<T> parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            // Namespace processing is off so tag names compare as written; a null encoding lets
            // the parser detect it, and nextTag moves past the prolog to the root element.
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return readFeed(parser);
        } finally {
            in.close();
        }
    }
	
	public List<T> parse(XmlPullParser parser) throws XmlPullParserException, IOException{
		return readFeed(parser);
	}
	
	protected List<T> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
	    List<T> entries = new ArrayList<T>();
	 
	    // Throws XmlPullParserException when the current tag is not the expected list, e.g. a
	    // category file given to a confusion parser.
	    parser.require(XmlPullParser.START_TAG, null, arrayName);
	 
	    while (parser.next() != XmlPullParser.END_TAG) {
	        if (parser.getEventType() != XmlPullParser.START_TAG) {
	            continue;
	        }
	 
	        if (parser.getName().equals(entityName)) {
	            parser.require(XmlPullParser.START_TAG, null, entityName);
	        	entries.add(readEntry(parser));
	            
	        } else {
	            skip(parser);
	        }
	    }  
	    
	    return entries;
	}
	
	protected abstract T readEntry(XmlPullParser parser) throws XmlPullParserException, IOException;
	 
	protected UUID readUUID(XmlPullParser parser) throws IOException, XmlPullParserException {
		return UUID.fromString(readText(parser));
	}

	protected String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
	    String result = "";
	    // An element without text yields an empty string with the parser already on its end tag;
	    // otherwise nextTag moves from the text to that end tag.
	    if (parser.next() == XmlPullParser.TEXT) {
	        result = parser.getText();
	        parser.nextTag();
	    }
	    return result;
	}
	
	protected int readInt(XmlPullParser parser) throws IOException, XmlPullParserException {
	    int result = 0;
	    // Without text the result is 0; text that is not an integer throws NumberFormatException.
	    if (parser.next() == XmlPullParser.TEXT) {
	        result = Integer.parseInt(parser.getText());
	        parser.nextTag();
	    }
	    return result;
	}
	
	/**
	 * An empty element gives the current time. Only the date part (the first 10 characters,
	 * yyyy-MM-dd) is parsed, and shorter text throws.
	 */
	protected Date readDate(XmlPullParser parser) throws IOException, XmlPullParserException {
	    Date result = new Date();
	    if (parser.next() == XmlPullParser.TEXT) {
	        result = DateTimeHelper.parseDate(parser.getText().substring(0, 10));
	        parser.nextTag();
	    }
	    return result;
	}
	
	protected void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Depth counts open tags from the starting one: for <a><b/></a> it goes 1, 2, 1, 0 and
        // stops on a's end tag.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
     }
}
