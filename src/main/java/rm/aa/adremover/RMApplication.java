package rm.aa.adremover;

import config.AdConfig;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;

public class RMApplication extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();
        AdConfig adConfig = AdConfig.getInstance();
        try {
            // Read the encoded asset, decode it and load its JSON array of entries into the config
            InputStream inputStream = getAssets().open(Strings.Decoder.decode("i4mO\n", "6urol5+GLCg=\n"));
            StringBuffer stringBuffer = new StringBuffer();
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    stringBuffer.append(readLine);
                }
                inputStream.close();
            }
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                String json = Strings.Decoder.decode(stringBuffer.toString(), Strings.Decoder.decode("TEoDVoTg3sFuQC8f\n", "JAd6IvSss4M=\n"));
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    adConfig.pages.add(jsonArray.getString(i));
                }
            }
        } catch (Exception e) {
            Log.w(Strings.Decoder.decode("1lk5\n", "rDNBpQ7wFGU=\n"), Strings.Decoder.decode("GHE/xemYSJ5Ue2Q=\n", "dB5eocn5LO0=\n") + e);
            e.printStackTrace();
        }
        registerActivityLifecycleCallbacks(new lifecycle.ActivityCallbacks());
    }
}
