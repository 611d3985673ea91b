/*
 * Client screen that connects to a host device over Bluetooth and shows the host's playlist.
 * onCreate finds the search, music and remote-browser pages and the playlist widget, builds the
 * ClientSession and reads the target device from the intent. The first onStart after that shows a
 * progress dialog, registers the Bluetooth state receiver and connects; onDestroy unregisters the
 * receiver and detaches the session. showPlaylist fills the playlist widget and a local queue of
 * links and track URIs, which row binders read through isQueued and isQueuedTitle to mark items
 * already present. Taps, long presses and row actions arrive through the ListCallback methods and
 * start playback or open dialogs.
 */
package android.support.v4;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;

import com.welderia.gui.views.ButtonFlipperSelect;
import com.welderia.mediasearch.frags.YoutubeSearch;
import com.welderia.mediasearch.views.YoutubeSearchView;
import com.welderia.music.frags.RemoteBrowser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

public abstract class RemoteActivity extends BaseVideoActivity implements ListActions.ListCallback, YoutubeSearchView.SearchListener {
    /**
     * Target device read from the launching intent's "device" extra and used by the connect in
     * onStart.
     */
    private BluetoothDevice device;
    /**
     * Set in onCreate and cleared at the end of the first onStart, so a later onStart does not
     * reconnect.
     */
    private boolean connecting;
    private ItemListWidget playlistView;
    private MusicBrowserFragment player;
    private RemoteBrowser remoteBrowser;
    private YoutubeSearch youtubeSearch;
    private ProgressDialog progressDialog;
    private ClientSession session;
	private int layoutId = R.layout.activity_client;

    /**
     * Set through setSenderName and put into the text shared from VideoOptionsListener.
     */
    String senderName;
    /**
     * Host playlist index of the current track, compared with each row's "index"; it stays -1
     * until a playlist payload arrives.
     */
    int currentIndex = -1;
	/**
	 * Distinct links and track URIs gathered by addToQueue from playlist payloads and queueItem;
	 * it is created in onCreate, so isQueuedTitle must not run before then.
	 */
	private ArrayList<String> queue;

    public RemoteActivity()
    {
        HubApplication.markInitialized();
        // Set after markInitialized; the value is read elsewhere.
        screenMode = 2;
    }
	
    /**
     * Checks the "l" link first and builds a track URI from "songId" only when there is no "l"; an
     * object with neither key counts as not queued. This is the same key order addToQueue uses, so
     * a lookup finds what was stored.
     */
    public static boolean isQueued(RemoteActivity activity, JSONObject obj)
    {
    	boolean queued = false;
    	if (obj.has("l"))
    		queued = activity.isQueuedTitle(obj.optString("l"));
    	else
    	if (obj.has("songId"))
    		queued = activity.isQueuedTitle(MediaLibrary.Track.buildUri(obj));
    	
    	return queued;
    }
    
    boolean isQueuedTitle(String title) {
        // A null title is never queued; contains compares the strings with equals.
        return title != null && queue.contains(title);
    }

    /**
     * Keeps the queue free of duplicates and blank entries; for example, adding the same item with
     * "l" twice leaves one entry.
     */
    private void addToQueue(JSONObject obj)
    {
    	String path;
    	
    	if (obj.has("l"))
    		path = obj.optString("l");
    	else
    	if (obj.has("songId"))
    		path = MediaLibrary.Track.buildUri(obj);
    	else
    		return;

    	// An item whose "l" is present but blank is skipped without trying "songId".
    	if (StringUtils.isBlank(path))
    		return;

    	if (!queue.contains(path))
    		queue.add(path);
    }
    
	/**
	 * Static entry point that lets other classes add to the queue through the private addToQueue.
	 */
	public static void queueItem(RemoteActivity activity, JSONObject obj) {
		activity.addToQueue(obj);
	}
	
