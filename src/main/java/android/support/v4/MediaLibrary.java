/*
 * Reads tracks, albums and artists from the platform media store and turns them into Track and
 * TitledJsonItem subtypes; Track also converts to and from JSON. Albums are keyed by title.
 * getAlbums uses the title as each AlbumItem id, and queryTracks matches that value against the
 * tracks' album column. Album and artist lists come back sorted by title, and track lists follow
 * the store's track-number order.
 */
package android.support.v4;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaLibrary {
	public static final class Track {
		public final String id;
		public final String title;
		public final String path;
		private String albumId;
		public String sender;

		public String coverPath;

		private Track(String id, String title, String path, String albumId,
				String sender) {
			this.id = id;
			this.title = title;
			this.path = path;
			this.sender = sender;
			this.albumId = albumId;
		}

		public static Track fromCursor(Cursor cursor, String albumId) {
			final String title = cursor.getString(cursor
					.getColumnIndex(Media.TITLE));
			final String id = cursor.getString(cursor
					.getColumnIndex(Media._ID));

			String path = cursor.getString(cursor.getColumnIndex(Media.DATA));

			// Tracks read from the store have no sender.
			return new Track(id, title, path, albumId, null);
		}

		public static Track fromJson(JSONObject json) throws JSONException {
			// The id prefers songId, then id, then "-1"; title and url are required, and a missing
			// one throws JSONException.
			String id = json.optString("songId",
					json.optString("id", "-1"));
			String title = json.getString("title");

			String path = json.getString("url");
			String albumId = json.optString("albumId");
			return new Track(id, title, path, albumId, json.optString("sender"));
		}

		public final JSONObject toJson() throws JSONException {
			final JSONObject json = new JSONObject();
			// id is always written as 10001 and the real id goes under songId, which fromJson
			// reads first, so a round trip keeps the id.
			json.put("id", 10001);
			json.put("title", title);
			json.put("type", "audio");
			json.put("songId", id);
			json.put("albumId", albumId);
			json.put("url", path);
			json.put("sender", sender);
			return json;
		}

		/**
		 * Returns the first file CoverFileFilter accepts in the track's folder, or null. A path
		 * without a parent directory, or one that cannot be listed, also gives null.
		 */
		public static File findCoverFile(String path) {
			final File file = new File(path);
			final File[] covers = file.getParentFile() == null ? null : file.getParentFile()
					.listFiles(new CoverFileFilter());
			return covers != null && covers.length > 0 ? covers[0] : null;
		}

		public static String buildUri(JSONObject json) {
			return new StringBuilder("mp3://").append(json.optString("albumId"))
					.append("/").append(json.optString("songId")).toString();
		}

		public final String getUri() {
			return new StringBuilder("mp3://").append(albumId).append("/")
					.append(id).toString();
		}

		@Override
		public final boolean equals(Object another) {
			// Against a MediaItem the comparison is delegated to its matchesEntry; anything else
			// falls back to identity.
			return another instanceof MediaItem ? ((MediaItem) another)
					.matchesEntry(this) : super.equals(another);
		}

		@Override
		public final String toString() {
			return title;
		}
	}

	public static final class AlbumItem extends TitledJsonItem {
		public String imagePath;
		private int songCount;

		public AlbumItem(String id, String title, String imagePath, int numsongs) {
			super(id, title);
			this.songCount = numsongs;
			this.imagePath = imagePath;
		}

		@Override
		public final JSONObject toJson() {
			// super.toJson() runs first, then image and numsongs are added to the inherited json
			// object.
			super.toJson();
			try {
				json.put("image", imagePath);
				json.put("numsongs", songCount);
			} catch (JSONException e) {}
			return json;
		}
	}

	public static final class ArtistItem extends TitledJsonItem {
		private int trackCount;

		public ArtistItem(long id, String title, int numsongs) {
			super(String.valueOf(id), title);
			trackCount = numsongs;
		}
		
		@Override
		public final JSONObject toJson() {
			try {
				// numsongs is put before super.toJson() runs, the reverse of AlbumItem's order.
				json.put("numsongs", trackCount);
			} catch (JSONException e) {}
			return super.toJson();
		}
	}

	public static ArrayList<Track> getTracksByAlbum(Activity activity,
			String albumId) {
		return queryTracks(activity, albumId, null);
	}

	/**
	 * Returns one album's tracks ordered by track number, each with coverPath set to the given cover. A
	 * failing query is logged and yields an empty list, never null.
	 */
	public static ArrayList<Track> queryTracks(Activity activity,
			String albumId, String coverPath) {
		final String[] trackProjection = new String[] { Media.DATA,
				Media._ID, Media.TITLE, Media.DISPLAY_NAME, Media.MIME_TYPE };
		ContentResolver contentResolver = activity.getContentResolver();
		// content:// style URI for the "primary" external storage volume
		final Uri trackUri = Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = null;
		final String where = Media.ALBUM + "=?";

		// String.valueOf turns a null albumId into the text null instead of failing.
		final String[] albumArgs = { String.valueOf(albumId) };
		// Rows are filtered on the album column and sorted by track number; any throwable is
		// logged with the album id and leaves cursor null.
		try {
			// make the query.
			cursor = contentResolver.query(trackUri, trackProjection, where,
					albumArgs, Media.TRACK);
		} catch (Throwable e) {
			Log.w("w", albumId);
		}
		ArrayList<Track> trackList = new ArrayList<Track>();
		if (cursor == null) {
			return trackList;
		}
		if (cursor.moveToFirst()) {

			do {
				Track track = Track.fromCursor(cursor, albumId);
				// Every track of the album shares the cover path passed in.
				track.coverPath = coverPath;
				trackList.add(track);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return trackList;

	}

	public static ArrayList<TitledJsonItem> getAlbums(Context context) {
		ArrayList<TitledJsonItem> albumList = new ArrayList<TitledJsonItem>();
		String[] projection = new String[] { "album", "artist", "album_art",
				"numsongs", "album_key" };
		// Album titles already seen. A repeated title skips the row, so same-named albums collapse
		// into the first one read.
		ArrayList<String> uniqueAlbums = new ArrayList<String>();
		Cursor musicCursor = context.getContentResolver().query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, null, null,
				null);
		if (musicCursor != null && musicCursor.moveToFirst()) {
			int albumColumn = musicCursor
					.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
			int artistColumn = musicCursor
					.getColumnIndex(MediaStore.Audio.Albums.ARTIST);
			int artColumn = musicCursor
					.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
			int countColumn = musicCursor
					.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);
			int keyColumn = musicCursor
					.getColumnIndex(MediaStore.Audio.Albums.ALBUM_KEY);

			do {
				String albumTitle = musicCursor.getString(albumColumn);
				musicCursor.getString(artistColumn);
				String artPath = musicCursor.getString(artColumn);
				musicCursor.getString(keyColumn);
				if (!uniqueAlbums.contains(albumTitle)) {
					uniqueAlbums.add(albumTitle);
				} else {
					// continue inside a do-while still evaluates moveToNext, so the loop advances
					// to the next row.
					continue;
				}

				int songCount = Integer.parseInt(musicCursor
						.getString(countColumn));

				BitmapFactory.decodeFile(artPath);

				// This branch needs context to be an Activity and the album query to return at
				// least one track, since get(0) is taken.
				if (songCount == 1) {
					// a single-track album is titled after its track
					Track track = queryTracks(
							(Activity) context, albumTitle, artPath).get(0);
					// The id stays the album title so that later queryTracks calls still match.
					albumList.add(new AlbumItem(albumTitle, track.title, artPath,
							songCount));
				} else {
					albumList.add(new AlbumItem(albumTitle, albumTitle, artPath,
							songCount));
				}
			} while (musicCursor.moveToNext());
		}
		if (musicCursor != null)
		musicCursor.close();
		// Sorting uses the displayed title, so a single-track album is placed by its track's
		// title.
		Collections.sort(albumList, new AlbumComparator());
		return albumList;
	}

	public static ArrayList<Track> getTracksByArtist(Activity activity,
			String artistId) {
		final String[] trackProjection = new String[] { Media.DATA,
				Media._ID, Media.TITLE, Media.DISPLAY_NAME, Media.MIME_TYPE };
		ContentResolver contentResolver = activity.getContentResolver();
		// content:// style URI for the "primary" external storage volume
		final Uri trackUri = Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = null;
		// Filters on the artist id; unlike queryTracks, a failing query throws to the caller.
		final String where = Media.ARTIST_ID + "=?";

		final String[] artistArgs = { String.valueOf(artistId) };
		// make the query.
		cursor = contentResolver.query(trackUri, trackProjection, where,
				artistArgs, Media.TRACK);
		ArrayList<Track> trackList = new ArrayList<Track>();
		if (cursor == null) {
			return trackList;
		}
		if (cursor.moveToFirst()) {

			do {
				trackList.add(Track.fromCursor(cursor, artistId));
			} while (cursor.moveToNext());
		}

		cursor.close();
		return trackList;
	}

	public static ArrayList<TitledJsonItem> getArtists(Context context) {
		ArrayList<TitledJsonItem> artists = new ArrayList<TitledJsonItem>();
		String[] projection = new String[] { "_id", "artist", "number_of_tracks" };
		Cursor musicCursor = context.getContentResolver().query(
				MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, projection, null, null,
				null);
		if (musicCursor != null && musicCursor.moveToFirst()) {
			int idColumn = musicCursor.getColumnIndex(MediaStore.Audio.Artists._ID);
			int artistColumn = musicCursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST);
			int countColumn = musicCursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);

			do {
				String artist = musicCursor.getString(artistColumn);
				long id = musicCursor.getLong(idColumn);
				int trackCount = Integer.parseInt(musicCursor.getString(countColumn));

				// Unlike getAlbums, there is no duplicate check here.
				artists.add(new ArtistItem(id, artist, trackCount));
			} while (musicCursor.moveToNext());
		}
		if (musicCursor != null)
		musicCursor.close();
		Collections.sort(artists, new ArtistComparator());
		return artists;
	}
}
