/*
 * Static utilities shared across screens: a single-slot toast where each new message cancels the
 * one before, dialog builders that wrap callbacks, view lookup and binding, device checks, JSON
 * conversion and path lookup, JSON files under a versioned data folder, and stream copies that
 * post progress to a Handler. The toast state lives in two static fields, so every caller of show
 * shares one visible toast. loadJson and saveJson both resolve their file through jsonFile, so a
 * key saved with one offline flag must be loaded with the same flag.
 */
package android.support.v4;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import tv.syrenor.hubblaster.R;

/**
 * The app's static helpers: toasts, dialogs, view binding, preferences and files.
 */
public final class AppHelper {
    /**
     * Layout of later toasts; 0 uses the platform toast. Its root is the TextView, or it holds
     * one with the id android.R.id.message.
     */
    private static int toastLayout = 0;
    /**
     * The toast shown last; a new one replaces it.
     */
    private static Toast toast;

    /**
     * Private constructor: only the static members are used.
     */
    private AppHelper() {
    }

    // ---- toasts and messages

    public static void setToastLayout(int layoutRes) {
        // Used by later showMessage and showError calls that take no layout of their own; a toast
        // already on screen keeps its view.
        toastLayout = layoutRes;
    }

    public static void showMessage(Context context, int resId, Object... args) {
        // getString formats the resource with args, so args fill its format placeholders before
        // the text is shown.
        showMessage(context, context.getString(resId, args));
    }

    /**
     * A null context only cancels the toast shown last; a null text shows nothing and leaves it.
     */
    public static void showMessage(Context context, String text) {
        show(context, text, toastLayout, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String text, int layoutRes) {
        show(context, text, layoutRes, Toast.LENGTH_SHORT);
    }

    /**
     * The context may be null when no view is attached; nothing is shown then.
     */
    public static void showNotice(Context context, String text) {
        if (context != null) {
            showMessage(context, text);
        }
    }

    /**
     * Shown only in debug mode.
     */
    public static void showDebug(Context context, String text) {
        if (SharedOptions.debugMode) {
            showMessage(context, text);
        }
    }

    public static void showError(Context context, int resId, Object... args) {
        // Long-duration variant; resId is formatted with args as in showMessage.
        showErrorText(context, context.getString(resId, args));
    }

    public static void showError(Context context, Throwable e) {
        // Falls back to the exception's simple class name when it has no message, so a
        // NullPointerException without a message still shows "NullPointerException".
        showErrorText(context, e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
    }

    public static void showErrorText(Context context, String text) {
        show(context, text, toastLayout, Toast.LENGTH_LONG);
    }

    /**
     * Order matters: a non-null context with null text returns before touching the old toast, so
     * that toast stays. Any other call cancels the old toast first, and then a null context
     * returns, which gives showMessage(null, ...) its cancel-only behaviour.
     */
    private static void show(Context context, String text, int layoutRes, int duration) {
        if (context != null && text == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (context == null || text == null) {
            return;
        }
        // The toast is built on the application context when there is one, so it is not tied to
        // the calling screen.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (layoutRes != 0) {
            View view = LayoutInflater.from(app).inflate(layoutRes, null);
            // Inflated with no parent. If neither the root nor a child with android.R.id.message
            // is a TextView, the toast shows the layout without the text.
            TextView textView = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.message);
            if (textView != null) {
                textView.setText(text);
            }
            // A toast with a custom view takes its duration from setDuration, because this
            // constructor takes none.
            toast = new Toast(app);
            toast.setView(view);
            toast.setDuration(duration);
        } else {
            toast = Toast.makeText(app, text, duration);
        }
        toast.show();
    }

    // ---- dialogs

    /**
     * Asks with the message; yes (index 0) runs the task.
     */
    public static void confirm(FragmentActivity activity, int messageRes, Runnable onYes) {
        // messageRes goes in the title slot with no argument, so this does the same as
        // showConfirmDialog with a null titleArg.
        ButtonDialogFragment.openDialog(activity, R.layout.dialog_default, new ConfirmDialogBuilder(createCallback(onYes), activity, messageRes, null));
    }

    public static void showConfirmDialog(FragmentActivity activity, int titleRes, String titleArg, Runnable onYes) {
        showConfirmDialog(activity, titleRes, titleArg, createCallback(onYes));
    }

    public static void showConfirmDialog(FragmentActivity activity, int titleRes, String titleArg, IndexCallback callback) {
        ButtonDialogFragment.openDialog(activity, R.layout.dialog_default, new ConfirmDialogBuilder(callback, activity, titleRes, titleArg));
    }

    public static IndexCallback createCallback(Runnable task) {
        // Adapts a plain Runnable to the index callback that the dialog builders take.
        return new RunnableResultAdapter(task);
    }

    /**
     * Buttons report 1, 2 and 3; a third button resource of 0 leaves two buttons.
     */
    public static void showOptionsDialog(FragmentActivity activity, int titleRes, String titleArg, int button1Res, int button2Res, int button3Res, IndexCallback callback) {
        ButtonDialogFragment.openDialog(activity, R.layout.dialog_default, new ThreeButtonDialogBuilder(activity, callback, titleRes, titleArg, button1Res, button2Res, button3Res));
    }

    /**
     * OK reports the typed text, cancel reports null.
     */
    public static void showInputDialog(Context context, int titleRes, int hintRes, TextListener callback) {
        EditText input = new EditText(context);
        input.setHint(hintRes);
        input.setSingleLine(true);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new TextInputClickListener(input, callback))
                .setNegativeButton(android.R.string.cancel, new NullInputClickListener(callback))
                .create();
        // Registered before dialog.show() so that the show listener fires on this showing.
        colorizeButtons(dialog);
        dialog.show();
    }

