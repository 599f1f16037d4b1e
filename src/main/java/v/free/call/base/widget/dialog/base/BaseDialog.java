/*
 * Base for dialogs shown over a fragment activity: a subclass supplies its layout and root view
 * and fills in initViews and bindPrize.
 */
package v.free.call.base.widget.dialog.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Dialog that sets getLayoutId() as its content, then runs initViews() and bindPrize().
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(FragmentActivity context) {
        super(context);
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void bindPrize();

    public abstract View getRootView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set first so initViews can find views in it, and bindPrize runs only
        // after initViews.
        setContentView(getLayoutId());
        initViews();
        bindPrize();
    }
}
