package zennotec.launcher.jarvis.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * A list of Strings saved under a key, as a JSON array in the "Mypref" preferences.
 */
public class ArrayHelper {

    private final SharedPreferences preferences;

    public ArrayHelper(Context context) {
        preferences = context.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
    }

    /** The saved list, empty when nothing is saved under key. */
    public ArrayList<String> getArray(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        } catch (JSONException e) {
            // an unreadable value counts as empty
        }
        return list;
    }

    public boolean saveArray(String key, ArrayList<String> list) {
        return preferences.edit().putString(key, new JSONArray(list).toString()).commit();
    }
}
