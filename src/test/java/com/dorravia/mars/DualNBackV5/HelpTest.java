/*
 * Checks that the menu's Help button opens Help titled Help. The web view loads the French page
 * under a French default locale and the English page under the others. Both asset pages must exist
 * and contain an h1 heading.
 */
package com.dorravia.mars.DualNBackV5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * The default Locale is JVM-wide, so it is saved here and put back after each test.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    private String helpPageOn(Locale locale) {
        // The locale is set before the menu and Help are built, so it is in place when Help picks
        // its page.
        Locale.setDefault(locale);
        Choix menu = Robolectric.buildActivity(Choix.class).setup().get();
        menu.findViewById(R.id.help).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
        assertEquals("Help", help.getSupportActionBar().getTitle());
        return shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void helpPageFollowsTheDeviceLanguage() throws Exception {
        assertEquals("file:///android_asset/nback_fr.html", helpPageOn(Locale.FRANCE));
        assertEquals("file:///android_asset/nback.html", helpPageOn(Locale.US));
        // German has no page of its own and gets the English one.
        assertEquals("file:///android_asset/nback.html", helpPageOn(Locale.GERMANY));
        for (String page : new String[] {"nback.html", "nback_fr.html"}) {
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(page)) {
                // The pages are read as UTF-8 so the French text decodes; only the presence of an
                // h1 tag is checked.
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h1>"));
            }
        }
    }
}
