/*
 * Reads "MushroomConfusion" entries, each pairing a source and a target mushroom id, from an
 * "ArrayOfMushroomConfusion" document.
 */
package com.jalrevex.myco.dataImport;

import com.jalrevex.myco.model.Confusion;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfusionDataParser extends DataParserBase<Confusion>{

	public ConfusionDataParser() {
		super("MushroomConfusion", "ArrayOfMushroomConfusion");
	}

	protected Confusion readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {		
		Confusion entity = null;
		
    	while (parser.next() != XmlPullParser.END_TAG) {
	    	if (parser.getEventType() != XmlPullParser.START_TAG) {
	            continue;
	        }
	            
	    	// The first child is the confusion's own id; SourceId and TargetId follow, and any
	    	// other element is skipped with its subtree.
	    	if(entity == null){
	    		entity = new Confusion(readUUID(parser));
	    		continue;
	    	}
	    	
	    	String name = parser.getName();
	    	
	    	if (name.equals("SourceId")) {
	    		entity.setSourceMushroomId(readUUID(parser));
	    	}
	    	else if (name.equals("TargetId")) {
	    		// readUUID throws IllegalArgumentException on text that is not a UUID, which ends
	    		// the whole parse.
	    		entity.setTargetMushroomId(readUUID(parser));
	    	}
	    	else{
	    		 skip(parser);
	    	}
    	}  
    	
    	return entity;
	}
}
