package com.quarinor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone's part, played under Robolectric: starts the app from its manifest, keeps the stack of
 * activities it starts and finishes, and carries out a person's actions. It decides nothing for the
 * app; it only does what Android and the person's hands would do.
 */
public class Phone {
    /** An activity on the stack, or a screen outside the app (settings, another app). */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Intent outside;
        Activity caller;
        Intent request;
        int requestCode = -1;
        int state;

        Activity activity() {
            return controller == null ? null : controller.get();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private ShadowActivity anyShadow;
    private Object answeredPermissions;
    private int toastCount;
    private boolean inBackground;
    private Bitmap frame;

    /** Starts the app as the launcher does: the LAUNCHER activity that the manifest names. */
    /** The phone's shared storage: one for the whole run, as it outlives the app's processes. */
    private static File storage;

    public static Phone boot() {
        Phone phone = new Phone();
        try {
            if (storage == null) {
                storage = java.nio.file.Files.createTempDirectory("phone-storage").toFile();
                storage.deleteOnExit();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // frames come only as time passes, as on a phone: an animation takes its time on both clocks
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // the phone plays any sound it is given (a notification's)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        phone.installPhotoApps();
        Contacts.entries.clear();
        System.clearProperty(com.baidu.location.LocationClient.POSITION);
        org.robolectric.Robolectric.setupContentProvider(Contacts.class, android.provider.ContactsContract.AUTHORITY);
        phone.launchApp();
        return phone;
    }

    /** The phone's own apps that the app may hand a picture to: a camera, an album, a cropper. */
    private void installPhotoApps() {
        try {
            IntentFilter camera = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
            IntentFilter album = new IntentFilter(Intent.ACTION_PICK);
            album.addDataScheme("content");
            IntentFilter cropper = new IntentFilter(CROP);
            cropper.addDataScheme("content");
            cropper.addDataScheme("file");
            cropper.addDataType("image/*");
            installApp(new ComponentName("com.android.camera", "com.android.camera.Camera"), camera);
            installApp(new ComponentName("com.android.gallery", "com.android.gallery.Pick"), album);
            installApp(new ComponentName("com.android.gallery", "com.android.gallery.Crop"), cropper);
        } catch (IntentFilter.MalformedMimeTypeException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void installApp(ComponentName component, IntentFilter filter) throws PackageManager.NameNotFoundException {
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static final String CROP = "com.android.camera.action.CROP";

    /**
     * In the camera, album or cropper that the app opened, the person takes the picture (the named
     * image file), picks it, or accepts the crop; the app gets the result.
     */
    public void photo(String file) {
        Intent intent = outside();
        if (intent == null) {
            throw new IllegalStateException("no camera, album or cropper is up");
        }
        Intent result = null;
        try {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) && !intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
                // no file to write to: the camera hands back a small copy
                result = new Intent().putExtra("data", BitmapFactory.decodeFile(file));
            } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = app.getContentResolver().openOutputStream(intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } else if (Intent.ACTION_PICK.equals(intent.getAction())) {
                result = new Intent().setData(Uri.fromFile(new File(file).getAbsoluteFile()));
            } else if (CROP.equals(intent.getAction())) {
                Bitmap picture;
                try (InputStream in = app.getContentResolver().openInputStream(intent.getData())) {
                    picture = BitmapFactory.decodeStream(in);
                }
                int side = Math.min(picture.getWidth(), picture.getHeight());
                Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
                Bitmap cropped = Bitmap.createScaledBitmap(square, intent.getIntExtra("outputX", side), intent.getIntExtra("outputY", side), true);
                try (OutputStream out = app.getContentResolver().openOutputStream(intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } else {
                throw new IllegalStateException("no camera, album or cropper is up");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Entry entry = stack.remove(stack.size() - 1);
        events.add("returned from " + intent.getAction());
        resumeTop();
        deliverResult(entry, Activity.RESULT_OK, result);
    }

    /** Taps the app's icon: starts the LAUNCHER activity, or brings back the app sent home. */
    public void launchApp() {
        if (inBackground) {
            inBackground = false;
            resumeTop();
            settle();
            return;
        }
        if (!stack.isEmpty()) {
            throw new IllegalStateException("the app is open already");
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("the manifest names no LAUNCHER activity");
        }
        launch(launch, null, -1);
        settle();
    }

    /** Presses the home key: the app's screen is stopped until launch brings it back. */
    public void home() {
        moveTo(stack.get(stack.size() - 1), STOPPED);
        inBackground = true;
    }

    /** The person's contacts: a file of "name number" lines. */
    public void contacts(String file) {
        try {
            for (String line : java.nio.file.Files.readAllLines(new File(file).toPath())) {
                String[] entry = line.trim().split("\\s+", 2);
                if (entry.length == 2) {
                    Contacts.entries.add(new String[] {entry[0], entry[1]});
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a notification: the system starts what it holds. */
    public void tap(android.app.PendingIntent notified) {
        launch(shadowOf(notified).getSavedIntent(), null, -1);
        settle();
    }

    /** Starts an activity by name, as the phone's shell would; extras are key=a,b string arrays. */
    public void startByName(String className, List<String> extras) {
        Intent intent = new Intent().setClassName(app, className);
        for (String extra : extras) {
            String[] pair = extra.split("=", 2);
            intent.putExtra(pair[0], pair[1].split(","));
        }
        launch(intent, null, -1);
        settle();
    }

    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity() != null) {
                return i == stack.size() - 1 ? stack.get(i).activity() : null;
            }
        }
        return null;
    }

    /** The screen outside the app that is on top (for example the app's settings page), or null. */
    public Intent outside() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).outside;
    }

    public boolean isClosed() {
        return stack.isEmpty();
    }

    /** What happened since the last {@link #takeEvents}, left in place (for waiting on one). */
    public List<String> events() {
        return new ArrayList<>(events);
    }

    /** What happened since the last call: activities started and finished, toasts, results. */
    public List<String> takeEvents() {
        List<String> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }

    // ---- actions -------------------------------------------------------------------------------

    /** Carries out one action line; returns false for a line it does not know. */
    public boolean act(String line) {
        String[] words = line.trim().split("\\s+", 3);
        String verb = words[0];
        String arg = words.length > 1 ? words[1] : null;
        switch (verb) {
            case "click":
                click(line.trim().substring(verb.length()).trim());
                break;
            case "type":
                type(arg, words.length > 2 ? words[2] : "");
                break;
            case "clear":
                type(arg, "");
                break;
            case "enter":
                enter(arg);
                break;
            case "back":
                back();
                break;
            case "wait":
                waitFor(Long.parseLong(arg));
                break;
            case "swipe":
                swipe(arg, words.length > 2 ? words[2] : null);
                break;
            case "tap":
                String[] point = words[2].split("\\s+");
                tap(arg, Float.parseFloat(point[0]), Float.parseFloat(point[1]));
                break;
            case "allow":
                answerPermissions(true);
                break;
            case "deny":
                answerPermissions(false);
                break;
            case "network":
                network("on".equals(arg));
                break;
            case "bluetooth":
                bluetooth("on".equals(arg));
                break;
            case "photo":
                photo(arg);
                break;
            case "contacts":
                contacts(arg);
                break;
            case "launch":
                launchApp();
                break;
            case "home":
                home();
                break;
            case "location":
                // where the phone is, as its location service finds it: location <lat>,<lng> | location off
                if ("off".equals(arg)) {
                    System.clearProperty(com.baidu.location.LocationClient.POSITION);
                } else {
                    System.setProperty(com.baidu.location.LocationClient.POSITION, arg);
                }
                break;
            case "start":
                startByName(arg, words.length > 2 ? Arrays.asList(words[2].split("\\s+")) : Collections.<String>emptyList());
                break;
            default:
                return false;
        }
        settle();
        return true;
    }

    /** Clicks the view with this id name, or else the view that shows this text (dialogs first). */
    public void click(String target) {
        View view = find(target);
        if (view == null && clickSpan(top().getWindow().getDecorView(), target)) {
            return;
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing to click called " + target);
        }
        if (!view.isEnabled()) {
            throw new IllegalStateException(target + " is disabled");
        }
        // a text in a list row that does not take clicks itself: the row takes the tap
        View row = view;
        while (!row.isClickable() && row.getParent() instanceof ViewGroup && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row != view && row.isClickable()) {
            row.performClick();
            return;
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            return;
        }
        view.performClick();
    }

    /** Taps a link inside a text: the clickable span that covers this text. */
    private boolean clickSpan(View view, String target) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText() instanceof android.text.Spanned) {
            android.text.Spanned text = (android.text.Spanned) ((TextView) view).getText();
            for (android.text.style.ClickableSpan span : text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)) {
                if (target.contentEquals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)))) {
                    span.onClick(view);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickSpan(((ViewGroup) view).getChildAt(i), target)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Presses the keyboard's action key (search, done) in an input. */
    public void enter(String target) {
        input(target).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    }

    /** The input with this id name, or the first one inside that view (a search box). */
    private EditText input(String target) {
        View view = find(target);
        EditText edit = view instanceof EditText ? (EditText) view : firstEditText(view);
        if (edit == null) {
            throw new IllegalArgumentException("no input called " + target);
        }
        return edit;
    }

    /** Empties an input and types the text into it key by key. */
    public void type(String target, String text) {
        EditText edit = input(target);
        edit.requestFocus();
        edit.getText().clear();
        for (char c : text.toCharArray()) {
            edit.getText().append(c);
        }
    }

    public void back() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("the app is closed");
        }
        PopupWindow popup = showingPopup();
        if (popup != null && popup.isFocusable()) {
            popup.dismiss();
            return;
        }
        Dialog dialog = showingDialog();
        if (dialog != null) {
            dialog.onBackPressed();
            return;
        }
        Entry entry = stack.get(stack.size() - 1);
        if (entry.outside != null) {
            stack.remove(entry);
            events.add("returned from " + entry.outside.getAction());
            resumeTop();
            deliverResult(entry, Activity.RESULT_CANCELED, null);
        } else {
            entry.activity().onBackPressed();
        }
    }

    /**
     * Lets time pass on both clocks the app reads (the looper's and the wall clock): the main looper
     * and the app's background work run meanwhile.
     */
    public void waitFor(long millis) {
        long step = 100;
        for (long passed = 0; passed < millis; passed += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Math.min(step, millis - passed), TimeUnit.MILLISECONDS);
            drawFrame();
            sync();
            try {
                Thread.sleep(Math.min(step, millis - passed));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Lets time pass until {@code done} holds, at most {@code maxMillis}; a slow machine takes longer.
     * Then the screen shows what changed; fails with the screen when it never holds.
     */
    public void waitUntil(BooleanSupplier done, long maxMillis) {
        for (long passed = 0; !done.getAsBoolean(); passed += 100) {
            if (passed >= maxMillis) {
                throw new AssertionError("waited " + maxMillis + " ms in vain:\n" + screen());
            }
            waitFor(100);
        }
        settle();
    }

    /**
     * The screen draws a frame: views that animate by scrolling (a pager) move on, and views that
     * work out what they show while drawing do so. Containers are not drawn as a whole: a phone
     * records them on its render thread, so the app may draw them into a bitmap meanwhile (its
     * screen capture) without meeting this frame.
     */
    private void drawFrame() {
        if (top() == null) {
            return;
        }
        View decor = top().getWindow().getDecorView();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
                frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            }
            drawViews(decor, new Canvas(frame));
        }
    }

    private static void drawViews(View view, Canvas canvas) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawViews(((ViewGroup) view).getChildAt(i), canvas);
            }
        } else if (view.getWidth() > 0 && view.getHeight() > 0) {
            view.draw(canvas);
        }
    }

