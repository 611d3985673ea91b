/*
 * Keeps rows as a JSONArray of JSONObjects and binds each one to a recycled row view through a
 * ViewHolder, choosing one of five view types from the item's type string and image value. Items
 * arrive through setItems, which uses a converter, a JSONObject copy or TitledJsonItem.toJson, or
 * through appendArray. Thumbnails come from the ImageLoader cache or are fetched by ThumbnailTask
 * on the thread pool executor. An ImageTag on each ImageView records the URL and load state, so
 * recycled rows can skip reloading, cancel stale tasks and ignore results meant for another row.
 * While loading is true, new downloads are deferred and finished drawables are held (state 5)
 * until the next bind.
 */
package android.support.v4;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

/** Adapter binding json items to list rows with a title, an optional thumbnail and a license icon. **/
@SuppressWarnings("rawtypes")
public class ImageListAdapter extends BaseAdapter implements ImageListControl {

    /** Callbacks to customize the behaviour of this adapter directly: the selection state of an item
     * and extra binding of its view holder. **/
    public static interface ItemCallbacks {
        boolean isSelected(JSONObject item);
        void bindViewHolder(JSONObject item, ViewHolder holder);
    }

    /** The field in each item (as json) that uniquely identifies it, used to skip duplicates when adding items. */
    public String idField = null;
    /** Size of thumbnails, if using url as image source. */
    private int thumbSize = 1;
    /** The items as json objects. **/
    public JSONArray items;
    /**
     * When set, getView calls bindViewHolder and then isSelected for each bound row, and
     * isSelected replaces the comparison with selectedPosition.
     */
    public ItemCallbacks callbacks;

    /**
     * Overwritten by the constructor; expandedLayout is used only for view type 2 rows.
     */
    private int itemLayout = R.layout.image_thumb_lic;
    private int expandedLayout = R.layout.image_thumb_lic_exp;
    /**
     * Theme colors are read once, when the adapter is created.
     */
    private int selectedColor = ThemeColors.getInstance().colors[1], normalColor = ThemeColors.getInstance().colors[4];
    private int placeholderIcon = R.drawable.funq_placeholder_small;

    /**
     * Starts at a value that no row position equals, so no row is selected until selectPosition is
     * called.
     */
    private int selectedPosition = Integer.MIN_VALUE;
    /**
     * While true, getView gives unfetched images state 6 without a download, and finished tasks
     * keep their drawable in the tag instead of showing it.
     */
    public boolean loading;
    /**
     * Keys read from each json item; a null auxKey leaves the aux view untouched.
     */
    private String auxKey = null, imageKey = "image", bigImageKey = "big", titleKey="title", licenseKey = "lic", typeKey = "type";
    private View.OnClickListener itemActionClickHandler = new NoOpClickListener();
    public ListActions.ItemActionListener itemActionListener;
    public Typeface typeface;
    private ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;
    private int titleViewId = R.id.list_title, imageViewId = R.id.list_image, auxViewId = R.id.list_aux;
    /**
     * licenseCodes and licenseIcons are parallel arrays: the code at index i maps to the icon at
     * index i, so both must keep the same length and order.
     */
    private static String[] licenseCodes = {"L0", "L1", "L2", "L3", "L4", "L5", "L6", "L7", "LCUS", "LT", "LV", "LY", "LI"};
    private static int [] licenseIcons = {
                R.drawable.lic_l0, R.drawable.lic_l1, R.drawable.lic_l2, R.drawable.lic_l3, R.drawable.lic_l4, R.drawable.lic_l5, R.drawable.lic_l6, R.drawable.lic_l7,
                R.drawable.lic_lcus,R.drawable.lic_lt, R.drawable.lic_lv,R.drawable.lic_ly, R.drawable.lic_li};
    private static HashMap<String, Integer> licenseIconMap;
    private LayoutInflater inflater;
    static {
        licenseIconMap = new HashMap<String, Integer>();
        // Builds the code-to-icon map once when the class loads; getView looks license strings up
        // in it, and an unknown code gives null.
        for (int i = 0; i < licenseCodes.length; i++) {
            licenseIconMap.put(licenseCodes[i], licenseIcons[i]);
        }
    }

