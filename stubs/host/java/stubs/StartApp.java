/*
 * The start: does the phone's part and no more. It starts the store stand-in, launches the app's
 * launcher activity under Robolectric, lets its tasks finish, starts each activity the app asks
 * for as Android would, and prints the screen the app lands on. Run: mvn -q test -Dtest=StartApp
 * (its name matches none of surefire's test patterns, so mvn test skips it).
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnetix.ebook.gui.SplashScreen;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StoreServer store = new StoreServer();
		try {
			System.out.println(describe(launch()));
		} finally {
			store.stop();
		}
	}

	/** Starts the launcher activity and follows the app from there; returns the screen it lands on. */
	public static Activity launch() throws Exception {
		return follow(Robolectric.setupActivity(SplashScreen.class));
	}

	/** Lets the app's tasks finish and starts each activity it asks for; returns the last one. */
	public static Activity follow(Activity screen) throws Exception {
		settle();
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next).setup().get();
			settle();
		}
		return screen;
	}

	/** Waits for the AsyncTasks queued so far, then runs what they handed to the main thread. */
	public static void settle() throws Exception {
		for (int i = 0; i < 2; i++) {
			FutureTask<Void> marker = new FutureTask<Void>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(marker);
			marker.get(60, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The activity's name and the texts (or hints) of its visible views. */
	public static String describe(Activity screen) {
		StringBuilder out = new StringBuilder(screen.getClass().getName());
		collectTexts(screen.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collectTexts(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
			if (text != null && text.length() > 0) {
				out.append("\n  ").append(text);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
