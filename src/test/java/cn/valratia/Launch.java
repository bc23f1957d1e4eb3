/*
 * Drives the app headlessly from system properties. launch() builds the first intent, and open()
 * builds each activity between two createServices() passes followed by a settle(). Each click may
 * hand control over to the activity it started, and print() walks the final view tree.
 */
package cn.valratia;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: mvn -q test -Dtest=Launch [-Dactivity=class] [-Dextras=k=v,...] [-Dclicks=id,id] [-Duser=ID].
 * Starts the stub API server before the application (LaunchApplication), opens the activity
 * (default: the manifest's launcher) and creates the services it starts, clicks the ids in turn
 * (following the screens they open), then prints the visible views and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", application = LaunchApplication.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        // An absent or empty user skips login; a non-numeric one throws NumberFormatException.
        String user = System.getProperty("user", "");
        if (!user.isEmpty()) {
            StubApi.login(Long.parseLong(user));
        }
        Context app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        if (intent == null) {
            throw new IllegalStateException("the manifest has no launcher: name one with -Dactivity");
        }
        for (String kv : System.getProperty("extras", "").split(",")) {
            if (kv.contains("=")) {
                // Splits at the first '=', so "url=a=b" gives key url and value "a=b"; pieces
                // without '=' are skipped.
                String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
                // Up to nine digits always fits an int: "42" becomes int 42, while "1234567890"
                // stays a String; "true" and "false" become booleans.
                if (v.matches("-?\\d{1,9}")) {
                    intent.putExtra(k, Integer.parseInt(v));
                } else if (v.equals("true") || v.equals("false")) {
                    intent.putExtra(k, Boolean.parseBoolean(v));
                } else {
                    intent.putExtra(k, v);
                }
            }
        }
        Activity activity = open(intent);
        for (String id : System.getProperty("clicks", "").split(",")) {
            if (!id.isEmpty()) {
                // getIdentifier answers 0 for an unknown id name.
                activity.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())).performClick();
                settle();
                // Only the first activity a click started is followed, and later clicks go to that
                // new activity.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    activity = open(next);
                }
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        print(root, "");
        // The bitmap takes the decor view's laid-out size, about 360x640 dp by the config
        // qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Activity open(Intent intent) throws Exception {
        // The intent needs an explicit component; both the launcher lookup and setClassName give
        // one.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The first pass creates services started before this screen, for example by the
        // application or by the last screen; the second pass creates those started while setup()
        // ran the activity up to resumed.
        createServices();
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        createServices();
        settle();
        return activity;
    }

    /** Creates the services the app started. */
    private void createServices() throws Exception {
        // Drains the queue of started services, giving each a new instance and one start command
        // with flags 0 and start id 1.
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s).create().startCommand(0, 1);
        }
    }

    /** Lets the requests the screen made answer. */
    private void settle() throws InterruptedException {
        // The deadline is fixed when settle is called, so the predicate turns true 1500 ms later.
        long end = System.currentTimeMillis() + 1500;
        StubApi.await(() -> System.currentTimeMillis() > end);
    }

    private void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // For views whose id has no resource entry, getResourceEntryName throws, and they
            // print with no id.
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Exception ignored) {
        }
        // A line reads, for example, TextView #title "Hello", indented two spaces per level.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