    /** Switches the phone's Bluetooth on or off; the system tells the apps that listen. */
    public void bluetooth(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (on) {
            adapter.enable();
        } else {
            adapter.disable();
        }
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    }

    /** Switches the phone's network on or off. */
    public void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Drags a finger across the first pager on the screen: left shows the next page. Down and up
     * drag across the middle of the screen: down pulls a list to refresh, up pulls for more; on a
     * named view (a wheel) they drag across that view.
     */
    public void swipe(String direction, String target) {
        if (target != null) {
            // a wheel: the finger drags up or down across the middle of that view
            View view = find(target);
            if (view == null) {
                throw new IllegalArgumentException("nothing to swipe called " + target);
            }
            boolean up = "up".equals(direction);
            drag(view, view.getWidth() / 2f, view.getHeight() * (up ? 0.7f : 0.3f), view.getWidth() / 2f, view.getHeight() * (up ? 0.3f : 0.7f));
            return;
        }
        if ("down".equals(direction) || "up".equals(direction)) {
            View decor = top().getWindow().getDecorView();
            float x = decor.getWidth() / 2f;
            boolean down = "down".equals(direction);
            drag(decor, x, decor.getHeight() * (down ? 0.3f : 0.8f), x, decor.getHeight() * (down ? 0.8f : 0.3f));
            return;
        }
        ViewPager pager = firstOf(top().getWindow().getDecorView(), ViewPager.class);
        if (pager == null) {
            throw new IllegalArgumentException("nothing to swipe");
        }
        // the pager's own coordinates
        float y = pager.getHeight() / 2f;
        boolean left = "left".equals(direction);
        drag(pager, pager.getWidth() * (left ? 0.8f : 0.2f), y, pager.getWidth() * (left ? 0.2f : 0.8f), y);
    }

