/*
 * Static helpers that build text cells for lists, plus the style holder and callback interfaces
 * they use. bindItemView reuses or inflates a row TextView and starts an async image load when the
 * JSON item names an image. It then sets the background, the HTML text and the primary text color.
 * With alternateColors each call takes the next palette color, so row colors follow call order
 * through the shared cycleIndex, which resetCycle restarts.
 */
package android.support.v4;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welderia.gui.views.TypefaceTextView;

import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

public final class ListActions {
    /**
     * Seven background colors cycled by bindItemView, so the eighth colored row reuses the first.
     */
    private static int[] palette = new int[]{-10469344, -12558304, -12574624, -10477504, -14655424, -14663584, -12558272};
    /**
     * Next palette index, shared by every caller rather than kept per list.
     */
    public static int cycleIndex = 0;

    public static View createTextView(Context context, String text, int level) {
        TextView view = new TypefaceTextView(context);
        view.setAllCaps(true);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // Integer division lowers the size every two levels: level 0 or 1 gives 20, 2 or 3 gives
        // 18, and 4 gives 16.
        view.setTextSize(20 - level / 2 * 2);
        // Width 0 with weight 1 shares the row width equally.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        return view;
    }

    public static View bindItemView(Context context, String text, JSONObject item, ItemStyle style, View itemView) {
        View inflatedView;
        if (itemView != null) {
            inflatedView = itemView;
        } else {
            inflatedView = LayoutInflater.from(context).inflate(R.layout.item_caleido, null, false);
        }
        // Both a passed itemView and the inflated layout root must be a TextView for this cast to
        // hold.
        TextView textView = (TextView) inflatedView;
        if (text != null || item != null) {
            // The tag holds the item first and is replaced by the URL when an image load starts.
            textView.setTag(item);
            textView.setTextSize((float) style.textSize);
            if (item != null) {
                String image = item.optString("image");
                String big = item.optString("big");
                // The big image is used over image whenever it is not blank.
                String url = StringUtils.normalizeUrl(StringUtils.isBlank(big) ? image : big);
                // try to load an image preview
                if (!StringUtils.isBlank(url)) {
                    AsyncImageLoadTask task = new AsyncImageLoadTask(context, 0, 0, true, new TextViewDrawableCallback(textView));
                    textView.setTag(url);
                    task.execute(new String[]{url});
                }
            }
            if (style.alternateColors) {
                if (style.circleSize > 0) {
                    // A positive circleSize layers a CharIconDrawable with the palette color
                    // through StackedDrawable instead of a plain background color.
                    textView.setBackground(new StackedDrawable(new CharIconDrawable(style.circleSize, 536870912, style.circleInset, 0), palette[cycleIndex]));
                } else {
                    textView.setBackgroundColor(palette[cycleIndex]);
                }
                // Example: after the seventh colored row, cycleIndex wraps from 6 back to 0.
                cycleIndex = (cycleIndex + 1) % palette.length;
            } else if (style.backgroundRes > 0) {
                textView.setBackgroundResource(style.backgroundRes);
            }
            // A null text with a non-null item shows as empty; upper-casing happens before HTML
            // parsing, so markup in the text is upper-cased too.
            textView.setText(Html.fromHtml(text == null ? "" : style.upperCase ? text.toUpperCase() : text));
            textView.setTextColor(ThemeColors.getTextPrimaryColor());
        }
        return textView;
    }

    public static void resetCycle() {
        cycleIndex = 0;
    }

    public static final class ItemStyle {
        public final boolean alternateColors;
        public final int backgroundRes;
        public final int circleInset;
        public final int circleSize;
        public final int textSize;
        public final boolean upperCase;

        /**
         * Shortcut that turns on alternating colors and upper case, with no background resource.
         */
        public ItemStyle(int textSize, int circleSize, int circleInset) {
            this(textSize, true, true, circleSize, circleInset, 0);
        }

        public ItemStyle(int textSize, boolean alternateColors, boolean upperCase, int circleSize, int circleInset, int backgroundRes) {
            this.alternateColors = alternateColors;
            this.upperCase = upperCase;
            this.textSize = textSize;
            this.circleSize = circleSize;
            this.circleInset = circleInset;
            this.backgroundRes = backgroundRes;
        }
    }

    public interface ViewFactory<T> {
        View createItemView(String title, T item, View convertView);
    }

    public interface ListCallback<T> {
        void onItemSelected(int position, String title, T item);

        void onTextSelected(String text);

        void onItemRemoved(int position, String title, T item);

        void onReset();
    }

    public interface ItemActionListener {
        <T> void onItemAction(int position, T item, String operation, boolean remove, View caption);
    }
}
