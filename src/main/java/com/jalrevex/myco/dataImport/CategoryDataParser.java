/*
 * Builds Category objects from an "ArrayOfCategory" document, reading an id, sort index, full and
 * short names in five languages, an image path and a nested "Attributes" list for each category.
 * Attribute lists are handed to AttributeDataParser on the same parser, which returns once it
 * reaches the list's end tag, so this loop then goes on with the next category child.
 */
package com.jalrevex.myco.dataImport;

import com.jalrevex.myco.model.identification.Category;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CategoryDataParser extends DataParserBase<Category>{

	public CategoryDataParser() {
		super("Category", "ArrayOfCategory");
	}

	protected Category readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {		
		Category entity = null;
		
    	while (parser.next() != XmlPullParser.END_TAG) {
	    	if (parser.getEventType() != XmlPullParser.START_TAG) {
	            continue;
	        }
	            
	    	// As in the other entry readers, the first child element is taken as the id,
	    	// regardless of its tag name.
	    	if(entity == null){
	    		entity = new Category(readUUID(parser));
	    		continue;
	    	}
	    	
	    	String name = parser.getName();
	    	
	    	if (name.equals("Attributes")) {
	    		readAttributes(entity, parser);
	    	}
	    	else if (name.equals("SortIndex")) {
	    		entity.setSortIndex(readInt(parser));
    		}
	    	else if (name.equals("NameDe")) {
	    		entity.setNameDe(readText(parser));
    		}
	    	else if (name.equals("NameDeShort")) {
	    		entity.setNameDeShort(readText(parser));
    		}
	    	else if (name.equals("NameEn")) {
	    		entity.setNameEn(readText(parser));
	    	}
	    	else if (name.equals("NameEnShort")) {
	    		entity.setNameEnShort(readText(parser));
	    	}
	    	else if (name.equals("NameFr")) {
	    		entity.setNameFr(readText(parser));
	    	}
	    	else if (name.equals("NameFrShort")) {
	    		entity.setNameFrShort(readText(parser));
	    	}
	    	else if (name.equals("NameIt")) {
	    		entity.setNameIt(readText(parser));
	    	}
	    	else if (name.equals("NameItShort")) {
	    		entity.setNameItShort(readText(parser));
	    	}
	    	else if (name.equals("NameEs")) {
	    		entity.setNameEs(readText(parser));
	    	}
	    	else if (name.equals("NameEsShort")) {
	    		entity.setNameEsShort(readText(parser));
	    	}
	    	else if (name.equals("UnknownImageUrl")) {
	    		String unknImgUrl = readText(parser);
	    		// Each replace changes every occurrence, file name included, and substring(1)
	    		// drops the first character whatever it is; e.g. "/Images/Identification/x.png"
	    		// becomes "images/identification/x.png".
	    		unknImgUrl = unknImgUrl.replace("Images", "images"); 		
	    		unknImgUrl = unknImgUrl.replace("Identification", "identification");
	    		unknImgUrl = unknImgUrl.substring(1);
	    		
	    		entity.setUnknownImageUrl(unknImgUrl);
		    }
	    	else {
	            skip(parser);
	        }
    	}  
    	
    	return entity;
	}
		
	/**
	 * setAttributes receives the attributes in document order; an "Attributes" element with no
	 * "Attribute" children gives an empty list.
	 */
	private void readAttributes(Category category, XmlPullParser parser) throws XmlPullParserException, IOException{
		category.setAttributes(new AttributeDataParser().parse(parser));
	}
}