    /** A finger touches the view at this point (the view's own coordinates) and lifts. */
    public void tap(String target, float x, float y) {
        View view = find(target);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger goes down at one point of the view, moves to the other in 100 ms and lifts. */
    private void drag(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10f, fromY + (toY - fromY) * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, toY, 0));
        waitFor(600);
    }

    /** Answers the permission request that is up, as the person does in the system dialog. */
    public void answerPermissions(boolean allow) {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answeredPermissions) {
            throw new IllegalStateException("no permission request is up");
        }
        answeredPermissions = request;
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Saves a PNG of the screen (with a dialog that is up) under target/shots. */
    public File shot(String name) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = showingDialog();
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawARGB(0x66, 0, 0, 0);
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        PopupWindow popup = showingPopup();
        if (popup != null) {
            View popupView = popup.getContentView().getRootView();
            int[] at = new int[2];
            popupView.getLocationOnScreen(at);
            canvas.setMatrix(null);
            canvas.translate(at[0], at[1]);
            popupView.draw(canvas);
        }
        File file = new File("target/shots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // ---- what shows ----------------------------------------------------------------------------

    public Dialog showingDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == top())) {
                return dialog;
            }
        }
        return null;
    }

    /** The texts that show on the screen, dialog included, one per line ("id: text"). */
    public List<String> texts() {
        List<String> lines = new ArrayList<>();
        if (top() != null) {
            collect(top().getWindow().getDecorView(), lines, "", null);
        }
        Dialog dialog = showingDialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), lines, "dialog ", null);
        }
        PopupWindow popup = showingPopup();
        if (popup != null) {
            collect(popup.getContentView(), lines, "popup ", null);
        }
        return lines;
    }

    /** The popup window that shows over the screen (a picker, the level-up window), or null. */
    public PopupWindow showingPopup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The fragments that are up in the top activity. */
    public List<String> fragments() {
        List<String> names = new ArrayList<>();
        Activity activity = top();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f.isVisible() && onScreen(f.getView())) {
                    names.add(f.getClass().getSimpleName());
                }
            }
        }
        if (activity != null) {
            for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    names.add(f.getClass().getSimpleName());
                }
            }
        }
        return names;
    }

    /** Whether most of the view shows on the screen (a pager's other pages do not). */
    private static boolean onScreen(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        return view != null && view.getGlobalVisibleRect(shown) && shown.width() * 2 > view.getWidth();
    }

    /** A report of the screen: activity, fragments, texts and ids, dialog, what happened. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        for (String event : takeEvents()) {
            out.append("  * ").append(event).append('\n');
        }
        if (isClosed()) {
            return out.append("  (the app is closed)\n").toString();
        }
        if (outside() != null) {
            return out.append("  outside the app: ").append(outside().getAction()).append(' ')
                    .append(outside().getData()).append('\n').toString();
        }
        out.append("  [").append(top().getClass().getSimpleName()).append("] ").append(fragments()).append('\n');
        for (String line : texts()) {
            out.append("    ").append(line).append('\n');
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request != null && request != answeredPermissions) {
            out.append("  permission request: ").append(Arrays.toString(request.requestedPermissions))
                    .append(" (allow / deny)\n");
        }
        return out.toString();
    }

    /** Views inside one of the app's compound views (a TextField) are named after it. */
    private void collect(View view, List<String> lines, String prefix, String owner) {
        if (view.getVisibility() != View.VISIBLE || !onScreen(view)) {
            return;
        }
        String id = idName(view);
        if (owner != null && id != null) {
            id = view instanceof EditText ? owner : owner + "." + id;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString();
            if (shown.isEmpty() && text.getHint() != null && view instanceof EditText) {
                shown = "(" + text.getHint() + ")";
            }
            if (!shown.isEmpty() || id != null) {
                lines.add(prefix + (id == null ? "" : id + ": ") + shown + (view.isEnabled() ? "" : " [disabled]"));
            }
        } else if (id != null && !(view instanceof ViewGroup && hasIdInside((ViewGroup) view))
                && (view.isClickable() || prefix.equals("popup "))) {
            // a popup's wheels are named too: they turn by a swipe on them
            lines.add(prefix + id);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            String inner = owner != null || !group.getClass().getName().startsWith("com.quarinor.") ? owner : id;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines, prefix, inner);
            }
        }
    }

    private boolean hasIdInside(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (idName(child) != null || child instanceof ViewGroup && hasIdInside((ViewGroup) child)) {
                return true;
            }
        }
        return false;
    }

    private String idName(View view) {
        if (view.getId() <= 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The showing view with this id name, or else with this text; a dialog is searched first. */
    public View find(String target) {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = showingPopup();
        if (popup != null) {
            roots.add(popup.getContentView());
        }
        Dialog dialog = showingDialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        for (View root : roots) {
            View found = findIn(root, target, true);
            if (found == null) {
                found = findIn(root, target, false);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View findIn(View view, String target, boolean byId) {
        if (!view.isShown()) {
            return null;
        }
        if (byId ? target.equals(idName(view))
                : view instanceof TextView && target.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findIn(group.getChildAt(i), target, byId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText firstEditText(View view) {
        return firstOf(view, EditText.class);
    }

    private static <T> T firstOf(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = firstOf(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- the activity stack --------------------------------------------------------------------

    /** Runs what is due on the main looper and follows the activities started and finished. */
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        sync();
        // frames come as time passes: the next ones lay out and draw what changed
        for (int frame = 0; frame == 0 || frame < 10 && top() != null && top().getWindow().getDecorView().isLayoutRequested(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(org.robolectric.shadows.ShadowChoreographer.getFrameDelay());
            sync();
        }
    }

    private void sync() {
        for (int round = 0; round < 20; round++) {
            boolean changed = startRequested() | removeFinished();
            int shown = ShadowToast.shownToastCount();
            if (shown != toastCount) {
                toastCount = shown;
                events.add("toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (!changed) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean startRequested() {
        if (anyShadow == null) {
            return false;
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = anyShadow.getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        Activity caller = top();
        for (ShadowActivity.IntentForResult request : started) {
            // the system's permission dialog: answered with allow / deny
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction())) {
                launch(request.intent, caller, request.requestCode);
            }
        }
        return !started.isEmpty();
    }

    private void launch(Intent intent, Activity caller, int requestCode) {
        Entry entry = new Entry();
        entry.caller = caller;
        entry.request = intent;
        entry.requestCode = requestCode;
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        String className = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (className == null && intent.resolveActivity(app.getPackageManager()) != null) {
            className = intent.resolveActivity(app.getPackageManager()).getClassName();
        }
        if (className == null || !className.startsWith("com.quarinor.")) {
            entry.outside = intent;
            moveTo(below, STOPPED);
            stack.add(entry);
            events.add("left the app: " + intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry old : stack) {
                if (old.activity() != null) {
                    old.activity().finish();
                }
            }
            removeFinished();
            below = null;
        }
        Entry open = singleTaskEntry(className);
        if (open != null) {
            // a singleTask activity that is open comes to the front: those above it close, it gets the intent
            for (Entry above : stack.subList(stack.indexOf(open) + 1, stack.size())) {
                if (above.activity() != null) {
                    above.activity().finish();
                }
            }
            open.controller.newIntent(new Intent(intent));
            events.add("brought " + open.activity().getClass().getSimpleName() + " to the front");
            removeFinished();
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
            moveTo(below, PAUSED);
            // a copy: the activity gets its component set, the caller matches its result by the request
            entry.controller = Robolectric.buildActivity(type, new Intent(intent));
            stack.add(entry);
            entry.controller.setup();
            entry.state = RESUMED;
            anyShadow = shadowOf(entry.activity());
            moveTo(below, STOPPED);
            events.add("started " + type.getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no such activity " + className, e);
        }
    }

    /** The open instance of this activity when the manifest makes it singleTask, or null. */
    private Entry singleTaskEntry(String className) {
        try {
            if (app.getPackageManager().getActivityInfo(new ComponentName(app, className), 0).launchMode
                    != android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        for (Entry entry : stack) {
            if (entry.activity() != null && !entry.activity().isFinishing() && entry.activity().getClass().getName().equals(className)) {
                return entry;
            }
        }
        return null;
    }

    private static final int RESUMED = 1;
    private static final int PAUSED = 2;
    private static final int STOPPED = 3;
    private static final int DESTROYED = 4;

    /** Takes an activity forward through its lifecycle to the given state (or back to resumed). */
    private void moveTo(Entry entry, int state) {
        if (entry == null || entry.controller == null) {
            return;
        }
        if (state == RESUMED && entry.state >= PAUSED && entry.state < DESTROYED) {
            if (entry.state == STOPPED) {
                entry.controller.restart();
            }
            entry.controller.resume();
            entry.state = RESUMED;
        }
        while (entry.state < state) {
            if (entry.state == RESUMED) {
                entry.controller.pause();
            } else if (entry.state == PAUSED) {
                entry.controller.stop();
            } else {
                entry.controller.destroy();
            }
            entry.state++;
        }
    }

    private boolean removeFinished() {
        boolean removed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.activity();
            if (activity == null || !activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            moveTo(entry, DESTROYED);
            ShadowActivity shadow = shadowOf(activity);
            events.add("finished " + activity.getClass().getSimpleName()
                    + (entry.requestCode >= 0 || entry.caller == null ? " with result " + shadow.getResultCode() : ""));
            if (wasTop) {
                resumeTop();
            }
            deliverResult(entry, shadow.getResultCode(), shadow.getResultIntent());
            removed = true;
        }
        return removed;
    }

    private void resumeTop() {
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && top.activity() != null && !top.activity().isFinishing()) {
            moveTo(top, RESUMED);
        }
    }

    private void deliverResult(Entry entry, int resultCode, Intent data) {
        if (entry.requestCode >= 0 && entry.caller != null && !entry.caller.isDestroyed()) {
            shadowOf(entry.caller).receiveResult(entry.request, resultCode, data);
        }
    }
}
