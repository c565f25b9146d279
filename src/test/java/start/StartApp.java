package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import app.support.SingletonReset;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.HomeActivity;
import lemmy.LemmyStandIn;

/**
 * The program's start (README "Start:"): the stand-in Lemmy server with its seed data, the real
 * LemmyApplication (Robolectric boots it from the manifest), the app's instance setting pointed at
 * the stand-in, then the launcher HomeActivity, followed to the first screen it opens. Prints the
 * visible texts of that screen (also in target/start/first-screen.txt) and saves it as
 * target/start/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // Conscrypt breaks the JDK's TLS (EC curves) that reaches the stand-in
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static LemmyStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LemmyStandIn.start(0);
        server.seed();
    }

    /** As the instance sheet does when a logged-out user enters an instance. */
    public static void pointInstanceAtStandIn() {
        AccountSingleton a = AccountSingleton.getInstance();
        a.updateSession(a.getId(), a.getName(), a.getTitle(), a.getJwt(), server.host(), a.getActorId(), true);
        SingletonReset.resetAll(true);
    }

    /** HomeActivity as the launcher starts it, followed to the activity it opens. */
    public static Activity launch() {
        // Frames only as the clock moves (settle), so the screens' endless animations cannot hold
        // the looper forever.
        ShadowChoreographer.setPaused(true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Not made visible: its splash stays on screen for as long as the app runs (the next
        // activity covers it), so its window never finishes a frame.
        Activity home = Robolectric.buildActivity(HomeActivity.class, launcher).create().start().resume().get();
        settle(() -> false, 300);
        return follow(home);
    }

    /** Builds and shows the activity that the given one started last. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return from;
        try {
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity shown = Robolectric.buildActivity(c, next).setup().get();
            settle(() -> false, 300);
            return shown;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and lets the app's background threads work) until done or timeout. */
    public static boolean settle(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return done.getAsBoolean();
    }

    /** The first text view under a view whose text contains the text, or null. */
    public static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The visible texts under a view, one a line, indented by depth. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, 0, out);
        return out.toString();
    }

    private static void texts(View v, int depth, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        if (text != null && text.toString().trim().length() > 0) {
            out.append("  ".repeat(depth)).append(text.toString().trim().replace('\n', ' '))
                    .append("  [").append(v.getClass().getSimpleName()).append("]\n");
            depth++;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), depth, out);
        }
    }

    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void show() throws Exception {
        pointInstanceAtStandIn();
        Activity first = launch();
        File png = screenshot(first, new File("target/start/first-screen.png"));
        String shown = "Lemmy stand-in at https://" + server.host() + "; first screen: "
                + first.getClass().getSimpleName() + " (" + png + ")\n" + texts(first.getWindow().getDecorView());
        Files.write(new File("target/start/first-screen.txt").toPath(), shown.getBytes(StandardCharsets.UTF_8));
        System.out.println(shown);
    }
}