    /**
     * Turns one caller item into the json row stored by the adapter.
     */
    public interface ItemConverter<T> {
        JSONObject convert(T item);
    }

    /** Appends json items converted from the given list. */
    private <T> int appendItems(List<T> newItems, ItemConverter<T> converter) {
        // Returns the total number of rows after appending, not the number added, and 0 when
        // newItems is null. A given converter takes precedence over type checks. A JSONException
        // skips only that item, but an unsupported type throws IllegalArgumentException, which
        // escapes and leaves earlier items already appended.
        int count = 0;
        if (newItems != null) {
            int newCount = newItems.size();
            for (int i = 0; i < newCount; i++) {
                try {
                    T item = newItems.get(i);
                    JSONObject jsonItem;
                    if (converter != null) {
                        jsonItem = converter.convert(item);
                    } else if (item instanceof JSONObject) {
                        // A round trip through text gives the adapter its own copy, independent of
                        // the caller's object.
                        jsonItem = new JSONObject(((JSONObject) newItems.get(i)).toString());
                    } else if (item instanceof TitledJsonItem) {
                        jsonItem = ((TitledJsonItem) item).toJson();
                    } else {
                        throw new IllegalArgumentException("item type not supported");
                    }
                    items.put(jsonItem);
                } catch (JSONException jsonEx) {
                    //  won't process this one
                }
            }
            count = items.length();
        }
        return count;
    }

