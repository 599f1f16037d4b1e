/*
 * DialogFragment with no behaviour of its own, for dialogs to extend.
 */
package v.free.call.base.widget;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