    @Override
    public void onCreate(Bundle bundle)
    {
        ThemeColors.useLightTheme();
        super.onCreate(bundle);
        super.setContentLayout(layoutId);

        // The order of these ids sets the indexes used by getFragment below: 0 for search, 1 for
        // the music player and 2 for the remote browser.
        setFragments(new int[] { R.id.scrYoutube, R.id.scrMusicPlayer, R.id.scrRemoteBrowser });

		youtubeSearch = (YoutubeSearch)getFragment(0);
		if (youtubeSearch != null) {
			youtubeSearch.setSearchListener(this);
			youtubeSearch.setViewUpdateListener(new PlaylistItemListener(this));
		}
		
        // Unlike the search and player pages, the remote browser is required here, because it is
        // used without a null check.
        remoteBrowser = (RemoteBrowser)getFragment(2);
		remoteBrowser.listener = new BrowserCallbacks.ActivityHandler(this);

        player = (MusicBrowserFragment)getFragment(1);
		if (player != null) {
			player.actionListener = this;
			player.selectionListener = new RemoteListItemListener(this);
			player.addAllButton.setVisibility(View.GONE);
		}
        
        playlistView = (ItemListWidget)findViewById(R.id.playVertical);
        playlistView.setOnItemClickListener(this);
        // Playlist rows are identified by their "index" field, the same value PlaylistRowListener
        // compares with currentIndex.
        playlistView.getHelper().idField = "index";

        try {
            if (false) {
                throw (BluetoothHelper.NoAdapterException) null;
            }
            // If the session cannot be built for lack of an adapter, an error is shown and the
            // activity finishes before device and queue are set.
            session = new ClientSession(this, this);
        } catch (BluetoothHelper.NoAdapterException noAdapter) {
            AppHelper.showError(this, R.string.str_fatal_bluetooth);
            finish();
            return;
        }

        device = (BluetoothDevice)getIntent().getParcelableExtra("device");
        connecting = true;
		// The queue is created last, after the session exists.
		queue = new ArrayList<String>();
    }