    public static void colorizeButtons(AlertDialog dialog) {
        // A dialog holds one show listener, so this replaces any earlier one and must be called
        // before show.
        dialog.setOnShowListener(new DialogButtonColorizer(dialog));
    }

    // ---- views

    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Tags the view and sets its listeners; a null long-click listener is not set.
     */
    public static View setupButton(View view, String tag, View.OnClickListener click, View.OnLongClickListener longClick) {
        // The click listener is set even when it is null, which clears any earlier one; the
        // long-click listener is replaced only when one is given.
        view.setTag(tag);
        view.setOnClickListener(click);
        if (longClick != null) {
            view.setOnLongClickListener(longClick);
        }
        return view;
    }

    /**
     * Returns the TextView, or null when there is no root (the cue editor without its helper) or
     * root has no such child.
     */
    public static TextView setText(View root, int id, CharSequence text) {
        // The cast throws ClassCastException when the id belongs to a view that is not a TextView.
        TextView view = root == null ? null : (TextView) root.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
        return view;
    }

    public static void setVisible(View root, int id, boolean visible) {
        // Unlike setText, root must not be null here. Hidden views use GONE, so they take no
        // layout space.
        View view = root.findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns null when the id is absent, so callers must check before chaining.
     */
    public static View bindClickListener(View root, int id, View.OnClickListener listener) {
        View view = root.findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    /**
     * ids[i] gets tags[i] and both listeners.
     */
    public static void bindClicks(View root, int[] ids, String[] tags, View.OnClickListener click, View.OnLongClickListener longClick) {
        // tags must be at least as long as ids, or a found view past the end of tags throws.
        // Unlike setupButton, a null long-click listener is still set and clears any earlier one.
        for (int i = 0; i < ids.length; i++) {
            View view = root.findViewById(ids[i]);
            if (view != null) {
                view.setTag(tags[i]);
                view.setOnClickListener(click);
                view.setOnLongClickListener(longClick);
            }
        }
    }

    /**
     * Every view below root with a String tag reports its clicks and long clicks by tag.
     */
    public static void bindTagClicks(ViewGroup root, TagActionCallback callback) {
        // Recursion stops at a tagged view: a tagged ViewGroup takes the listeners itself and its
        // children are not visited. Each tagged view gets its own listener instances.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child.getTag() instanceof String) {
                child.setOnClickListener(new TagClickListener(callback));
                child.setOnLongClickListener(new TagLongClickListener(callback));
            } else if (child instanceof ViewGroup) {
                bindTagClicks((ViewGroup) child, callback);
            }
        }
    }

    /**
     * Done, Next or Enter hand the text to the callback.
     */
    public static EditText setSubmitListener(EditText field, StringCallback callback) {
        field.setOnEditorActionListener(new EditorActionListener(callback));
        return field;
    }

