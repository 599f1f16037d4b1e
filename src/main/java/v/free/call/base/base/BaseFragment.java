/*
 * Fragment with no behaviour of its own, for screens to extend.
 */
package v.free.call.base.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
