package ads.sdk.core.impl.ui;

import android.app.Fragment;
import android.os.Bundle;

import com.mellero.unity.ads.AdsManager;

/**
 * Asks the system for the permissions named in its "PermissionNames" argument, and removes
 * itself once the answer comes.
 */
public class PermissionFragment extends Fragment {
    public AdsManager.PermissionCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getArguments().getStringArray("PermissionNames"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
