/*
 * Prints a text outline of the app's first screen. It registers MediaStoreProvider, starts
 * SplashActivity and follows the intent it starts into SplashActivity2. It then calls
 * onNetworkChange and idles the main looper before walking the window's view tree.
 */
package tools.soft.videomesephotonikale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.MediaStoreProvider;
import tools.soft.videomesephotonikale.aaaaaaa.activities.SplashActivity;
import tools.soft.videomesephotonikale.aaaaaaa.activities.SplashActivity2;

/**
 * The README's start: runs the launcher in its host and prints what the first screen shows. Not
 * part of the test suite (surefire's default names leave it out); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // The stub is registered under the "media" authority before any activity starts, so media
        // queries made during startup reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        SplashActivity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SplashActivity2.class.getName(), next.getComponent().getClassName());
        SplashActivity2 screen = Robolectric.buildActivity(SplashActivity2.class, next).setup().get();
        // Called directly; the idle that follows runs whatever it posts.
        screen.onNetworkChange();
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder shown = new StringBuilder("First screen: " + screen.getClass().getSimpleName() + "\n");
        describe(screen.getWindow().getDecorView(), false, shown);
        System.out.println(shown);
    }

    /**
     * Skips an invisible view together with its whole subtree. A non-empty TextView is tagged as a
     * button when it, or any ancestor, is clickable or is a Button, because the flag is passed
     * down to children. A label inside a clickable layout therefore prints as "[button]".
     */
    private static void describe(View view, boolean inButton, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean button = inButton || view.isClickable() || view instanceof Button;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append(button ? "  [button] " : "  [text]   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), button, shown);
            }
        }
    }
}
