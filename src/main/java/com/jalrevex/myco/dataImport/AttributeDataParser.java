/*
 * Builds Attribute objects from an "Attributes" list element whose "Attribute" children each hold
 * an id, then name, sort, image and value elements. The base class walks the list and calls
 * readEntry once per entry, and nested "AttributeValues" lists go to a further parser on the same
 * XmlPullParser, so the whole tree is read in one pass.
 */
package com.jalrevex.myco.dataImport;

import com.jalrevex.myco.model.identification.Attribute;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AttributeDataParser extends DataParserBase<Attribute>{

	public AttributeDataParser() {
		super("Attribute", "Attributes");
	}

	protected Attribute readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {		
		Attribute entity = null;
		
    	// Each branch consumes its child up to that child's own end tag, so the next END_TAG seen
    	// here closes the entry itself.
    	while (parser.next() != XmlPullParser.END_TAG) {
	    	if (parser.getEventType() != XmlPullParser.START_TAG) {
	            continue;
	        }
	            
	    	// The first child start tag, whatever its name, is read as the entry's UUID; an entry
	    	// with no children returns null.
	    	if(entity == null){
	    		entity = new Attribute(readUUID(parser));
	    		continue;
	    	}
	    	
	    	String name = parser.getName();
	    	
	    	if (name.equals("AttributeValues")) {
	    		readValues(entity, parser);
	    	}
	    	else if (name.equals("SortIndex")) {
	    		entity.setSortIndex(readInt(parser));
    		}
	    	else if (name.equals("NameDe")) {
	    		entity.setNameDe(readText(parser));
    		}
	    	else if (name.equals("NameEn")) {
	    		entity.setNameEn(readText(parser));
	    	}
	    	else if (name.equals("NameFr")) {
	    		entity.setNameFr(readText(parser));
	    	}
	    	else if (name.equals("NameIt")) {
	    		entity.setNameIt(readText(parser));
	    	}
	    	else if (name.equals("NameEs")) {
	    		entity.setNameEs(readText(parser));
	    	}
	    	else if (name.equals("ImageUrl")) {
	    		entity.setImageUrl(toAssetPath(readText(parser)));
		    }
	    	else {
	            skip(parser);
	        }
    	}  
    	
    	return entity;
	}
	
	/**
	 * Expects a leading separator and at least one more; e.g. "\Images\Identification\cap.png"
	 * becomes "images/identification/cap.png", with the directory part lowered and the file name
	 * keeping its case.
	 */
	private String toAssetPath(String imageUrl){
		
		// make path compatible to android
		imageUrl = imageUrl.replace("\\", "/");
		
		// remove first / and change the directory part to lower case
		int slashIndex = imageUrl.lastIndexOf('/');
		String assetPath = imageUrl.substring(1, slashIndex).toLowerCase();
		
		assetPath += imageUrl.substring(slashIndex, imageUrl.length());
		return assetPath;
	}
	
	private void readValues(Attribute attribute, XmlPullParser parser) throws XmlPullParserException, IOException{
		attribute.setMushroomIds(new AttributeValueDataParser().parse(parser));
	}
}
