package android.support.v4;

import com.welderia.music.frags.RemoteBrowser;

import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

final class PlaylistAddedHandler extends HandlerRegistry.RequestHandler {
	private ClientSession owner;

	PlaylistAddedHandler(final ClientSession session) {
		super(10008);
		this.owner = session;
	}

	@Override
	public final JSONObject handle(final JSONObject entry) {
		entry.optInt("index");
		// A missing "index" shows as 0 and a missing "title" as an empty string.
		AppHelper.showMessage(this.owner.context, R.string.str_playlist_added, Integer.valueOf(entry.optInt("index")), entry.optString("title"));
		final ClientSession client = this.owner;
		// The entry is queued first, then the playlist view, player, browser and search results
		// are refreshed from it.
		RemoteActivity.queueItem(((ClientSession) client).host, entry);
		RemoteActivity.getPlaylistView(((ClientSession) client).host).addTrack(entry);
		RemoteActivity.getPlayer(((ClientSession) client).host).refreshSongList();
		final RemoteBrowser browser = RemoteActivity.getRemoteBrowser(((ClientSession) client).host);

		// The browser's adapter may not exist yet, so it is notified only when present.
		if (browser.adapter != null) {
			browser.adapter.notifyDataSetChanged();
		}

		RemoteActivity.getYoutubeSearch(((ClientSession) client).host).view.refresh();
		return null;
	}
}
