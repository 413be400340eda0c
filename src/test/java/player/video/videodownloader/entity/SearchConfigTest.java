/*
 * Checks SearchConfig.parse against one JSON list in three states: plugin app absent with a fresh
 * install, install two days old, and plugin app installed. Each state compares the visible items'
 * short names, their messages and flags, and which pair of search texts is used. A last parse
 * shows that a malformed item fails the whole list.
 */
package player.video.videodownloader.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import player.video.videodownloader.App;

/** The plugin list's rules: which items show, their messages and the empty-list texts. */
@RunWith(RobolectricTestRunner.class)
public class SearchConfigTest {
    /**
     * Items a, b and c always show; "inverted" has only inv set, and "later" adds th 1. dmsg names
     * a top-level key: "sure" resolves to its text, while a missing key and a key with an empty
     * value both give a null message. The flag ia sets isAudio and ii sets isImage.
     */
    private static final String LIST = "{\"apps\":\"com.example.plugin\",\"isearch\":\"IS\",\"istr\":\"IT\","
            + "\"dsearch\":\"DS\",\"dstr\":\"DT\",\"sure\":\"Open it?\",\"blank\":\"\",\"list\":["
            + "{\"u\":\"http://a.example\",\"t\":\"A\",\"dmsg\":\"sure\",\"ia\":1},"
            + "{\"u\":\"http://b.example\",\"dmsg\":\"absent\",\"ii\":1},{\"u\":\"http://c.example\",\"dmsg\":\"blank\"},"
            + "{\"u\":\"http://inverted.example\",\"inv\":1},{\"u\":\"http://later.example\",\"inv\":1,\"th\":1}]}";

    private static String urls(SearchConfig config) {
        StringBuilder urls = new StringBuilder();
        for (MediaOption item : config.items) {
            urls.append(item.url.substring(7, item.url.indexOf('.'))).append(' ');
        }
        return urls.toString().trim();
    }

    @Test
    public void parseRules() throws Exception {
        // the plugin app is not installed and it was installed just now
        SearchConfig config = SearchConfig.parse(LIST);
        assertEquals("a b c", urls(config));
        // With the plugin app absent, searchText comes from dstr and searchHint from dsearch.
        assertEquals("DT", config.searchText);
        assertEquals("DS", config.searchHint);
        MediaOption a = config.items.get(0);
        assertEquals("Open it?", a.message);
        assertTrue(a.isAudio);
        assertTrue(config.items.get(1).isImage);
        assertNull(config.items.get(1).message);
        assertNull(config.items.get(2).message);
        assertFalse(config.items.get(2).isAudio);

        // an inverted item with a threshold shows once that many days have passed since install
        App.getPreferences().edit().putLong("installedTimeInMills", System.currentTimeMillis() - 3 * 3600000L).commit();
        // Three hours after install is below the one-day threshold, so "later" stays hidden.
        assertEquals("a b c", urls(SearchConfig.parse(LIST)));
        App.getPreferences().edit().putLong("installedTimeInMills", System.currentTimeMillis() - 2 * 86400000L).commit();
        // Two days passes the threshold, so "later" shows, while "inverted", which has no
        // threshold, still does not.
        assertEquals("a b c later", urls(SearchConfig.parse(LIST)));

        // with the plugin app installed every inverted item shows, with the installed texts
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.example.plugin";
        // Robolectric's shadow package manager makes the package named under "apps" appear
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
        config = SearchConfig.parse(LIST);
        assertEquals("a b c inverted later", urls(config));
        assertEquals("IT", config.searchText);
        assertEquals("IS", config.searchHint);

        try {
            // An item without a "u" url makes parse throw JSONException instead of skipping that
            // item.
            SearchConfig.parse("{\"list\":[{\"t\":\"no url\"}]}");
            fail();
        } catch (JSONException expected) {
        }
    }
}
