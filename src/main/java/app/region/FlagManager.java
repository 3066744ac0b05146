/*
 * Supplies country display names and flag images for region codes from a lazily built singleton.
 * Construction parses the raw countries XML once into a map from code to name. Flag bitmaps are
 * decoded from the flag asset folder on demand and cached by code. The SMART image is the fallback
 * for empty or missing codes, and a theme icon, when one is set, replaces it.
 */
package app.region;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.Nullable;

import app.config.ThemeResources;
import com.mideza.vpnspace.zentetro.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlagManager {
    private static FlagManager instance;
    private Context context = null;
    private Map<String, String> countryNames = null;
    private Map<String, Bitmap> flagCache = null;

    private FlagManager(Context context) {
        this.context = context;
        loadCountries();
    }

    public static String getSmartName(Context context) {
        return context.getString(R.string.SMART);
    }

    private Bitmap loadSmartFlag() {
        // A failed load is not cached, so the asset is tried again on every later call.
        if (flagCache.containsKey("SMART")) {
            return flagCache.get("SMART");
        }
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream inputStream = am.open("flag" + "/" + "SMART" + ".png");
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            flagCache.put("SMART", bitmap);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    public static synchronized FlagManager getInstance(Context context) {
        if (context == null) return null;
        if (instance == null) {
            instance = new FlagManager(context);
        }
        return instance;
    }

    private void loadCountries() {
        countryNames = new HashMap<>();

        final Resources resources = context.getResources();
        final String packageName = context.getPackageName();

        InputStream ins = resources.openRawResource(R.raw.countries);
        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(ins, null);

            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("country")) {
                    // Attribute 1 holds a resource reference. The part after the first slash is
                    // used as the string name, so "@string/abc" looks up abc. A value with no
                    // slash is used whole.
                    String fullName = parser.getAttributeValue(1);
                    int index = fullName.indexOf('/');
                    String nameId = fullName.substring(index + 1);

                    // getIdentifier returns 0 for an unknown name, and getText(0) then throws, so
                    // such countries are skipped, as are countries whose name is empty.
                    int strId = resources.getIdentifier(nameId, "string", packageName);
                    String countryName = "";
                    try {
                        countryName = resources.getText(strId).toString();
                    } catch (Resources.NotFoundException ex) {
                        continue;
                    }
                    if (TextUtils.isEmpty(countryName)) {
                        continue;
                    }

                    // Attribute 0, the region code, is the key; if a code repeats, the last name
                    // read is kept.
                    countryNames.put(parser.getAttributeValue(0), countryName);
                }
            }
        } catch (XmlPullParserException e) {
            // A parse or read error ends parsing but keeps the countries read so far.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        flagCache = new HashMap<>();
    }

    public Bitmap getFlag(String countryShortName) {
        // The theme icon is decoded fresh on every call and is never cached; -1 means no theme
        // icon is set.
        if (TextUtils.equals(countryShortName, "SMART")
                && ThemeResources.getFlagIconRes() != -1) {
            return BitmapFactory.decodeResource(context.getResources(),
                    ThemeResources.getFlagIconRes());
        }

        if (TextUtils.isEmpty(countryShortName)) {
            return loadSmartFlag();
        }

        if (flagCache.containsKey(countryShortName)) {
            return flagCache.get(countryShortName);
        }

        AssetManager am = context.getResources().getAssets();
        try {
            InputStream inputStream = am.open("flag" + "/" + countryShortName + ".png");
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            flagCache.put(countryShortName, bitmap);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset falls back to the SMART flag, which may itself be
            // null.
            return loadSmartFlag();
        }
    }

    public String getCountryName(String countryShortName) {
        if (countryNames.containsKey(countryShortName)) {
            return countryNames.get(countryShortName);
        }
        // Also returned for a null code and for codes dropped during parsing.
        return "Unknown Region";
    }
}
