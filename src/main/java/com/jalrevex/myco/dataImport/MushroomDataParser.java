/*
 * Builds one Mushroom from an XML entry for the data import. DataParserBase calls readEntry, which
 * creates the Mushroom from the entry's first child and then routes each following child, by tag
 * name, to a setter. Text fields go through readText, EdibilityType through readInt and LastUpdate
 * through readDate, while unknown tags go to skip.
 */
package com.jalrevex.myco.dataImport;

import com.jalrevex.myco.model.Mushroom;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MushroomDataParser extends DataParserBase<Mushroom> {


    public MushroomDataParser()
    {
        // Each parser passes its model's name and that name prefixed with "ArrayOf" to
        // DataParserBase.
        super("Mushroom", "ArrayOfMushroom");
    }

    @Override
    protected Mushroom readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Null until the first child start tag, so an entry without children makes readEntry
        // return null and callers must handle that.
        Mushroom mush = null;

        // Reads sibling elements until next() returns an END_TAG. Since the first one ends the
        // entry, each branch below has to consume its child element up to and including that
        // child's own end tag.
        while(parser.next() != XmlPullParser.END_TAG) {
            // check for start-tag
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            // The first child is read as the id regardless of its tag name, so the id element must
            // come first in each entry. Later children never reach this branch.
            if(mush == null)
            {
                mush = new Mushroom(readUUID(parser));
                // Every mushroom built by the import gets IsManual false, and no tag in the entry
                // can change it because no branch below sets it.
                mush.setIsManual(false);
                continue;
            }

            // Tag names are matched with equals, so case and spelling must be exact:
            // "popularNameDe" matches nothing and falls through to skip. A tag that appears twice
            // calls its setter twice, and the later value is the one read last.
            String name = parser.getName();

            //@formatter:off
            if(name.equals("PopularNameDe")) {
                mush.setPopularNameDe(readText(parser));
            } else if(name.equals("PopularNameEn")) {
                mush.setPopularNameEn(readText(parser));
            } else if(name.equals("PopularNameFr")) {
                mush.setPopularNameFr(readText(parser));
            } else if(name.equals("PopularNameIt")) {
                mush.setPopularNameIt(readText(parser));
            } else if(name.equals("PopularNameEs")) {
                mush.setPopularNameEs(readText(parser));
            } else if(name.equals("ScientificName")) {
                mush.setScientificName(readText(parser));
            } else if(name.equals("ScientificSynonyms")) {
                mush.setScientificSynonyms(readText(parser));
            } else if(name.equals("ImageUrl")) {
                mush.setImageUrl(readText(parser));
            } else if(name.equals("Class")) {
                // Only here does the setter name differ from the tag name: "Class" feeds
                // setClassText.
                mush.setClassText(readText(parser));
            } else if(name.equals("Order")) {
                mush.setOrder(readText(parser));
            } else if(name.equals("Family")) {
                mush.setFamily(readText(parser));
            } else if(name.equals("PopularSynonymsDe")) {
                mush.setPopularSynonymsDe(readText(parser));
            } else if(name.equals("PopularSynonymsEn")) {
                mush.setPopularSynonymsEn(readText(parser));
            } else if(name.equals("PopularSynonymsFr")) {
                mush.setPopularSynonymsFr(readText(parser));
            } else if(name.equals("PopularSynonymsIt")) {
                mush.setPopularSynonymsIt(readText(parser));
            } else if(name.equals("PopularSynonymsEs")) {
                mush.setPopularSynonymsEs(readText(parser));
            } else if(name.equals("OccurrenceDe")) {
                mush.setOccurrenceDe(readText(parser));
            } else if(name.equals("OccurrenceEn")) {
                mush.setOccurrenceEn(readText(parser));
            } else if(name.equals("OccurrenceFr")) {
                mush.setOccurrenceFr(readText(parser));
            } else if(name.equals("OccurrenceIt")) {
                mush.setOccurrenceIt(readText(parser));
            } else if(name.equals("OccurrenceEs")) {
                mush.setOccurrenceEs(readText(parser));
            } else if(name.equals("CharacteristicsDe")) {
                mush.setCharacteristicsDe(readText(parser));
            } else if(name.equals("CharacteristicsEn")) {
                mush.setCharacteristicsEn(readText(parser));
            } else if(name.equals("CharacteristicsFr")) {
                mush.setCharacteristicsFr(readText(parser));
            } else if(name.equals("CharacteristicsIt")) {
                mush.setCharacteristicsIt(readText(parser));
            } else if(name.equals("CharacteristicsEs")) {
                mush.setCharacteristicsEs(readText(parser));
            } else if(name.equals("EdibilityDe")) {
                mush.setEdibilityDe(readText(parser));
            } else if(name.equals("EdibilityEn")) {
                mush.setEdibilityEn(readText(parser));
            } else if(name.equals("EdibilityFr")) {
                mush.setEdibilityFr(readText(parser));
            } else if(name.equals("EdibilityIt")) {
                mush.setEdibilityIt(readText(parser));
            } else if(name.equals("EdibilityEs")) {
                    mush.setEdibilityEs(readText(parser));
                } else if(name.equals("ConfusionDe")) {
                    mush.setConfusionDe(readText(parser));
                } else if(name.equals("ConfusionEn")) {
                    mush.setConfusionEn(readText(parser));
                } else if(name.equals("ConfusionFr")) {
                    mush.setConfusionFr(readText(parser));
                } else if(name.equals("ConfusionIt")) {
                    mush.setConfusionIt(readText(parser));
            } else if(name.equals("ConfusionEs")) {
                mush.setConfusionEs(readText(parser));
            } else if(name.equals("OtherInformationDe")) {
                mush.setOtherInformationDe(readText(parser));
            } else if(name.equals("OtherInformationEn")) {
                mush.setOtherInformationEn(readText(parser));
            } else if(name.equals("OtherInformationFr")) {
                mush.setOtherInformationFr(readText(parser));
            } else if(name.equals("OtherInformationIt")) {
                mush.setOtherInformationIt(readText(parser));
            } else if(name.equals("OtherInformationEs")) {
                mush.setOtherInformationEs(readText(parser));
            } else if(name.equals("SourceDe")) {
                mush.setSourceDe(readText(parser));
            } else if(name.equals("SourceEn")) {
                mush.setSourceEn(readText(parser));
            } else if(name.equals("SourceFr")) {
                mush.setSourceFr(readText(parser));
            } else if(name.equals("SourceIt")) {
                mush.setSourceIt(readText(parser));
            } else if(name.equals("SourceEs")) {
                mush.setSourceEs(readText(parser));
            } else if(name.equals("SourceLinkDe")) {
                mush.setSourceLinkDe(readText(parser));
            } else if(name.equals("SourceLinkEn")) {
                mush.setSourceLinkEn(readText(parser));
            } else if(name.equals("SourceLinkFr")) {
                mush.setSourceLinkFr(readText(parser));
            } else if(name.equals("SourceLinkIt")) {
                mush.setSourceLinkIt(readText(parser));
            } else if(name.equals("SourceLinkEs")) {
                mush.setSourceLinkEs(readText(parser));
            } else if(name.equals("ImageSource")) {
                mush.setImageSource(readText(parser));
            } else if(name.equals("EdibilityType")) {
                // EdibilityType is the only field read through readInt instead of readText.
                mush.setEdibilityType(readInt(parser));
            } else if(name.equals("LastUpdate")) {
                // LastUpdate is read through readDate rather than readText.
                mush.setLastUpdate(readDate(parser));
            } else {
                // Unknown children are handed to skip, so their content is consumed and the loop
                // keeps its rule of one whole child per pass.
                skip(parser);
            }
            //@formatter:on
        }  
        // Returns the filled object, or null if the entry had no child elements.
        return mush;  
    }
}