	@Override
    public void onDestroy()
    {
        super.onDestroy();
        ClientSession client = session;
        BluetoothController controller = BluetoothController.instance;
        // Only when an adapter exists: remembers whether it was discoverable, unregisters the
        // state receiver and pauses the controller. Unregistering errors are ignored, for example
        // when the receiver was never registered.
        if (controller.adapter != null) {
            controller.wasDiscoverable = controller.isDiscoverable();
            try {
                unregisterReceiver(controller.receiver);
            } catch (Throwable e) {
            }
            controller.paused = true;
        }
        // Detaches this activity from the session, then clears the shared controller instance.
        client.setContext(null);
        BluetoothController.instance = null;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        AppHelper.setToastLayout(R.layout.toast_28);
		
        // Runs on the first start after onCreate only; connecting is cleared at the end even when
        // the connect fails.
        if (connecting) {
		    // The dialog is not closed in this class; getProgress lets other code reach it.
		    progressDialog = ProgressDialog.show(RemoteActivity.this, null, "Connecting", true);
            session.setContext(this);
            
            BluetoothController controller = BluetoothController.instance;
            controller.paused = false;
            if (controller.adapter != null) {
                registerReceiver(controller.receiver, BluetoothHelper.StateReceiver.createStateFilter());
                if (BluetoothAdapter.getDefaultAdapter().isEnabled() && controller.wasDiscoverable) {
                    try {
                        throw new BluetoothHelper.NotInitializedException();
                    } catch (BluetoothHelper.NotInitializedException notInitialized) {
                    }
                }
            }

            BluetoothDevice selected = device;
            try {
                if (false) {
                    throw (BluetoothHelper.NotInitializedException) null;
                }
                // Old rows are cleared first so no playlist from an earlier connection stays
                // visible while connecting.
                playlistView.clearItems();
                BluetoothController current = BluetoothController.instance;
                // Discovery is cancelled and any old connection is stopped before connecting to
                // the selected device.
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                current.connection.stop();
                current.connection.connect(selected);
                current.retries++;
                current.pendingStop = true;
                current.listener = current;
            } catch (BluetoothHelper.NotEnabledException | BluetoothHelper.NotInitializedException | BluetoothHelper.NoAdapterException e) {
				// Bluetooth failures show the exception text and leave the activity open.
				AppHelper.showErrorText(this, e.getMessage());
            }
            
            connecting = false;
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen, then gives the page its back (or returns to the default
        // page), then closes an active session, and only then exits.
        if (videoController.isFullscreenActive()) {
            exitFullscreen();
        } else if (handleBackPressed()) {
            // Handled by the page, as on the host's screen.
        } else if (session.connected) {
            session.disconnect();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onTextSelected(String text) {
		
	}

	@Override
	public final void onSwitched(boolean checked) {
		// A checked switch means sound on, so muting gets the inverse.
		setMuting(!checked);
	}

	@Override
	public final void onItemSelected(int position, String title, Object item) {
		// The item must be a JSONObject; if MediaItem cannot parse it, nothing plays.
		JSONObject obj = (JSONObject)item;
		try {
			playMedia(MediaItem.fromJson(obj));
		} catch (JSONException badJson) {
		}
	}

	@Override
    public final void onItemRemoved(int position, String title, Object item) {
		// A long press, reported as onItemRemoved, opens the options dialog and removes nothing.
		showItemOptions(title, (JSONObject)item);
	}

	@Override
	public final void onReset() {
		AppHelper.showMessage(this, R.string.str_add_more);
	}

	void showItemOptions(String title, JSONObject obj) {
		// Only items whose "type" is "video" get the dialog; all other items do nothing.
		if ("video".equals(obj.optString("type")))		
			AppHelper.showOptionsDialog(this,
				R.string.str_item_options, title,
				R.string.str_item_option_play,
				R.string.str_item_option_share,
				R.string.str_item_option_favorite,
					new VideoOptionsListener(this, obj));
	}

	@Override
	public final <T> void onItemAction(int position, T obj, String command, boolean latest, View view) {
		JSONObject item;
		try {
			// JSON items play at once when there is no command. Any command asks to add the item
			// to the host playlist, with "song" as the label when "title" is missing.
			if (obj instanceof JSONObject) {
				if (command == null) 
					playMedia(MediaItem.fromJson((JSONObject)obj));
				else {
					item = (JSONObject)obj;
					AppHelper.showConfirmDialog(this, R.string.str_remotelib_addtoplaylist, item.optString("title", "song"),
							AppHelper.createCallback(new AddToHostPlaylistTask(this, item)));
				}
			}
			else
			if (obj instanceof MediaLibrary.Track) {
				// The song row's "ADD" sends the file after confirmation; other commands refresh the row.
				if ("ADD".equals(command))
					AppHelper.showConfirmDialog(this, R.string.str_music_trans, ((MediaLibrary.Track)obj).title,
						new UploadTrackTask(obj));
				else
					player.refreshSongList();
			}
		} catch (Exception ex) {
		}
	}

	public static void showPlaylist(RemoteActivity owner, JSONObject jsonData)
	{
		// A null payload only clears the rows; currentIndex and the queue keep their values.
		if (jsonData == null) {
			owner.playlistView.clearItems();
		} else {
			// optInt gives 0 when the payload has no "index".
			owner.currentIndex = jsonData.optInt("index");

			JSONArray tracks = jsonData.optJSONArray("playlist");
			int size = tracks.length();

			JSONObject obj;
			// Every entry is queued before the rows are built, so search and music rows then show
			// it as queued. Entries that are not objects are skipped. The queue only grows, so
			// items missing from a later playlist stay in it.
			for (int j = 0; j < size; ++j) {
				try {
					obj = tracks.getJSONObject(j);
					owner.addToQueue(obj);
				} catch (JSONException e1) {
				}
			}
	
			owner.playlistView.setJsonItems(tracks, "title", new PlaylistRowListener(owner));
		}
	}

	/**
	 * Static accessors give other classes access to private members of the activity.
	 */
	public static ItemListWidget getPlaylistView(RemoteActivity owner) {
		return owner.playlistView;
	}

	public static ProgressDialog getProgress(RemoteActivity owner) {
		return owner.progressDialog;
	}

	public static MusicBrowserFragment getPlayer(RemoteActivity owner) {
		return owner.player;
	}

	public static ButtonFlipperSelect getSelector(RemoteActivity owner) {
		return owner.selector;
	}

	public static RemoteBrowser getRemoteBrowser(RemoteActivity owner) {
		return owner.remoteBrowser;
	}
	
	public static YoutubeSearch getYoutubeSearch(RemoteActivity owner) {
		return owner.youtubeSearch;
	}

	public static void switchToPending() {

	}

	/**
	 * Stores the name used when sharing videos and returns it unchanged, so the caller can use the
	 * value in the same expression.
	 */
	public static String setSenderName(RemoteActivity remoteActivity, String sender) {
		remoteActivity.senderName = sender;
		return sender;
	}

}
