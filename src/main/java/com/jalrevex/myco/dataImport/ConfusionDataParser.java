package com.jalrevex.myco.dataImport;

import com.jalrevex.myco.model.Confusion;

import java.io.IOException;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfusionDataParser extends DataParserBase<Confusion>{

	public ConfusionDataParser() {
		super("MushroomConfusion", "ArrayOfMushroomConfusion");
	}

	/**
	 * The first child is the id. SourceId and TargetId must hold UUID text: UUID.fromString throws
	 * IllegalArgumentException otherwise, and the importer catches only IO and pull parser
	 * exceptions.
	 */
	protected Confusion readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {		
		Confusion entity = null;
		
    	while (parser.next() != XmlPullParser.END_TAG) {
	    	if (parser.getEventType() != XmlPullParser.START_TAG) {
	            continue;
	        }
	            
	    	if(entity == null){
	    		entity = new Confusion(readUUID(parser));
	    		continue;
	    	}
	    	
	    	String name = parser.getName();
	    	
	    	if (name.equals("SourceId")) {
	    		UUID sourceId = readUUID(parser);
	    		entity.setSourceMushroomId(sourceId);
	    	}
	    	else if (name.equals("TargetId")) {
	    		UUID targetId = readUUID(parser);
	    		entity.setTargetMushroomId(targetId);
	    	}
	    	else{
	    		 skip(parser);
	    	}
    	}  
    	
    	return entity;
	}
}
