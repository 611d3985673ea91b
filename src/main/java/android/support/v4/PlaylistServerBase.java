/*
 * Base for playlist servers. It registers the add, vote, album-track and artist-track handlers,
 * and it offers helpers that page a playlist into a type 10007 message and fill a "clips" array
 * from library tracks.
 */
package android.support.v4;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlaylistServerBase extends BaseServer {
	protected PlaylistServerBase(final Context context) {
		super(context);
		registerHandler(new AddToPlaylistHandler(this));
		registerHandler(new VoteHandler(this));
		registerHandler(new AlbumTracksHandler(this));
		registerHandler(new ArtistTracksHandler(this));
	}

	// Builds one page of up to 10 entries starting at index
	public static <E extends TitledJsonItem> JSONObject toPlaylistJson(final List<E> playlist, final int index) {
		final JSONObject json = new JSONObject();
		final JSONArray entries = new JSONArray();

		try {
			// For example, with index 20 and 25 items, entries 20 to 24 are written with their own
			// indexes, and count is 25. An index past the end gives an empty page.
			for (int x = index; x < index + 10; ++x) {
				if (x < playlist.size()) {
					final JSONObject entry = playlist.get(x).toJson();
					entry.put("index", x);
					entries.put(entry);
				}
			}

			json.put("id", 10007);
			json.put("playlist", entries);
			json.put("count", playlist.size());
			json.put("index", index);
		} catch (final JSONException ignored) {
			/**/
		}

		return json;
	}

	static void addClips(final JSONObject json, final ArrayList<MediaLibrary.Track> tracks) {
		final JSONArray clips = new JSONArray();

		try {
			// The array is attached before it is filled, so a JSON failure partway through leaves
			// the tracks added so far in place.
			json.put("clips", clips);

			for (final MediaLibrary.Track track : tracks) {
				clips.put(track.toJson());
			}
		} catch (final JSONException ignored) {
			/**/
		}
	}
}
