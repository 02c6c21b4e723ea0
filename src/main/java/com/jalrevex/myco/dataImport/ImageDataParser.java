/*
 * Turns one XML entry into an AdditionalImage: DataParserBase calls readEntry, which builds the
 * object from the entry's first child and fills its fields from the named children after it.
 */
package com.jalrevex.myco.dataImport;

import com.jalrevex.myco.model.AdditionalImage;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageDataParser extends DataParserBase<AdditionalImage> {

    public ImageDataParser()
    {
        super("AdditionalImage", "ArrayOfAdditionalImage");
    }

    @Override
    protected AdditionalImage readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {

        // Stays null until the first child start tag is seen, so an entry with no children returns
        // null.
        AdditionalImage image = null;

        // The loop ends at the first END_TAG that next() yields, so every branch must consume its
        // whole child element or the entry ends early.
        while(parser.next() != XmlPullParser.END_TAG) {
            // check for start-tag
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            // The first child is taken as the id whatever its tag name, so it has to come first.
            if(image == null)
            {
                image = new AdditionalImage(readUUID(parser));
                continue;
            }

            String name = parser.getName();

            if(name.equals("ImageUrl")) {
                image.setImageUrl(readText(parser));
            } else if(name.equals("Source")) {
                image.setImageSource(readText(parser));
            } else if (name.equals("MushroomId")) {
                image.setMushroomId(readUUID(parser));
            } else {
                skip(parser);
            }
        }
        return image;
    }
}
