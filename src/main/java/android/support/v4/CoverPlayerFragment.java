/*
 * Grid fragment that lists either albums or artists from the media library, shows a cover image
 * behind the grid, plays tracks with a MediaPlayer and derives colors from the cover. onCreate
 * loads both lists, and switchMode picks which one loadItems returns, then rebinds. showCover
 * decodes an image or falls back to a drawn icon. Either path starts asynchronous Palette
 * generation that ends in onGenerated, where coverPending tells whether a real image was decoded.
 * Playback stops in onStop.
 */
package android.support.v4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welderia.gui.views.RecyclerViewEmpty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

public abstract class CoverPlayerFragment extends GridCaleidoFragment
		implements Palette.PaletteAsyncListener {

	/**
	 * These are static, so the constructor's assignments apply to every instance of every
	 * subclass.
	 */
	private static int labelColor = 0xFFA0A0A0;
	private static int backgroundColor = 0xFF202020;

	protected ArrayList<TitledJsonItem> albums;
	protected ArrayList<TitledJsonItem> artists;

	private View coverHolder;
	protected View cover;
	protected MediaPlayer player = new MediaPlayer();

	/**
	 * -1 means no mode is chosen yet, so loadItems returns null until switchMode sets 0 (albums)
	 * or 1 (artists).
	 */
	protected int mode = -1;
	protected int dominantColor;
	protected int vibrantColor;
	protected int titleColor;
	protected int bodyTextColor;

	private int iconDefault = 0xe3a1;
	private int iconAlt = 0xe030;
	/**
	 * True while the shown cover is a drawn icon rather than a decoded image; onGenerated then
	 * keeps the theme colors.
	 */
	private boolean coverPending = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.albums = MediaLibrary.getAlbums(this.getContext());
		this.artists = MediaLibrary.getArtists(this.getContext());

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		this.cover = view.findViewById(R.id.cover);
		this.coverHolder = view.findViewById(R.id.coverHolder);
		this.setItemSize(18);
		this.deletable = true;
		super.onViewCreated(view, savedInstanceState);

		this.addCategory("ALBUMS", "0");
		this.addCategory("ARTISTS", "1");
	}

	public CoverPlayerFragment(int layoutId, int dialogStyle,
			int maxSelections, int itemStyle, int numColumns,
			int itemIcon) {
		super((String) null, layoutId, dialogStyle, maxSelections, itemStyle,
				numColumns);
		this.iconDefault = itemIcon;
		// Overwrites the shared label and background colors for all instances.
		backgroundColor = ThemeColors.getInstance().colors[0];
		labelColor = 0x10000000;
	}

	@Override
	public final Object prepareItem(Object item) {
		return this.resolveLocalPath((TitledJsonItem) item);
	}

	/**
	 * Example: for an album whose first track has no cover file but whose second does, the second
	 * track's cover path is used. If no track has one, the existing imagePath stays. Items that
	 * are not albums pass through unchanged. The item is changed in place and returned.
	 */
	private TitledJsonItem resolveLocalPath(TitledJsonItem item) {
		File coverFile = null;
		if (item instanceof MediaLibrary.AlbumItem) {
			ArrayList<MediaLibrary.Track> tracks = MediaLibrary
					.getTracksByAlbum(this.getActivity(),
							String.valueOf(item.title));
			if (tracks.size() > 0) {
				for (MediaLibrary.Track track : tracks) {
					coverFile = MediaLibrary.Track.findCoverFile(track.path);
					if (coverFile == null)
						continue;
					break;
				}
			}
			((MediaLibrary.AlbumItem) item).imagePath = coverFile != null ? coverFile
					.getAbsolutePath() : ((MediaLibrary.AlbumItem) item).imagePath;
		}
		return item;
	}

	public void onTextSelected(String text) {
		// Throws NumberFormatException when the text is not an integer.
		this.switchMode(Integer.valueOf(text));
	}

	/**
	 * Returns whether the swatch existed, so onGenerated can move on to the next candidate.
	 */
	private boolean applySwatch(Palette.Swatch swatch) {
		boolean result = false;
		if (swatch != null) {
			result = true;
			this.dominantColor = swatch.getRgb();
			this.bodyTextColor = swatch.getBodyTextColor();
		}
		return result;
	}

	private void showIconCover() {
		if (this.coverHolder != null) {
			Bitmap bitmap = null;
			// Artists (mode 1) get the alternate icon glyph; any other mode gets the default one.
			if(mode == 1){
				bitmap = new CharIconDrawable(140, labelColor, iconAlt, backgroundColor).toBitmap();
			}else{
				bitmap = new CharIconDrawable(140, labelColor, iconDefault, backgroundColor).toBitmap();
			}
			// Scale mode 1 draws the icon unscaled and centered.
			this.coverHolder.setBackground(new ScaledBitmapDrawable(
					bitmap,
					1));
			Palette.generateAsync(bitmap, this);
			// Marks the cover as an icon so that the pending Palette callback keeps the theme
			// colors.
			this.coverPending = true;
		}
	}

	protected final void showCover(String file) {
		if (this.coverHolder != null) {

			// Blank paths and files that fail to decode both fall back to the icon.
			if (StringUtils.isBlank(file)) {
				this.showIconCover();
			} else {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// inScaled false decodes at the file's own pixel size, with no density scaling.
				opts.inScaled = false;
				Bitmap bitmap = BitmapFactory.decodeFile(file, opts);
				if (bitmap == null) {
					this.showIconCover();
				} else {
					// Cleared before generateAsync so that the callback sees a real cover.
					this.coverPending = false;
					Palette.generateAsync(bitmap, this);
					// Scale mode 6 fills the holder and crops the overflow evenly.
					this.coverHolder.setBackground(new ScaledBitmapDrawable(
							bitmap,
							6));
				}
			}
		}
	}

	protected final void playTrack(String path) throws IOException {

		// reset returns the player to the idle state that setDataSource requires, so a new track
		// can follow one already playing. prepare is synchronous and blocks until the player is
		// ready.
		this.player.reset();
		this.player.setDataSource(path);
		this.player.prepare();
		this.player.start();
	}

	@Override
	public final ArrayList<TitledJsonItem> loadItems() {
		ArrayList<TitledJsonItem> items = null;

		switch (this.mode) {
		case 0:
			items = this.albums;
			break;
		case 1:
			items = this.artists;
			break;
		}

		return items;
	}

	public void switchMode(int mode) {

		boolean useAlt = mode == 0;

		if (this.mode != mode) {
			this.mode = mode;
			((RecyclerViewEmpty) this.listView)
					.setRecycledViewPool(new RecyclerView.RecycledViewPool());
			this.itemStyle = useAlt ? 0xe019 : 0xe02a;
			this.bindAdapter();
		}
	}

	/**
	 * Failures are skipped. A JSONException drops only that item, and any other error keeps
	 * whatever was put so far. For example, with mode -1 the null list yields an empty object.
	 */
	protected final JSONObject toJsonObject() {
		JSONObject result = new JSONObject();

		try {
			ArrayList<TitledJsonItem> items = this.loadItems();

			for (TitledJsonItem item : items) {
				try {
					item = this.resolveLocalPath(item);
					JSONObject json = item.toJson();
					// Items with the same title overwrite one another.
					result.put(item.title, json);
				} catch (JSONException ex) {
				}
			}
		} catch (Throwable t) {
		}
		return result;
	}

	protected final void stopPlayback() {
		if (this.player.isPlaying()) {
			this.player.stop();
			this.player.reset();
		}
	}

	@Override
	public void onGenerated(Palette palette) {
		// Theme colors are the defaults; the palette overrides them only for real covers.
		this.dominantColor = ThemeColors.getInstance().colors[0];
		this.bodyTextColor = ThemeColors.getInstance().colors[2];
		this.vibrantColor = ThemeColors.getInstance().colors[1];
		this.titleColor = ThemeColors.getInstance().colors[3];

		if (palette != null && !this.coverPending) {
			boolean result;
			// Tries swatches in a fixed order until one exists, to set the background and body
			// text colors.
			result = this.applySwatch(palette.getDominantSwatch());

			if (!result)
				result = this.applySwatch(palette.getDarkVibrantSwatch());

			if (!result)
				result = this.applySwatch(palette.getDarkMutedSwatch());

			if (!result)
				result = this.applySwatch(palette.getVibrantSwatch());

			if (!result)
				result = this.applySwatch(palette.getMutedSwatch());

			if (!result)
				result = this.applySwatch(palette.getLightVibrantSwatch());

			// The accent and title colors come from the vibrant swatch, then light vibrant, then
			// dark vibrant.
			Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
			if (vibrantSwatch == null)
				vibrantSwatch = palette.getLightVibrantSwatch();

			if (vibrantSwatch == null)
				vibrantSwatch = palette.getDarkVibrantSwatch();

			if (vibrantSwatch != null) {
				this.vibrantColor = vibrantSwatch.getRgb();
				this.titleColor = vibrantSwatch.getTitleTextColor();
			} else {
				this.vibrantColor = ThemeColors.getInstance().colors[1];
				// Without any vibrant swatch, the title uses the body text color already chosen.
				this.titleColor = this.bodyTextColor;
			}
		}

		if(this.coverPending)
			this.bodyTextColor = ThemeColors.getInstance().colors[2];
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops sound when the fragment is stopped.
		this.stopPlayback();
	}

}
