package android.support.v4;

import java.util.Comparator;

/**
 * Same title ordering as AlbumComparator, applied to artist lists.
 */
final class ArtistComparator implements Comparator {

	@Override
	public final int compare(Object a, Object b) {
		final TitledJsonItem albumA = (TitledJsonItem) a;
		final TitledJsonItem albumB = (TitledJsonItem) b;
		return albumA.title.compareTo(albumB.title);
	}

}