    /**
     * Stores the caller's JSONObjects themselves, not copies, so later writes such as iwidth and
     * iheight land in the caller's array too. Entries that are not objects are skipped. Returns
     * the total row count after appending.
     */
    public final int appendArray(JSONArray array) {
        int count = 0;
        if (array != null) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                try {
                    JSONObject jsonItem = array.getJSONObject(i);
                    items.put(jsonItem);
                } catch (JSONException jsonEx) {
                    //  won't process this one
                }
            }
            count = items.length();
        }
        return count;
    }

    public ImageListAdapter(Context context, int thumbSize, int itemLayout) {
        this.thumbSize = thumbSize;
        inflater = LayoutInflater.from(context);
        this.itemLayout = itemLayout;
        // Guarantees items is non-null from construction on, so getCount and the append methods
        // can use it directly.
        resetItems();
    }

    public final void resetItems() {
        // Does not notify; callers such as setItems call notifyDataSetChanged themselves.
        items = new JSONArray();
    }
    public final void setExpandedLayout(int layout) {
        // Rows already inflated keep the layout they were created with, because getView inflates
        // only when convertView is null.
        expandedLayout = layout;
        notifyDataSetChanged();
    }

    /** Updates the selected/unselected aspect of a list item, given the corresponding view holder.
     * The selection state comes from the "callbacks" instance or this class's internal state.
     * {@link android.support.v4.ListItemAdapter} and {@link android.support.v4.JsonListAdapter} override this method. **/
    public void updateBackground(ViewHolder holder, boolean isSelected) {
        // Base behavior; JsonListAdapter and ListItemAdapter replace it with a listener call.
        holder.background.setBackgroundColor(isSelected ? selectedColor : normalColor);
    }
    /** Key of the item value shown in the aux text view. **/
    @Override
    final public void setAuxKey(String key) {
        auxKey = key;
    }

    final public void setKeys(String imageKey, String biggerImageKey) {
        // Does not notify, so rows use the new keys only when they are next bound.
        this.imageKey = imageKey;
        bigImageKey = biggerImageKey;
    }

    /** Sets the json items from another collection/list from this adapter's owner.
     *
     * @param newItems. Items in converter-specific format to replace or add to existing ones.
     * @param append    Should the items be added to the current list(appended at the end) ?
     * @param converter If not null, used to convert the newItems to JSONObject.
     */
    public final <T> void setItems(List<T> newItems, boolean append, ItemConverter<T> converter) {

        // Without append the old rows are dropped and replaced by newItems.
        if (!append) {
            resetItems();
        }
        if (newItems != null)
            appendItems(newItems, converter);
        this.notifyDataSetChanged();
        // Cleared after notifying, so binds that run after this call start downloads instead of
        // deferring them.
        loading = false;
    }

    @Override
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** Sets the selected item position and returns true if it has changed.
     * @return If the selected position actually changed?
     */
    public final boolean selectPosition(int position) {
        // Does not notify; the caller decides whether to rebind, as setSelected does.
        boolean changed = selectedPosition != position;
        selectedPosition = position;
        return changed;
    }

    @Override
    public int getCount() {
        return items.length();
    }
    @Override
    public Object getItem(int position) {
        // Returns null when the index is out of range, since JSONArray.get throws JSONException
        // there.
        Object item = null;
        try {
            item = items.get(position);
        } catch (JSONException jsonEx) {}
        return item;
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when rows move.
        return position;
    }

    /** View types: 0 image, 1 text only, 2 video, 3 folder, 4 app. */
    @Override
    public int getItemViewType(int position) {
        JSONObject jsonItem = (JSONObject) getItem(position);
        String type = jsonItem.optString(typeKey, null);
        if (type != null && type.length() > 0) {
            if (type.charAt(0) == 'v') {
                return 2;
            } else if (type.charAt(0) == 'f')
                return 3;
            else if (type.charAt(0) == 'a')
                return 4;
        }
        String image = jsonItem.optString(imageKey, "");
        return image.length() > 6 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires each type from getItemViewType to lie between 0 and this count minus
        // 1, so it must cover types 0 to 4.
        return 5;
    }
    /// Binds the json item at the given position to a (possibly recycled) row view.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (convertView == null) {
            // Only video rows get the expanded layout; types 0, 1, 3 and 4 share itemLayout.
            int layoutId = viewType == 2 ? expandedLayout : itemLayout;
            convertView = inflater.inflate(layoutId, parent, false);
            final ViewHolder holder = new ViewHolder();
            // A layout without an image view leaves holder.image null, and binding then takes the
            // title-only branch below.
            holder.image = convertView.findViewById(imageViewId);
            if (holder.image != null)
                holder.image.setScaleType(imageScaleType);
            holder.title = convertView.findViewById(titleViewId);
            // The title view is used here without a null check, so every row layout must contain
            // it.
            holder.title.setLinkTextColor(ThemeColors.getAccentColor());
            holder.title.setTypeface(typeface);
            holder.aux = (TextView) convertView.findViewById(auxViewId);
            holder.background = convertView.findViewById(R.id.background);
            if (holder.background == null)
                holder.background = convertView;
            holder.root = convertView;
            // The listener reads the row's json from the holder tag when clicked, so data follows
            // the current bind.
            holder.action = AppHelper.bindClickListener(convertView, R.id.btnAction, new RowActionClickListener(this, position, convertView));
            if (holder.title != null)
                holder.title.setTypeface(typeface);
            if (holder.aux != null) {
                holder.aux.setTypeface(null);
            }

            holder.licenseIcon = (ImageView) convertView.findViewById(R.id.list_image_lic);
            // The holder is created once per inflated view and fetched from the tag on every later
            // bind.
            convertView.setTag(holder);
        }
        convertView.setId(position);

        final ViewHolder holder = (ViewHolder) convertView.getTag();

        // Position and data are refreshed on each bind because a recycled holder still carries its
        // previous row.
        holder.position = position;

        TextView titleTV = holder.title;
        ImageView imageView = holder.image;
        ImageView licenceIconView = holder.licenseIcon;
        JSONObject jsonItem = (JSONObject) getItem(position);
        holder.data = jsonItem;

        boolean isSel;
        if (callbacks != null) {
            callbacks.bindViewHolder(jsonItem, holder);
            isSel = callbacks.isSelected(jsonItem);
        } else {
            isSel = selectedPosition == position;
        }
        updateBackground(holder, isSel);
        String title = jsonItem.optString(titleKey, "");
        // Layouts without an image show the license as a right-side compound drawable on the
        // title; an unknown code passes 0, which shows none.
        if (imageView == null) {
            titleTV.setText(title);
            if (jsonItem.has(licenseKey)) {
                String lic = jsonItem.optString(licenseKey);
                Integer licId = licenseIconMap.get(lic);
                titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, licId != null ? licId.intValue() : 0, 0);
            }
        }
        else {
            String aux;
            // Any failure, including a non-String value that fails the cast, hides the aux view
            // instead of aborting the bind.
            if (holder.aux != null && auxKey != null) {
                try {
                    aux = (String) AppHelper.getValue(jsonItem, auxKey);
                    if (aux != null && aux.length() > 0) {
                        holder.aux.setText(aux);
                        holder.aux.setVisibility(View.VISIBLE);
                    } else
                        holder.aux.setVisibility(View.GONE);
                } catch (Exception ignored) {
                    holder.aux.setVisibility(View.GONE);
                }
            }
            // Text-only rows hide the image and the license icon.
            if (getItemViewType(position) == 1) {
                titleTV.setText(title);
                imageView.setVisibility(View.GONE);
                if (licenceIconView != null)
                    licenceIconView.setVisibility(View.GONE);
            } else if (viewType == 3) {
                imageView.setImageResource(R.drawable.g_collections_collection);
                titleTV.setText(title);
                if (licenceIconView != null)
                    licenceIconView.setVisibility(View.GONE);
            } else {
                // Falls back to bigImageKey only when imageKey is missing from the item.
                String url = jsonItem.optString(imageKey, jsonItem.optString(bigImageKey));
                String license = jsonItem.optString(licenseKey);
                if (url.endsWith(".svg")) {
                    url = url.substring(0, url.indexOf(".svg")) + ".png";
                }
                // Tag left on this ImageView by an earlier bind, possibly of another row.
                ImageTag tag = (ImageTag) imageView.getTag();
                // Same URL already shown: only the title and license are set again, as the row
                // may now show another item with that image.
                if (tag != null && tag.state == 2 && url.equals(tag.url)) {
                    titleTV.setText(title);
                    Integer shownLicId = licenseIconMap.get(license);
                    if (licenceIconView != null) {
                        licenceIconView.setVisibility(shownLicId == null ? View.GONE : View.VISIBLE);
                        licenceIconView.setImageResource(shownLicId == null ? 0 : shownLicId);
                    }
                    // ImageView already correctly bound
                    if (imageView.getVisibility() != View.VISIBLE) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    titleTV.setText(title);
                    // URLs shorter than 5 characters count as missing; video and app rows can
                    // reach this point with short or empty URLs.
                    if (url.length() < 5) {
                        // ImageView bound to an empty url, or an invalid one
                        imageView.setVisibility(View.GONE);
                        if (licenceIconView != null)
                            licenceIconView.setVisibility(View.GONE);
                    } else {
                        if (imageView.getVisibility() != View.VISIBLE) {
                            imageView.setVisibility(View.VISIBLE);
                        }
                        // The placeholder is shown until a cached or downloaded image replaces it.
                        imageView.setImageResource(placeholderIcon);
                        Integer licId = licenseIconMap.get(license);
                        // -1 marks a license code with no icon.
                        int itemLicId = licId != null ? licId.intValue() : -1;
                        if (licenceIconView != null) {
                            if (itemLicId == -1) {
                                licenceIconView.setVisibility(View.GONE);
                            }
                            else {
                                licenceIconView.setVisibility(View.VISIBLE);
                                licenceIconView.setImageResource(licId);
                            }
                        }
                        /// Check to see if ImageView or task requires re-binding. If no change, return now.
                        if (tag != null)
                        {
                            boolean sameUrl = tag.url == url;
                            switch (tag.state) {
                                // With a different URL, the running task is cancelled before a new
                                // one is started below.
                                case 1: /// Loading or checking cache
                                    if (sameUrl)
                                        return convertView;
                                    else if (tag.task != null)
                                        tag.task.cancel(true);
                                    break;
                                case 2: /// Have valid Bitmap
                                    if (sameUrl)
                                        return convertView; /// no need to rebind,
                                    break;
                                case 3: /// Constant Bitmap used for error (maybe drawable too)
                                    if (sameUrl) {
                                        imageView.setImageResource(placeholderIcon);
                                        return convertView;
                                    }
                                    break;
                                // State 5 is a drawable that finished while loading was true; it
                                // is applied now if it has not been collected, otherwise a new
                                // load starts.
                                case 5:
                                    tag.state = 2; /// Valid Bitmap should be re-bound
                                    if (sameUrl && tag.drawable.get() != null) {
                                        try {
                                            imageView.setImageDrawable(tag.drawable.get());
                                            return convertView;
                                        }
                                        catch (Exception ex) {
                                            // the drawable is gone, treated as an error
                                            tag.state = 3;
                                        }
                                    }
                                    break;
                            }
                        }
                        // A new tag starts in state 1 and replaces the old one on the view, either
                        // here or in the ThumbnailTask constructor.
                        tag = new ImageTag(url, jsonItem);
                        // A cache hit binds synchronously and marks the tag as set, with no
                        // background task.
                        ImageLoader.CachedBitmap cachedBitmap = ImageLoader.getCached(url);
                        if (cachedBitmap != null) {
                            imageView.setImageBitmap(cachedBitmap.bitmap);
                            imageView.setTag(tag);  /// save ImageTag to help with recycling.
                            tag.state = 2;
                        } else {
                            if (loading) {
                                // No task is created; a state-6 tag matches no case in the switch
                                // above, so the next bind of this row retries with a new tag.
                                tag.state = 6; /// Binding was deferred.
                                imageView.setTag(tag);
                            } else {
                                // Starts the task to download & cache the missing image
                                ThumbnailTask downloadTask = new ThumbnailTask(imageView, thumbSize, tag);
                                // The thread pool executor lets several thumbnails load in
                                // parallel instead of queuing on the serial default.
                                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
                            }
                        }
                    }
                }
            }
        }
        return convertView;
    }

    /** Tag kept on an ImageView to track the loading state of its image and the data bound to it.
     */
    final class ImageTag {
        /**
         * getView's switch checks only states 1, 2, 3 and 5; states 4 and 6 fall through to a
         * fresh tag and a new load.
         */
        public int state = 1; /// 1 => loading or caching, 2 => set ok, 3 set to fallback bitmap, 4 => canceled, 5 successfully loaded drawable kept while loading, 6 => binding deferred
        public String url;
        public JSONObject data;
        /**
         * Set by the ThumbnailTask constructor; onPostExecute compares it with itself to drop
         * results from superseded tasks.
         */
        public ThumbnailTask task;
        /**
         * Weak, so a drawable held during loading can still be collected; getView then starts a
         * new load.
         */
        public WeakReference<BitmapDrawable> drawable;

        public ImageTag(String url, JSONObject data) {
            super();
            this.url = url;
            this.data = data;
        }
        @Override
        public final String toString() {
            return "[DRAWABLE] URL " + url + " BOUND DATA " + data;
        }
    }

    /**
     * Raw AsyncTask: the single parameter is the URL string and the result is an
     * ImageLoader.BitmapResultDrawable or null.
     */
    final class ThumbnailTask extends AsyncTask {

        private String url;
        /**
         * Held weakly so a pending task does not keep a discarded row view alive.
         */
        private final WeakReference<ImageView> target;
        private int size, width, height;
        private Context listenerContext;
        private ImageTag imageTag;
        private ImageListAdapter owner;

        public ThumbnailTask(ImageView imageView, int thumbSize, ImageTag tag) {
            super();
            this.owner = ImageListAdapter.this;
            this.target = new WeakReference<>(imageView);
            listenerContext = imageView.getContext();
            size = thumbSize;
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            // Fixed layout params pick a scaled load at that size, and otherwise the measured size
            // is used. Example: params of 96x96 give loadImageScaled with 96 and 96; wrap_content
            // params (-2) on an unmeasured view give width 0 and size 1, so loadImage runs.
            if (lp.width > 0 && lp.height > 0) {
                width = lp.width;
                height = lp.height;
            } else {
                width = imageView.getMeasuredWidth();
                height = imageView.getMeasuredHeight();
                if (width <= 0 || height <= 0) {
                    width = height = 0;
                    size = 1;   /// Ensure loadImage is used (see its use further down)
                }
            }
            /// save tag for the ImageView (helps with recycling)
            ImageTag oldTag = (ImageTag) imageView.getTag();
            // A still-loading task from the view's previous tag is cancelled, so the view gets
            // only this task's result.
            if (oldTag != null && oldTag.state == 1 && oldTag.task != null)
                oldTag.task.cancel(true);
            imageView.setTag(tag);
            imageTag = tag; tag.task = this;
        }

        @Override
        protected void onPreExecute() {
        }
        // Decode image in background.
        private ImageLoader.BitmapResultDrawable loadBitmap(String... params) {
            url = params[0];
            ImageLoader.BitmapResultDrawable bitmap = null;
            try {
                // width > 0 picks the scaled load and size > 0 picks loadImage; otherwise -size
                // and size * -2 / 3 are passed, e.g. size -90 gives 90 and 60. Any exception
                // leaves bitmap null, which onPostExecute turns into the placeholder.
                bitmap = width > 0 ? ImageLoader.loadImageScaled(listenerContext, url, width, height) : size > 0 ? ImageLoader.loadImage(listenerContext, url, size) :
                       ImageLoader.loadDrawableFromUrl(listenerContext, url, -size, size * -2 / 3);
            } catch (Exception ignored) {
            }
            return bitmap;
        }
        @Override
        protected final Object doInBackground(Object[] params) {
            return loadBitmap((String[]) params);
        }

        // Once complete, see if ImageView is still around and set bitmap
        @Override
        protected final void onPostExecute(Object result) {
            /// help GC a little bit
            ImageLoader.BitmapResultDrawable bitmap = (ImageLoader.BitmapResultDrawable) result;
            // Drops the context reference once loading has finished.
            listenerContext = null;
            if (isCancelled()) {
                // A cancelled task marks its tag canceled and leaves the view untouched.
                imageTag.state = 4;
            } else {
                final ImageView imageView = target.get();
                if (imageView != null) {
                    final ImageTag viewTag = (ImageTag) imageView.getTag();
                    // Applies the result only if the view's current tag still belongs to this
                    // task; otherwise a newer bind owns the view.
                    if (viewTag.task == this) {
                        if (bitmap != null) {
                            try {
                                // Stores the image size in the bound json row, using the intrinsic
                                // size when the loader reports 0.
                                viewTag.data.put("iwidth", bitmap.width > 0 ? bitmap.width : bitmap.getIntrinsicWidth());
                                viewTag.data.put("iheight", bitmap.height > 0 ? bitmap.height : bitmap.getIntrinsicHeight());
                            } catch (JSONException ignored) {
                            }
                            // While loading, the drawable is kept weakly in state 5 and shown by
                            // getView on the row's next bind.
                            if (owner.loading) {
                                imageTag.state = 5;
                                imageTag.drawable = new WeakReference<BitmapDrawable>(bitmap);
                            } else {
                                imageView.setImageDrawable(bitmap);
                                imageTag.state = 2; imageTag.drawable = null;
                            }

                        } else {
                            // A failed load shows the placeholder and marks state 3 so the same
                            // URL is not retried on rebind.
                            imageView.setImageResource(placeholderIcon);
                            imageTag.state = 3; imageTag.drawable = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * One per inflated row, stored as its tag; image, licenseIcon, aux and action may be null when
     * the layout lacks them.
     */
    public static final class ViewHolder {
        public View root;
        public ImageView image, licenseIcon;
        public View background;
        public JSONObject data;
        public TextView title, aux;
        public int position;
        public View action;
    }
}
