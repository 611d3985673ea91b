/*
 * Describes a named collection stored under an optional path and creates entries that fetch and
 * push their JSON through SyncRequest. An entry marks itself loaded only after a fetch returns
 * data or a caller sets it. It refuses to push until then.
 */
package android.support.v4;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class Collection {
	public final String name;
	private final String path;
	public final JsonItem itemHolder;

	public Collection(final String name, final String path, final JsonItem itemHolder) {
		this.name = name;
		this.path = path;
		this.itemHolder = itemHolder;
	}

	public final String buildPath(final String subPath) {
		// A blank path adds nothing, otherwise the path and a slash come first; a non-null subPath
		// adds a slash and subPath. For example, a null path with subPath "music" gives "/music".
		return new StringBuilder().append(StringUtils.isBlank(this.path) ? "" : (this.path + "/")).append(subPath != null ? ("/" + subPath) : "").toString();
	}

	/**
	 * Lets a view supply the JSON for a new entry. CollectionUpdater attaches such a view to a
	 * Collection.
	 */
	public interface JsonItem {
		JSONObject getJson();

		void setItem(final CollectionEntry entry) throws JSONException;
	}

	/**
	 * An inner class, so each entry is tied to the Collection that created it through parent.
	 */
	public final class CollectionEntry extends SyncRequest {
		public final String title;
		public final String subtitle;
		JSONObject json;
		boolean loaded;
		private Collection parent;
		private String folderName;
		private String fileName;

		public CollectionEntry(final String folder, final String title, final String subtitle) {
			// Entries made this way store their data under the key "data.json".
			this(folder, title, subtitle, "data.json");
		}

		private CollectionEntry(final String folder, final String title, final String subtitle, final String fileName) {
			super();
			this.loaded = false;
			this.parent = Collection.this;
			this.folderName = folder;
			this.title = title;
			this.subtitle = subtitle;
			this.fileName = fileName;
		}

		@Override
		protected final String getFileName() {
			// Resolves to the collection's path, then the collection name, then this entry's
			// folder.
			return this.parent.buildPath(this.parent.name) + "/" + this.folderName;
		}

		@Override
		public final JSONObject fetch(final Context context) throws JSONException {
			this.json = super.fetch(context);
			// loaded follows whether the fetch returned data, so a failed fetch also blocks later
			// pushes.
			this.loaded = this.json != null;
			return this.json;
		}

		public final boolean sameFolder(final CollectionEntry anEntry) {
			// A null folderName never matches, not even another null.
			return anEntry != null && this.folderName != null && this.folderName.equals(anEntry.folderName);
		}

		@Override
		protected final String getKey() {
			return this.fileName;
		}

		@Override
		public final boolean push(final Context context) {
			// Returns false without calling super unless the JSON was fetched or set and flagged
			// as loaded.
			return this.loaded && this.json != null && super.push(context);
		}

		@Override
		protected final JSONObject buildPayload() {
			return this.json;
		}

		@Override
		public final String toString() {
			return this.title;
		}
	}
}
