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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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

    /** The view with that R.id name in front, looked up in dialogs first. */
    public View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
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
     * Performs the actions, separated by ';': click:ID, type:ID=text, pick:ID=item, back, wait,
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
                case "click": click(key); break;
                case "type": type(key, value); break;
                case "pick": pick(key, value); break;
                case "back": back(); break;
                case "wait": waitIdle(); break;
                case "shot": screenshot(new File(arg)); break;
                case "print": out.append(describe()); break;
                default: throw new IllegalArgumentException("unknown action " + action);
            }
        }
    }
}
