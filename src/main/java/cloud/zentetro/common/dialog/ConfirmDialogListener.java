package cloud.zentetro.common.dialog;

import android.view.View;

/**
 * Base of the app's dialog listeners; every callback does nothing unless overridden. The positive
 * button reaches one confirm hook, which callers override as onConfirm, onConfirmed or
 * onFirstClick. onSecondClick is ConfirmDialog's second action.
 */
public class ConfirmDialogListener implements CommonConfirmDialog.ConfirmListener {

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onPositive() {
        onConfirm();
        onConfirmed();
        onFirstClick();
    }

    @Override
    public void onNeutral() {
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onCountDownFinish() {
    }

    public void onConfirm() {
    }

    public void onConfirmed() {
    }

    public void onFirstClick() {
    }

    public void onSecondClick() {
    }
}
