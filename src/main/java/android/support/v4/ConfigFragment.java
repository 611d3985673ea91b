/*
 * Holds a fragment's JSON config. Built with a config key, it loads the config through AppHelper
 * once the view exists and writes it back on saveConfig. Built from a JSONObject, the config is
 * set at construction and never persisted, since configKey stays null. Loads go through setConfig,
 * so subclasses that override it see each one.
 */
package android.support.v4;

import android.os.Bundle;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigFragment extends BaseFragment {
    public JSONObject config;
    private String configKey;

    protected ConfigFragment(int layoutId, String configKey){
        super(layoutId);
        this.configKey = configKey;
    }

    protected ConfigFragment(int layoutId, JSONObject config){
        super(layoutId);
        this.configKey = null;
        // Calls the overridable setConfig from the constructor; BaseCaleidoFragment's version only
        // rebinds once listView exists, which it does not yet.
        setConfig(config);
    }

    public void setConfig(JSONObject config){
        // A null config is replaced by createDefaultConfig, an empty object unless overridden.
        this.config = config == null ? createDefaultConfig() : config;
    }

    public final void saveConfig(){
        if(configKey != null){
            AppHelper.saveJson(getContext(), config, configKey, "conf", SharedOptions.offline);
        }
    }



    public JSONObject createDefaultConfig(){
        return new JSONObject();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            if(configKey != null){
                // A JSONException shows its message and keeps the previous config; the null check
                // below still covers a config that was never set.
                setConfig(AppHelper.loadJson(getContext(), configKey, "conf", SharedOptions.offline));
            }
        } catch (JSONException e) {
            AppHelper.showErrorText(getContext(), e.getMessage());
        }
        if(config == null){
            setConfig(new JSONObject());
        }
    }

}
