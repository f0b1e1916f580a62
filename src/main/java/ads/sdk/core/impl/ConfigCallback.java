package ads.sdk.core.impl;

import android.content.Context;
import android.util.Log;

import com.mellero.unity.ads.AdsManager;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Receives the fetched config. A valid one is cached in adsConfig.txt for the next launch; when
 * init found no cached config, it is also applied now and its splash shown. On a first run a
 * failed fetch leaves ads off.
 */
public class ConfigCallback implements Callback {
    public final AdsManager manager;

    public ConfigCallback(AdsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d("AdsUnity", "config failed " + e);
        apply(null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String config = response.isSuccessful() ? response.body().string() : null;
        Log.d("AdsUnity", "config answered " + response.code());
        response.close();
        apply(config);
    }

    /**
     * Runs on the UI thread, as the networks want one thread.
     */
    public void apply(final String config) {
        AdsManager.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsSetting setting = new AdsSetting();
                if (config != null) {
                    try {
                        // A cached config is in use already: the answer is only checked and stored.
                        if (manager.configLoaded) {
                            new JSONObject(config);
                        } else {
                            setting = AdsSetting.parse(config);
                        }
                        FileOutputStream fos = AdsManager.unityActivity.openFileOutput("adsConfig.txt", Context.MODE_PRIVATE);
                        fos.write(config.getBytes("utf-8"));
                        fos.close();
                    } catch (Exception ex) {
                        Log.d("AdsUnity", "no config in the answer " + ex);
                    }
                }
                if (manager.configLoaded) return;
                manager.adsConfig = setting;
                if (setting.enabled) {
                    setting.showSplash();
                } else {
                    AdsManager.adsHandler.sendAction("SplashComplete");
                }
            }
        });
    }
}
