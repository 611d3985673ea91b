/*
 * Orders TitledJsonItem values by title with String.compareTo, which is case-sensitive; other
 * types fail the cast.
 */
package android.support.v4;

import java.util.Comparator;

final class AlbumComparator implements Comparator {

	@Override
	public final int compare(Object a, Object b) {
		final TitledJsonItem albumA = (TitledJsonItem) a;
		final TitledJsonItem albumB = (TitledJsonItem) b;
		return albumA.title.compareTo(albumB.title);
	}

}
