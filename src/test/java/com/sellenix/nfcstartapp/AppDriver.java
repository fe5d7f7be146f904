package com.sellenix.nfcstartapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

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

    /** Starts the app from its launcher activity with NFC present and on. */
    public static AppDriver launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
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
                    intent.setPackage(null);
                    android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication()
                            .getPackageManager().resolveActivity(intent, 0);
                    if (info != null && info.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    }
                }
                if (intent.getComponent() != null && intent.getComponent().getPackageName()
                        .equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    open(intent, stack.isEmpty() ? null : stack.getLast(), next.requestCode);
                } else {
                    outside.add(intent);
                    events.add("outside: " + intent);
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
        return current() == null || !(context instanceof Activity) || context == current();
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

    public void click(String idName) {
        View view = find(idName);
        if (!view.performClick() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), view.getId());
        }
        settle();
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

    /** Lets time pass (timers, frames, animations) while the finger rests or moves. */
    void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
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
        pass(20);
        touch(view, MotionEvent.ACTION_DOWN, from[0], from[1]);
        if (holdMs > 0) {
            pass(holdMs);
        }
        for (int step = 1; step <= 10; step++) {
            pass(20);
            touch(view, MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * step / 10,
                    from[1] + (to[1] - from[1]) * step / 10);
        }
        pass(20);
        touch(view, MotionEvent.ACTION_UP, to[0], to[1]);
        pass(1000);
        settle();
    }

    /** Touches the view (down and up at its centre), as a finger does; the view sees itself pressed. */
    public void tap(View view) {
        pass(20);
        float[] at = centre(view);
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
            View view = withText(root, text);
            if (view != null) {
                tap(view);
                return;
            }
        }
        throw new IllegalStateException("no visible text " + text + " on " + current());
    }

    private static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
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
            pass(20);
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForLayoutPosition(position);
            if (holder == null) {
                throw new IllegalStateException("no row " + position + " in " + idName);
            }
            return holder.itemView;
        }
        AdapterView<?> adapterView = (AdapterView<?>) list;
        adapterView.setSelection(position);
        pass(20);
        return adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
    }

    /** Touches the row or cell at that position of a list or grid. */
    public void item(String idName, int position) {
        tap(row(idName, position));
    }

    /** Long-presses the cell at one position of a grid or list and drags it onto the cell at another. */
    public void drag(String idName, int from, int to) {
        View cell = row(idName, from);
        stroke(cell, centre(cell), centre(row(idName, to)),
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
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

    /** The current screen, its visible texts and what was started or shown since last time. */
    public String describe() {
        newToasts();
        StringBuilder out = new StringBuilder();
        out.append("screen: ").append(current() == null ? "(none: the app closed)" : current().getClass().getSimpleName()).append('\n');
        for (String text : texts()) {
            out.append("  text: ").append(text.replace('\n', ' ')).append('\n');
        }
        for (int i = eventsPrinted; i < events.size(); i++) {
            out.append("  event: ").append(events.get(i)).append('\n');
        }
        eventsPrinted = events.size();
        return out.toString();
    }

    /**
     * Performs the actions, separated by ';': click:ID, type:ID=text, pick:ID=item, tap:ID,
     * tapText:TEXT, item:ID=N, drag:ID=N>M, swipe:ID[=N], picture:FILE, back, wait, shot:FILE.png,
     * print.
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
                case "click": click(key); break;
                case "type": type(key, value); break;
                case "pick": pick(key, value); break;
                case "tap": tap(key); break;
                case "tapText": tapText(arg); break;
                case "item": item(key, Integer.parseInt(value)); break;
                case "drag": drag(key, Integer.parseInt(value.split(">")[0]), Integer.parseInt(value.split(">")[1])); break;
                case "swipe": if (value.isEmpty()) swipe(find(key)); else swipe(key, Integer.parseInt(value)); break;
                case "picture": picture(new File(arg)); break;
                case "back": back(); break;
                case "wait": waitIdle(); break;
                case "shot": screenshot(new File(arg)); break;
                case "print": out.append(describe()); break;
                default: throw new IllegalArgumentException("unknown action " + action);
            }
        }
    }
}