    public static void hideKeyboard(View view) {
        // getSystemService may return null; nothing is hidden then.
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Places the view at left/top with the given size; scaled applies the screen scale.
     */
    public static void setBounds(View view, int left, int top, int width, int height, boolean scaled) {
        // Example: with xScale 1.5, left 10 and width 100 become 15 and 150; the int casts
        // truncate toward zero.
        if (scaled) {
            left = (int) (left * ScreenUtils.xScale);
            width = (int) (width * ScreenUtils.xScale);
            top = (int) (top * ScreenUtils.yScale);
            height = (int) (height * ScreenUtils.yScale);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that is not yet in a layout has no params, so margin params are created to hold
        // left and top.
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        // Params of other types take the size but no position, so left and top are dropped for
        // them.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = left;
            ((ViewGroup.MarginLayoutParams) params).topMargin = top;
        }
        // Setting the params makes the view request a new layout.
        view.setLayoutParams(params);
    }

    /**
     * Selects the child at index and unselects the others; show brings it on screen at once.
     */
    public static View selectChild(ViewGroup container, int index, boolean show) {
        // An index outside the child range unselects every child and returns null.
        View selected = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setSelected(i == index);
            if (i == index) {
                selected = child;
            }
        }
        if (selected != null && show) {
            // The rect is in the child's own coordinates; true asks for an immediate jump rather
            // than a smooth scroll.
            selected.requestRectangleOnScreen(new Rect(0, 0, selected.getWidth(), selected.getHeight()), true);
        }
        return selected;
    }

    public static void refreshLayout(View view) {
        // requestLayout measures again, and invalidate redraws even when the size does not change.
        view.requestLayout();
        view.invalidate();
    }

    public static void setActivityTitle(Activity activity, String title) {
        activity.setTitle(title);
    }

    // ---- device and system

    /**
     * Low-RAM devices play no video.
     */
    public static boolean isVideoSupported(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager counts as support for video.
        return manager == null || !manager.isLowRamDevice();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network or a missing ConnectivityManager gives false.
        return info != null && info.isConnected();
    }

    public static void shareText(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, null);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        // Reads the default preferences file, not an AppPreferences file; a non-string value
        // stored under key makes getString throw ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    // ---- JSON

