/*
 * Checks the catalogue parsers against the bundled assets and against an inline XML string. The
 * first test parses the mushrooms for their ids, then the trait categories. It requires every
 * trait picture to open as an asset, every listed id to be a known mushroom, and the traits
 * together to cover every mushroom. The second test pins down how one mushroom element is read
 * field by field.
 */
package com.jalrevex.myco.dataImport;

import android.content.res.AssetManager;

import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.model.identification.Attribute;
import com.jalrevex.myco.model.identification.Category;
import com.jalrevex.myco.util.DateTimeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CatalogueParserTest
{
	@Test
	public void traitCategoriesReadWithNestedTraitsMushroomIdsAndAssetPictures() throws Exception
	{
		// Under Robolectric this is the app's own asset folder, so the test reads the shipped data
		// files.
		AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		Set<UUID> mushroomIds = new HashSet<UUID>();
		for (Mushroom mushroom : new MushroomDataParser().parse(assets.open("data/mushroom_data.xml")))
			mushroomIds.add(mushroom.getId());

		List<Category> categories = new CategoryDataParser().parse(assets.open("data/attribute_data.xml"));

		// the nested lists end on their own end tags, so the next category is read whole
		assertEquals(3, categories.size());
		// Index 1 is the second category; these counts and names tie the test to the current
		// contents of the asset file.
		assertEquals("Cap", categories.get(1).getShortName());
		assertEquals(4, categories.get(1).getAttributes().size());
		assertEquals("images/identification/Unknown.png", categories.get(0).getUnknownImageUrl());
		Set<UUID> covered = new HashSet<UUID>();
		for (Category category : categories) {
			// Opening and closing the stream proves that the file exists; open throws IOException
			// otherwise and fails the test.
			assets.open(category.getUnknownImageUrl()).close();
			for (Attribute attribute : category.getAttributes()) {
				assertTrue(attribute.showMiniature());
				assets.open(attribute.getImageUrl()).close();
				// No trait may name a mushroom that is missing from the mushroom data.
				assertTrue(mushroomIds.containsAll(attribute.getMushroomIds()));
				covered.addAll(attribute.getMushroomIds());
			}
		}
		// Together with the check above, the traits name exactly the catalogue's mushrooms, and
		// each mushroom has at least one trait.
		assertEquals(mushroomIds, covered);
		Attribute gills = categories.get(0).getAttributes().get(0);
		assertEquals("images/identification/Gills.png", gills.getImageUrl());
		assertEquals(3, gills.getMushroomIds().size());
	}

	@Test
	public void entriesTakeTheFirstChildAsIdSkipUnknownElementsAndReadEmptyOnesAsEmptyText() throws Exception
	{
		// The Note before the entry must be skipped, the PopularNameEn nested in Extra must not
		// win over the direct one, and PopularNameDe is self-closing.
		String xml = "<ArrayOfMushroom><Note>x</Note><Mushroom><Key>3f6c2a10-5b1e-4d2a-9c01-8e4b7a210009</Key>"
				+ "<Extra><PopularNameEn>no</PopularNameEn></Extra><PopularNameEn>Penny bun</PopularNameEn>"
				+ "<PopularNameDe /><EdibilityType>4</EdibilityType><LastUpdate>2015-03-14T00:00:00</LastUpdate>"
				+ "</Mushroom></ArrayOfMushroom>";
		List<Mushroom> mushrooms = new MushroomDataParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));

		assertEquals(1, mushrooms.size());
		Mushroom mushroom = mushrooms.get(0);
		assertEquals(UUID.fromString("3f6c2a10-5b1e-4d2a-9c01-8e4b7a210009"), mushroom.getId());
		assertEquals("Penny bun", mushroom.getPopularNameEn());
		// A self-closing element gives empty text, not null.
		assertEquals("", mushroom.getPopularNameDe());
		assertEquals(4, mushroom.getEdibilityType());
		// Only the date part is compared; the time in LastUpdate is all zero.
		assertEquals("2015-03-14", DateTimeHelper.formatDate(mushroom.getLastUpdate()));
		// The entry has no element marking it as manual, so it reads as a catalogue mushroom.
		assertFalse(mushroom.isManual());
	}
}
