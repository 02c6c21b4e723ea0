package com.jalrevex.myco.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.algo.PatchedNonHierarchicalDistanceBasedAlgorithm;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;

/**
 * Who groups with whom at a zoom, with the distance MapHelper gives (40 dp on the screen).
 */
public class MapClusteringTest {

	/**
	 * All items lie on the equator, so only longitude sets the distances.
	 */
	private static class Item implements ClusterItem {
		final String name;
		final LatLng position;

		Item(String name, double longitude) {
			this.name = name;
			this.position = new LatLng(0, longitude);
		}

		@Override
		public LatLng getPosition() {
			return position;
		}
	}

	private static List<String> groups(PatchedNonHierarchicalDistanceBasedAlgorithm<Item> algorithm, double zoom) {
		List<String> groups = new ArrayList<String>();
		Set<? extends Cluster<Item>> clusters = algorithm.getClusters(zoom);
		for (Cluster<Item> cluster : clusters) {
			String names = "";
			for (Item item : cluster.getItems())
				names += item.name;
			groups.add(names);
		}
		return groups;
	}

	@Test
	public void itemsGroupWithinTheDistanceOnScreenAtTheZoom() {
		// At zoom 10 a degree is 728 dp wide: A-B and B-C are 29 dp apart, A-C 58 dp.
		PatchedNonHierarchicalDistanceBasedAlgorithm<Item> algorithm = new PatchedNonHierarchicalDistanceBasedAlgorithm<Item>();
		// 40 dp lies between 29 and 58, so at zoom 10 only neighbours join.
		algorithm.setMaxDistanceAtZoom(40);
		algorithm.addItem(new Item("A", 0));
		algorithm.addItem(new Item("B", 0.04));
		algorithm.addItem(new Item("C", 0.08));

		// C is too far from A, whose group B joined first.
		assertEquals(List.of("AB", "C"), groups(algorithm, 10));
		// Zooming in doubles the distances, zooming out halves them.
		assertEquals(List.of("A", "B", "C"), groups(algorithm, 11));
		// At zoom 9 even A and C are only 29 dp apart.
		assertEquals(List.of("ABC"), groups(algorithm, 9));

		algorithm.clearItems();
		// With no items no cluster is left, not even an empty one.
		assertEquals(List.of(), groups(algorithm, 10));
	}
}
