package com.sellenix.nfcstartapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Drives the app under Robolectric as a person would: it starts the launcher, follows every
 * activity the app starts (results included), and performs user actions on the screen or dialog
 * in front. Used by the start (AppStart) and by the tests.
 */
public class AppDriver {
    /** One running screen of the app. */
    static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        Screen parent;
        int requestCode = -1;
    }

    final LinkedList<Screen> stack = new LinkedList<>();
    /** What the app started (screens and outside intents) and the toasts it showed, in order. */
    public final List<String> events = new ArrayList<>();
    /** Outside intents the app started (other apps, the browser, the dialler ...). */
    public final List<Intent> outside = new ArrayList<>();
    private int toastsSeen;
    private int eventsPrinted;

    /**
     * Starts the app from its launcher activity with NFC present and on, installed as signed with
     * the vendor's certificate (stubs/backend/vendor.cer, whose key signs the update).
     */
    public static AppDriver launch() {
        Application app = RuntimeEnvironment.getApplication();
        ArchivePackageManager.installSignedWith("stubs/backend/vendor.cer");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // A picked spinner item reaches the screen's listener with its view, as on a phone (Robolectric's
        // shortcut passes no view).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Pending.watchTasks();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver driver = new AppDriver();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName());
        driver.open(intent, null, -1);
        driver.settle();
        return driver;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.getLast().controller.get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Screen parent, int requestCode) {
        if (!stack.isEmpty()) {
            stack.getLast().controller.pause().stop();
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Screen screen = new Screen();
        screen.intent = intent;
        screen.parent = parent;
        screen.requestCode = requestCode;
        stack.add(screen);
        events.add("screen: " + type.getSimpleName());
        screen.controller = Robolectric.buildActivity(type, intent).setup();
    }

    /** Follows what the app started and closed until nothing changes. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Activity front = current();
            ShadowActivity.IntentForResult next = front == null ? null
                    : shadowOf(front).getNextStartedActivityForResult();
            if (next != null) {
                changed = true;
                Intent intent = next.intent;
                if (intent.getComponent() == null) {
                    android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication()
                            .getPackageManager().resolveActivity(new Intent(intent).setPackage(null), 0);
                    if (info != null && info.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    }
                }
                if (intent.getComponent() != null && intent.getComponent().getPackageName()
                        .equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    open(intent, stack.isEmpty() ? null : stack.getLast(), next.requestCode);
                } else {
                    outside.add(intent);
                    // as Intent.toString, with the whole data URI (toString shortens a content URI to "...")
                    events.add("outside: Intent { " + intent.toShortString(false, true, true, false) + " }");
                    if (next.requestCode >= 0) {
                        awaiting.add(next);
                    }
                }
            }
            Iterator<Screen> it = stack.descendingIterator();
            while (it.hasNext()) {
                Screen screen = it.next();
                Activity activity = screen.controller.get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    boolean wasFront = screen == stack.getLast();
                    if (!activity.isDestroyed()) {
                        if (wasFront) {
                            screen.controller.pause().stop();
                        }
                        screen.controller.destroy();
                    }
                    it.remove();
                    events.add("closed: " + activity.getClass().getSimpleName());
                    if (screen.parent != null && screen.requestCode >= 0 && stack.contains(screen.parent)) {
                        shadowOf(screen.parent.controller.get()).receiveResult(screen.intent,
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    if (wasFront && !stack.isEmpty()) {
                        stack.getLast().controller.restart().resume();
                    }
                    changed = true;
                    break;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    /** Waits until pending work is done: network calls, background tasks and timers. */
    public void waitIdle() {
        long end = System.currentTimeMillis() + 30_000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            settle();
            if (Pending.busy()) {
                sleep(20);
                continue;
            }
            Duration next = looper.getNextScheduledTaskTime();
            if (next.isZero() || next.toMillis() - SystemClock.uptimeMillis() > 120_000) {
                looper.idle();
                if (!Pending.busy() && looper.isIdle()) {
                    settle();
                    if (!Pending.busy()) {
                        return;
                    }
                }
                continue;
            }
            looper.runToNextTask();
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Whether the dialog shows over the screen in front (a dialog of a screen below does not). */
    boolean inFront(Dialog dialog) {
        if (!dialog.isShowing() || dialog.getWindow() == null) {
            return false;
        }
        android.content.Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == current()
                || current() == null && !((Activity) context).isDestroyed();
    }

    /** The roots in front: showing dialogs (latest first), a showing popup, then the screen. */
    List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (inFront(dialog)) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            roots.add(popup.getContentView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    /** The view with that R.id name (android:NAME for the platform's) in front, dialogs first. */
    public View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = idName.startsWith("android:")
                ? app.getResources().getIdentifier(idName.substring(8), "id", "android")
                : app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        for (View root : roots()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new IllegalStateException("no visible view " + idName + " on " + current());
    }

    /** Clicks the view; a disabled view takes no click, as under a finger (then false). */
    public boolean click(String idName) {
        View view = find(idName);
        if (!view.isEnabled()) {
            return false;
        }
        if (!view.performClick() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), view.getId());
        }
        settle();
        return true;
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        settle();
    }

    /** Picks the spinner (or list) item whose text is given, or the item at that index. */
    public void pick(String idName, String item) {
        AdapterView<?> list = (AdapterView<?>) find(idName);
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).equals(item)) {
                position = i;
            }
        }
        if (position < 0) {
            position = Integer.parseInt(item);
        }
        if (list instanceof android.widget.AbsSpinner) {
            list.setSelection(position);
        } else {
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()),
                    position, list.getItemIdAtPosition(position));
        }
        settle();
    }

    // ---- a finger on the screen: touches sent to the window that shows the view -------------

    /** Outside screens started for a result that no one has answered yet (a picture pick ...). */
    final List<ShadowActivity.IntentForResult> awaiting = new ArrayList<>();
    private long touchDown;
    private Bitmap frame;

    /**
     * Lets time pass while the finger rests or moves, drawing the view's window every 16 ms as the
     * screen does (scrolls and drag animations move on draws).
     */
    void pass(View view, long ms) {
        for (long left = ms; left > 0; left -= 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, left)));
            View root = view.getRootView();
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                root.draw(new Canvas(frame));
            }
        }
    }

    /** The centre of the view in its window. */
    static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** One touch event at (x, y) of the window that holds the view. */
    void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDown = now;
        }
        MotionEvent event = MotionEvent.obtain(touchDown, now, action, x, y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Puts a finger down at the first point, holds it, moves it to the second and lifts it. */
    void stroke(View view, float[] from, float[] to, long holdMs) {
        pass(view, 20);
        touch(view, MotionEvent.ACTION_DOWN, from[0], from[1]);
        if (holdMs > 0) {
            pass(view, holdMs);
        }
        for (int step = 1; step <= 10; step++) {
            pass(view, 20);
            touch(view, MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * step / 10,
                    from[1] + (to[1] - from[1]) * step / 10);
        }
        pass(view, 20);
        touch(view, MotionEvent.ACTION_UP, to[0], to[1]);
        pass(view, 1000);
        settle();
    }

    /** Touches the view (down and up at its centre), as a finger does; the view sees itself pressed. */
    public void tap(View view) {
        tap(view, centre(view));
    }

    /** Touches the window that holds the view at that point. */
    void tap(View view, float[] at) {
        pass(view, ViewConfiguration.getDoubleTapTimeout() + 20);   // apart from the last tap, as a person taps
        touch(view, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(view, MotionEvent.ACTION_UP, at[0], at[1]);
        settle();
    }

    public void tap(String idName) {
        tap(find(idName));
    }

    /** Touches the shown view whose text is given (e.g. a swipe-menu button without an id). */
    public void tapText(String text) {
        for (View root : roots()) {
            View view = withText(root, shown -> text.equals(String.valueOf(shown.getText())));
            if (view != null) {
                tap(view);
                return;
            }
        }
        throw new IllegalStateException("no visible text " + text + " on " + current());
    }

    /** Touches the link (a ClickableSpan) with that text in a shown text, at its middle, as a finger on it does. */
    public void link(String text) {
        for (View root : roots()) {
            TextView view = (TextView) withText(root, shown -> span(shown, text) != null);
            if (view != null) {
                Spanned spanned = (Spanned) view.getText();
                ClickableSpan span = span(view, text);
                int middle = (spanned.getSpanStart(span) + spanned.getSpanEnd(span)) / 2;
                Layout layout = view.getLayout();
                int line = layout.getLineForOffset(middle);
                int[] at = new int[2];
                view.getLocationInWindow(at);
                tap(view, new float[]{at[0] + view.getTotalPaddingLeft() - view.getScrollX() + layout.getPrimaryHorizontal(middle),
                        at[1] + view.getTotalPaddingTop() - view.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f});
                return;
            }
        }
        throw new IllegalStateException("no visible link " + text + " on " + current());
    }

    /** The ClickableSpan of the view's text that covers exactly that text, or null. */
    private static ClickableSpan span(TextView view, String text) {
        if (view.getText() instanceof Spanned) {
            Spanned spanned = (Spanned) view.getText();
            for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                if (text.equals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString())) {
                    return span;
                }
            }
        }
        return null;
    }

    private static View withText(View view, Predicate<TextView> match) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && match.test((TextView) view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row or cell at that position of a list or grid, scrolled into view. */
    View row(String idName, int position) {
        View list = find(idName);
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(position);
            pass(list, 20);
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForLayoutPosition(position);
            if (holder == null) {
                throw new IllegalStateException("no row " + position + " in " + idName);
            }
            return holder.itemView;
        }
        AdapterView<?> adapterView = (AdapterView<?>) list;
        adapterView.setSelection(position);
        pass(list, 20);
        return adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
    }

    /** Touches the row or cell at that position of a list or grid. */
    public void item(String idName, int position) {
        tap(row(idName, position));
    }

    /** Long-presses the cell at one position of a grid or list and drags it onto the cell at another. */
    public void drag(String idName, int from, int to) {
        View cell = row(idName, from);
        float[] start = centre(cell);
        float[] end = centre(row(idName, to));
        // a little past the target's centre, so the dragged cell's edge passes the target's edge
        end[0] += Math.signum(end[0] - start[0]) * cell.getWidth() / 4f;
        end[1] += Math.signum(end[1] - start[1]) * cell.getHeight() / 4f;
        // Frames come with the clock here, as on a screen: dragging past the list's edge scrolls
        // it on every frame, which must not run ahead of the finger.
        boolean paused = ShadowChoreographer.isPaused();
        ShadowChoreographer.setPaused(true);
        try {
            stroke(cell, start, end, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        } finally {
            ShadowChoreographer.setPaused(paused);
        }
        pass(cell, 32);
        settle();
    }

    /** Swipes the row at that position of a list from right to left (opens its swipe menu). */
    public void swipe(String idName, int position) {
        swipe(row(idName, position));
    }

    /** Swipes across the view from right to left (the next page of a pager). */
    public void swipe(View view) {
        float[] at = centre(view);
        float half = view.getWidth() * 0.4f;
        stroke(view, new float[]{at[0] + half, at[1]}, new float[]{at[0] - half, at[1]}, 0);
    }

    /** Answers the latest pending picture pick (ACTION_PICK / GET_CONTENT) with the file. */
    public void picture(File file) {
        for (int i = awaiting.size() - 1; i >= 0; i--) {
            Intent intent = awaiting.get(i).intent;
            if (Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
                awaiting.remove(i);
                shadowOf(current()).receiveResult(intent, Activity.RESULT_OK,
                        new Intent().setData(android.net.Uri.fromFile(file)));
                settle();
                return;
            }
        }
        throw new IllegalStateException("no picture pick pending on " + current());
    }

    /**
     * Opens a push notification as a click on it does: the app's activity (a name relative to the
     * app's package, e.g. jpush.BrowserActivity) in a new task, with the string extras given as
     * key, value pairs.
     */
    public void notification(String activity, String... extras) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, app.getPackageName() + "." + activity)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        open(intent, null, -1);
        settle();
    }

    /** KEY=VALUE|KEY=VALUE as key, value pairs (a value may hold '='). */
    static String[] pairs(String text) {
        List<String> pairs = new ArrayList<>();
        for (String pair : text.isEmpty() ? new String[0] : text.split("\\|")) {
            pairs.add(pair.substring(0, pair.indexOf('=')));
            pairs.add(pair.substring(pair.indexOf('=') + 1));
        }
        return pairs.toArray(new String[0]);
    }

    // ---- NFC: a tag held to the phone (tags: stubs/nfc/TagStandIn) ---------------------------

    /**
     * Holds the tag with that UID (hex) to the phone, after putting the NDEF content on it when
     * given (a URI record when it has "://", else a text record). Android's NFC service builds
     * the NDEF, TECH and TAG intents (EXTRA_TAG, EXTRA_ID, EXTRA_NDEF_MESSAGES) and hands the first
     * taken to the screen in front when it enabled foreground dispatch, through its PendingIntent;
     * otherwise to the app screen whose manifest filter takes it; otherwise to none.
     */
    public void tapTag(String uidHex, String content) {
        Application app = RuntimeEnvironment.getApplication();
        nfc.TagStandIn stored = nfc.TagStandIn.get(uidHex);
        if (content != null) {
            stored.put(new NdefMessage(content.contains("://") ? NdefRecord.createUri(content)
                    : NdefRecord.createTextRecord("en", content)));
        }
        Tag tag = stored.tap();
        NdefMessage message = stored.isNdef(0) ? stored.ndefRead(0) : null;
        Intent ndef = null;
        if (message != null) {
            NdefRecord first = message.getRecords()[0];
            ndef = first.toUri() != null ? new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, first.toUri())
                    : first.toMimeType() != null ? new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType(first.toMimeType()) : null;
        }
        Intent[] intents = {ndef, new Intent(NfcAdapter.ACTION_TECH_DISCOVERED), new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)};
        for (Intent intent : intents) {
            if (intent != null) {
                intent.putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, tag.getId());
                if (message != null) {
                    intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
                }
            }
        }
        events.add("tag: " + uidHex + (message == null ? "" : " " + message.getRecords()[0]));
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(app));
        if (current() != null && adapter.getEnabledActivity() == current() && adapter.getIntent() != null) {
            IntentFilter[] filters = adapter.getFilters();
            String[][] techLists = adapter.getTechLists();
            Intent taken = ndef != null && filterMatch(ndef, filters, techLists != null) ? ndef
                    : techMatch(tag, techLists) ? intents[1]
                    : filterMatch(intents[2], filters, techLists != null) ? intents[2] : null;
            if (taken != null) {
                Intent sent = new Intent(shadowOf(adapter.getIntent()).getSavedIntent());
                sent.fillIn(taken, 0);
                deliver(sent);
                return;
            }
        }
        for (Intent intent : intents) {
            android.content.pm.ResolveInfo info = intent == null ? null : app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
                deliver(intent.setClassName(app, info.activityInfo.name));
                return;
            }
        }
        events.add("tag: no screen takes it");
    }

    /** As Android's NFC dispatch: a filter matches, or there are neither filters nor tech lists. */
    private static boolean filterMatch(Intent intent, IntentFilter[] filters, boolean hasTechLists) {
        if (filters == null) {
            return !hasTechLists;
        }
        for (IntentFilter filter : filters) {
            if (filter.match(RuntimeEnvironment.getApplication().getContentResolver(), intent, false, "nfc") >= 0) {
                return true;
            }
        }
        return false;
    }

    /** As Android's NFC dispatch: the tag has every tech of one of the lists. */
    private static boolean techMatch(Tag tag, String[][] techLists) {
        if (techLists != null) {
            for (String[] techs : techLists) {
                if (Arrays.asList(tag.getTechList()).containsAll(Arrays.asList(techs))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the intent's screen, or hands it to the one in front through onNewIntent (single top). */
    private void deliver(Intent intent) {
        Activity front = current();
        int launchMode;
        try {
            launchMode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (front != null && front.getClass().getName().equals(intent.getComponent().getClassName())
                && (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
            events.add("new intent: " + front.getClass().getSimpleName());
            stack.getLast().controller.newIntent(intent);
        } else {
            open(intent, stack.isEmpty() ? null : stack.getLast(), -1);
        }
        settle();
    }

    /** Presses back on the dialog or screen in front. */
    public void back() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (inFront(dialogs.get(i))) {
                dialogs.get(i).onBackPressed();
                settle();
                return;
            }
        }
        Activity activity = current();
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        settle();
    }

    /** Saves a picture of the screen, with the dialog in front drawn over it. */
    public void screenshot(File file) throws IOException {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        List<View> roots = roots();
        if (roots.size() > 1) {
            View top = roots.get(0);
            canvas.drawARGB(100, 0, 0, 0);
            canvas.save();
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** New toasts since the last call, in order. */
    public List<String> newToasts() {
        List<String> texts = new ArrayList<>();
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            String text = ReflectionHelpers.getField(Shadow.extract(toasts.get(i)), "text");
            texts.add(text);
            events.add("toast: " + text);
        }
        toastsSeen = toasts.size();
        return texts;
    }

    /** The visible texts of the views in front (dialogs first). */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The current screen, its visible texts, its web views' URLs and what was started or shown since last time. */
    public String describe() {
        newToasts();
        StringBuilder out = new StringBuilder();
        out.append("screen: ").append(current() == null ? "(none: the app closed)" : current().getClass().getSimpleName()).append('\n');
        for (String text : texts()) {
            out.append("  text: ").append(text.replace('\n', ' ')).append('\n');
        }
        for (View root : roots()) {
            WebView web = LaunchTest.findWeb(root);
            if (web != null && web.isShown()) {
                out.append("  web: ").append(shadowOf(web).getLastLoadedUrl()).append('\n');
            }
        }
        for (int i = eventsPrinted; i < events.size(); i++) {
            out.append("  event: ").append(events.get(i)).append('\n');
        }
        eventsPrinted = events.size();
        return out.toString();
    }

    /**
     * Performs the actions, separated by ';': click:ID, type:ID=text, pick:ID=item, tap:ID,
     * tapText:TEXT, link:TEXT, item:ID=N, drag:ID=N>M, swipe:ID[=N], picture:FILE, notify:CLASS=KEY=VALUE|..., tag:UID[=CONTENT], back, wait,
     * shot:FILE.png, print.
     */
    public void run(String actions, StringBuilder out) throws IOException {
        for (String raw : actions.split(";")) {
            String action = raw.trim();
            if (action.isEmpty()) {
                continue;
            }
            String verb = action.contains(":") ? action.substring(0, action.indexOf(':')) : action;
            String arg = action.contains(":") ? action.substring(action.indexOf(':') + 1) : "";
            String key = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
            String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
            out.append("> ").append(action).append('\n');
            switch (verb) {
                case "click": if (!click(key)) out.append("  ").append(action).append(": disabled, nothing happens\n"); break;
                case "type": type(key, value.startsWith("sms:") ? cn.smssdk.SMSSDK.lastCode(value.substring(4)) : value); break;
                case "pick": pick(key, value); break;
                case "tap": tap(key); break;
                case "tapText": tapText(arg); break;
                case "link": link(arg); break;
                case "item": item(key, Integer.parseInt(value)); break;
                case "drag": drag(key, Integer.parseInt(value.split(">")[0]), Integer.parseInt(value.split(">")[1])); break;
                case "swipe": if (value.isEmpty()) swipe(find(key)); else swipe(key, Integer.parseInt(value)); break;
                case "picture": picture(new File(arg)); break;
                case "notify": notification(key, pairs(value)); break;
                case "back": back(); break;
                case "wait": waitIdle(); break;
                case "shot": screenshot(new File(arg)); break;
                case "print": out.append(describe()); break;
                case "tag": tapTag(key, arg.contains("=") ? value : null); break;
                default: throw new IllegalArgumentException("unknown action " + action);
            }
        }
    }
}
