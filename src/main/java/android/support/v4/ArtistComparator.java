/*
 * Sorts artist items by title using case-sensitive String.compareTo; both arguments must be
 * TitledJsonItem.
 */
package android.support.v4;

import java.util.Comparator;

final class ArtistComparator implements Comparator {

	@Override
	public final int compare(Object a, Object b) {
		final TitledJsonItem artistA = (TitledJsonItem) a;
		final TitledJsonItem artistB = (TitledJsonItem) b;
		return artistA.title.compareTo(artistB.title);
	}

}
