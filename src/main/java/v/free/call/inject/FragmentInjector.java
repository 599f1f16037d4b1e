package v.free.call.inject;

import androidx.fragment.app.Fragment;

public class FragmentInjector {

    // Nothing in the app declares injectable members, so there is nothing to inject yet.
    public static void inject(Fragment fragment) {
    }
}