    /**
     * Each extra becomes a member; null when there are no extras or one cannot be stored.
     */
    public static JSONObject toJson(Bundle extras) {
        if (extras == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            for (String key : extras.keySet()) {
                // put throws JSONException for values JSON cannot hold, such as a NaN double, and
                // that makes the whole result null.
                json.put(key, JSONObject.wrap(extras.get(key)));
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    /**
     * Follows a slash-separated path; a numeric part indexes an array. A missing part throws.
     */
    public static Object getValue(JSONObject json, String path) throws JSONException {
        Object value = json;
        // Example: the path "items/2/name" reads key items, then index 2 of that array, then key
        // name. A path that stops at a primitive returns it, and a part after a primitive throws.
        for (String part : path.split("/")) {
            if (value instanceof JSONObject) {
                value = ((JSONObject) value).get(part);
            } else if (value instanceof JSONArray) {
                try {
                    // get throws JSONException for an index out of range, as it does for a missing
                    // key.
                    value = ((JSONArray) value).get(Integer.parseInt(part));
                } catch (NumberFormatException e) {
                    throw new JSONException("not an index: " + part);
                }
            } else {
                throw new JSONException("no value at " + part);
            }
        }
        return value;
    }

    /**
     * Reads the object stored under fileName/key; null when nothing is stored.
     */
    public static JSONObject loadJson(Context context, String key, String fileName, boolean offline) throws JSONException {
        // The offline flag must match the one used when saving, since it changes the file name.
        File file = jsonFile(context, key, fileName, offline);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream input = new FileInputStream(file);
            try {
                // The file length is read once and cast to int; the loop stops early if the file
                // shrinks, and only the bytes read are parsed.
                byte[] data = new byte[(int) file.length()];
                int done = 0;
                while (done < data.length) {
                    int n = input.read(data, done, data.length - done);
                    if (n < 0) {
                        break;
                    }
                    done += n;
                }
                // Malformed content throws JSONException to the caller, while read failures return
                // null.
                return new JSONObject(new String(data, 0, done, StandardCharsets.UTF_8));
            } finally {
                input.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean saveJson(Context context, JSONObject json, String key, String fileName, boolean offline) {
        File file = jsonFile(context, key, fileName, offline);
        // The result of mkdirs is ignored; if the folder can't be made, opening the stream throws
        // and the method returns false.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream output = new FileOutputStream(file);
            try {
                // The stream truncates the file, so the whole file is replaced rather than
                // appended to.
                output.write(json.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                output.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Offline keys are stored under their md5.
     */
    private static File jsonFile(Context context, String key, String fileName, boolean offline) {
        // Example: with VERSION 1, fileName "lists" and key "abc" not offline, the file is
        // files/data1/lists/abc. Changing SharedOptions.VERSION therefore leaves older files
        // unread.
        return new File(getCacheDir(context, SharedOptions.VERSION), fileName + File.separator + (offline ? StringUtils.md5(key) : key));
    }

    // ---- files

    /**
     * The app's files folder on external storage, or the internal one without it.
     */
    public static File getStorageDir(Context context, int folderId) {
        // getExternalFilesDir returns null when external storage is unavailable.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        // The received folder is the root itself; every other id gets a subfolder, so id 3 becomes
        // f3.
        File dir = folderId == StorageIds.receivedFolder ? root : new File(root, "f" + folderId);
        dir.mkdirs();
        return dir;
    }

    /**
     * The data folder of one data version.
     */
    public static File getCacheDir(Context context, int version) {
        // Unlike getStorageDir, always on internal storage, one folder per data version; version 2
        // is files/data2.
        File dir = new File(context.getFilesDir(), "data" + version);
        dir.mkdirs();
        return dir;
    }

    public static void makeDir(File base, String dir) throws FolderUnavailableException {
        File folder = new File(base, dir);
        // An existing folder passes; otherwise mkdirs must succeed or the exception is thrown.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new FolderUnavailableException();
        }
    }

    /**
     * The file name in base/dir; that folder must exist.
     */
    public static File newFile(File base, String dir, String name) throws FolderUnavailableException {
        File folder = new File(base, dir);
        // Unlike makeDir, this does not create the folder, so makeDir must run first; the returned
        // file itself is not created.
        if (!folder.isDirectory()) {
            throw new FolderUnavailableException();
        }
        return new File(folder, name);
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteFile(File file) {
        // listFiles returns null for a plain file, so a file goes straight to delete; a folder is
        // emptied first because delete fails on a folder that still holds files. Failed deletes
        // are not reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Copies length bytes and closes the input; progress goes to the handler as message -763
     * (bytes done, length, info).
     */
    public static void copyStream(InputStream input, OutputStream output, int length, Handler handler, BluetoothHelper.TransferInfo info) throws IOException {
        // Each read asks for at most the bytes still owed, so no byte past length is taken from
        // input. Example: a length of 20000 reads 8192, 8192, then 3616.
        byte[] buffer = new byte[8192];
        int done = 0;
        try {
            while (done < length) {
                int n = input.read(buffer, 0, Math.min(buffer.length, length - done));
                // An early end of stream throws, and finally still closes the input; the output
                // stays open for the caller.
                if (n < 0) {
                    throw new IOException("stream ended after " + done + " of " + length + " bytes");
                }
                output.write(buffer, 0, n);
                done += n;
                // Sent after each chunk, so the handler sees a rising count that ends at length.
                handler.obtainMessage(-763, done, length, info).sendToTarget();
            }
            output.flush();
        } finally {
            input.close();
        }
    }

    /**
     * Writes the first alreadyRead bytes of buffer, then reads the rest of expectedSize from
     * the input into the file. Progress as in copyStream.
     */
    public static void receiveFile(InputStream input, File file, int expectedSize, byte[] buffer, int alreadyRead, Handler handler, BluetoothHelper.TransferInfo info) throws IOException {
        FileOutputStream output = new FileOutputStream(file);
        try {
            // alreadyRead is clamped to 0..expectedSize: with 5000 bytes already read and an
            // expectedSize of 3000, only 3000 are written and no further read happens.
            int done = Math.min(Math.max(alreadyRead, 0), expectedSize);
            output.write(buffer, 0, done);
            // This first message reports the bytes already read, even when nothing more is read.
            handler.obtainMessage(-763, done, expectedSize, info).sendToTarget();
            while (done < expectedSize) {
                // The caller's buffer is reused for reading, so the bytes it held are overwritten
                // after the first write.
                int n = input.read(buffer, 0, Math.min(buffer.length, expectedSize - done));
                if (n < 0) {
                    throw new IOException("stream ended after " + done + " of " + expectedSize + " bytes");
                }
                output.write(buffer, 0, n);
                done += n;
                handler.obtainMessage(-763, done, expectedSize, info).sendToTarget();
            }
        } finally {
            // Closes only the file; the input stays open, unlike in copyStream.
            output.close();
        }
    }

    // ---- argument checks

    public static <T> T checkNotNull(T reference) {
        // Returns the argument so the check can sit inside an assignment.
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
