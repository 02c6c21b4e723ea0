package com.jalrevex.myco.dataImport;

import java.io.IOException;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads an attribute's AttributeValues list; each AttributeValue names one mushroom that shows
 * the attribute, and only that mushroom's id is kept.
 */
public class AttributeValueDataParser extends DataParserBase<UUID>{

	public AttributeValueDataParser() {
		super("AttributeValue", "AttributeValues");
	}

	/**
	 * The first child element is the value's own id and is passed over; MushroomId is matched by
	 * name, other children are skipped.
	 */
	protected UUID readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
		boolean idRead = false;
		UUID mushroomId = null;
		
		// Ends at this entry's own END_TAG. readUUID and skip must leave the parser on the end of
		// the child they read.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			
			// Passed over by position, whatever the element is called.
			if(!idRead){
				readUUID(parser);
				idRead = true;
				continue;
			}
			
			if (parser.getName().equals("MushroomId")) {
				mushroomId = readUUID(parser);
			}
			else {
				skip(parser);
			}
		}
		
		// Null when the entry has no MushroomId child.
		return mushroomId;
	}
}
