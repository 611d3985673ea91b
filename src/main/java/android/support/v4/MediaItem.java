package android.support.v4;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaItem extends TitledJsonItem {
	public String bigImageUrl;
	public String imageUrl;
	public String location;
	/**
	 * Set only by parseMediaUrl, to a different value for each of the youtube, mp4 and mp3
	 * schemes.
	 */
	public int mediaType;
	public boolean isAudio;
	public boolean isVideo;
	public String mediaId;
	public JSONObject sourceJson = null;
	public String displayTitle;
	private String otxt;
	private String opl;
	public String channelName;
	private String lic;
	private String licJson;
	private String sender;
	private long lat;
	private long lon;
	public int cueIn;
	public int cueOut;
	public String url;
	private String rawLink;
	private String ref;
	private String type;
	private String scheme;
	public boolean playbackFailed = false;

	private MediaItem(final String title, final String location) {
		this(title, location, '\0');
	}

	/**
	 * Goes through the two-argument constructor to the char constructor, so the item is built from
	 * title and location alone.
	 */
	public MediaItem(final String title, final String location, final byte marker) {
		this(title, location);
	}

	private MediaItem(final String title, final String location, final char marker) {
		this.sourceJson = null;
		this.displayTitle = title;
		this.location = location;
		this.ref = null;
		// With no sources set, toItemJson writes a null "opl".
		this.setSources(null, null, null);
		this.parseMediaUrl();
	}

	public MediaItem(final JSONObject json) throws JSONException {
		// "title" and "type" are required; without them the constructor throws JSONException.
		this.displayTitle = json.getString("title");
		this.type = json.getString("type");
		// When there is no "image", a default icon address is built from the type. "big" falls
		// back to the image.
		this.imageUrl = json.optString("image", "http://cdn.example/res/default/ico_" + this.type + ".png");
		this.bigImageUrl = json.optString("big", this.imageUrl);
		json.optString("mimg", null);
		this.location = json.optString("l", null);
		this.lat = json.optLong("lat", 0L);
		this.lon = json.optLong("lon", 0L);
		this.lic = json.optString("lic");
		this.sender = json.optString("sender");
		this.licJson = json.optString("licjson");
		this.cueIn = json.optInt("cuein", 0);
		this.cueOut = json.optInt("cueout", 0);
		this.url = json.optString("url");
		final String opl = json.optString("opl");
		String[] split = null;

		if (!opl.startsWith("story://")) {
			// The host marker must come after the start of opl. opl then keeps only the text after
			// the host. Without the marker, opl becomes null.
			if (opl.indexOf("//media.example/") > 0) {
				split = opl.split("//media.example/");
			}

			this.setSources(split == null ? null : split[1], json.optString("otxt", null), json.optString("ocn", null));
		} else {
			// story links are kept whole. toItemJson turns them back into a media link.
			this.setSources(opl, json.optString("otxt", null), json.optString("ocn", null));
		}

		this.ref = json.optString("ref");

		if (this.location == null) {
			final String src = json.optString("src");

			if (this.ref != null) {
				this.location = src + "://" + this.ref;
			}
		}

		this.parseMediaUrl();

		// sourceJson is always null at this point, so it keeps the source object that was passed in.
		if (this.sourceJson == null) {
			this.sourceJson = json;
		}
	}

	/**
	 * Builds from the track's JSON, then replaces the image, url, location and mediaId with track
	 * data and parses again so the scheme fields match the track URI.
	 */
	public static MediaItem fromPlaylistEntry(final MediaLibrary.Track track) throws JSONException {
		final MediaItem item = new MediaItem(track.toJson());
		File file = MediaLibrary.Track.findCoverFile(track.path);

		// The cover falls back to the track's coverPath. With neither, imageUrl is null.
		if (file == null && track.coverPath != null) {
			file = new File(track.coverPath);
		}

		item.imageUrl = file != null ? "file://" + file.getAbsolutePath() : null;
		item.bigImageUrl = null;
		item.rawLink = null;
		// url is set before parseMediaUrl because the mp3 branch requires it.
		item.url = track.path;
		item.location = track.getUri();
		item.mediaId = StringUtils.md5(track.getUri());
		item.sender = track.sender;
		item.parseMediaUrl();
		return item;
	}

	public static MediaItem fromJson(final JSONObject json) throws JSONException {
		MediaItem item;

		// An "albumId" key marks library track JSON; any other object is read as item JSON.
		if (json.has("albumId")) {
			item = fromPlaylistEntry(MediaLibrary.Track.fromJson(json));
		} else {
			item = new MediaItem(json);
		}

		return item;
	}

	private void setSources(final String opl, final String otxt, final String channelName) {
		this.opl = opl;
		this.otxt = otxt;
		this.channelName = channelName;
	}

	private void parseMediaUrl() {
		final String location = this.location;

		try {
			if (location != null) {
				final String[] parts = this.location.split("://");

				if (parts.length >= 2) {
					this.scheme = parts[0];
					this.mediaId = parts[1];

					if ("youtube".equals(this.scheme)) {
						this.isVideo = true;
						this.mediaType = 16;
						this.url = null;
						this.type = "video";
						this.rawLink = "http://www.youtube.com/watch?v=" + this.mediaId;
					} else if ("mp4".equals(this.scheme)) {
						this.isVideo = true;
						this.mediaType = 32;
						this.url = parts[1] + "://" + parts[2];
						this.mediaId = StringUtils.md5(this.url);
						this.type = "video";
						this.rawLink = this.url;
					} else if ("mp3".equals(this.scheme)) {
						this.isVideo = false;
						this.isAudio = true;
						this.mediaType = 48;

						// With no url, the exception is caught below and mediaId stays the text
						// after the scheme instead of the hash.
						if (this.url == null) {
							throw new IllegalArgumentException("does not have uri");
						}

						this.mediaId = StringUtils.md5(this.location);
					}
				}
			}
		} catch (final Exception ignored) {
			/**/
		}
	}

	/**
	 * big selects bigImageUrl, otherwise imageUrl.
	 */
	public final String pickImage(final boolean big) {
		return big ? this.bigImageUrl : this.imageUrl;
	}

	public final JSONObject toItemJson() {
		final JSONObject json = new JSONObject();

		try {
			json.put("cuein", this.cueIn);
			json.put("cueout", this.cueOut);
			json.put("image", this.imageUrl);
			json.put("big", this.bigImageUrl);
			json.put("l", this.location);
			json.put("otxt", this.otxt);
			json.put("ocn", this.channelName);
			json.put("sender", this.sender);
			json.put("title", this.displayTitle);
			json.put("is_parsed", true);
			json.put("type", this.type);
			json.put("url", this.url);
			String arg = null;

			if (this.opl != null && this.opl.startsWith("story://")) {
				arg = "http://media.example/" + this.opl.split("story://")[1];

				if (this.mediaId != null) {
					arg = arg + "#" + this.mediaId;
				}
			} else if (this.otxt != null) {
				arg = "http://media.example/" + this.channelName;
			}

			json.put("opl", arg);

			// lic, licjson, lat and lon are written only when non-empty or non-zero.
			if (this.lic != null && this.lic.length() > 0) {
				json.put("lic", this.lic);
			}

			if (this.licJson != null && this.licJson.length() > 0) {
				json.put("licjson", this.licJson);
			}

			if (this.lat != 0L) {
				json.put("lat", this.lat);
			}

			if (this.lon != 0L) {
				json.put("lon", this.lon);
			}

			json.put("rawlink", this.rawLink);

		} catch (final JSONException ignored) {
			/**/
		}

		return json;
	}

	/**
	 * A null mediaId never matches. otherItem must not be null.
	 */
	public final boolean isSameMedia(final MediaItem otherItem) {
		return this.mediaId != null && this.mediaId.equals(otherItem.mediaId);
	}

	@Override
	public final JSONObject toJson() {
		return this.toItemJson();
	}

	public final boolean matchesEntry(final MediaLibrary.Track track) {
		// Compares against the hash of the track URI, which is the same mediaId that
		// fromPlaylistEntry assigns.
		return this.mediaId != null && this.mediaId.equals(StringUtils.md5(track.getUri()));
	}

	public final String getMediaId() {
		// Falls back to a hash of the location when no mediaId was derived, and returns null when
		// neither is set.
		return this.mediaId != null ? this.mediaId : (this.location != null ? StringUtils.md5(this.location) : null);
	}

	@Override
	public final boolean equals(final Object object) {
		final boolean equals;

		// Library tracks and other items compare by mediaId, and wrappers compare by location
		// against their "l" field.
		if (object instanceof MediaLibrary.Track) {
			equals = this.matchesEntry((MediaLibrary.Track) object);
		} else if (object instanceof MediaItem) {
			equals = this.isSameMedia((MediaItem) object);
		} else if (object instanceof JsonWrapper) {
			final JsonWrapper wrapper = (JsonWrapper) object;

			if (this.location != null) {
				equals = this.location.equals(wrapper.json.optString("l"));
			} else {
				equals = false;
			}
		} else {
			equals = super.equals(object);
		}
		return equals;
	}

	@Override
	public final String toString() {
		return this.displayTitle;
	}

	/**
	 * Wraps raw item JSON so that a list lookup can find it from a MediaItem with the same
	 * location. The check mirrors the JsonWrapper branch of MediaItem.equals.
	 */
	public static final class JsonWrapper {
		public JSONObject json;

		public JsonWrapper(final JSONObject json) {
			this.json = json;
		}

		@Override
		public final boolean equals(final Object object) {
			if (object instanceof MediaItem) {
				final String location;

				if ((location = ((MediaItem) object).location) != null) {
					return location.equals(this.json.optString("l"));
				}
			}

			return super.equals(object);
		}
	}
}
