/*
 * Shows the app update prompt as an abstract dialog, and the subclass decides what the sure and
 * cancel buttons do. Three constructor flags fix the screen: a forced update hides cancel and
 * shows fixed text, a normal update shows the first description from the shared version check
 * model, and error mode overrides both with a retry screen. onClick runs the subclass callback,
 * then dismisses the dialog, keeps it open, or finishes the hosting activity.
 */
package com.pelvotra.superlive10.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvotra.superlive10.R;
import com.pelvotra.superlive10.base.BaseApplication;
import com.pelvotra.superlive10.bean.VersionCheckModel;

public abstract class DialogUpdateVersion extends Dialog implements View.OnClickListener {

    private boolean mIsForceUpdate = false;
    private boolean mIsError = false;
    private final Context mContext;
    /**
     * Compared only against 1, and only when the update is forced.
     */
    private final int mUpgradeMode;

    public DialogUpdateVersion(@NonNull Context context, boolean isForceUpdate, int upgradeMode, boolean isError) {
        super(context, R.style.DialogTransparent);
        this.mIsForceUpdate = isForceUpdate;
        this.mContext = context;
        this.mUpgradeMode = upgradeMode;
        this.mIsError = isError;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_updata_version);
        TextView tvCancel = findViewById(R.id.dialog_update_version_btn_cancel);
        TextView tvSure = findViewById(R.id.dialog_update_version_btn_sure);
        TextView tvContent = findViewById(R.id.dialog_update_version_tv_content);
        TextView tvTitle = findViewById(R.id.dialog_update_version_tv_title);
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);

        //内容
        if(this.mIsForceUpdate){
            tvCancel.setVisibility(View.GONE);
            tvContent.setText(mContext.getResources().getString(R.string.dialog_force_update_version_content));
        } else {
            // Needs BaseApplication.getVersionCheckModel() to be non-null with at least one body
            // entry, or this line throws.
            tvContent.setText(BaseApplication.getVersionCheckModel().getBody().get(0).getDescription());
        }

        // Runs after the block above, so error mode replaces the content text set there and brings
        // cancel back even for a forced update.
        if(mIsError) {
            tvCancel.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            tvContent.setText(mContext.getResources().getString(R.string.app_update_error_tip));
            tvSure.setText(mContext.getResources().getString(R.string.app_update_btn_again));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // In force mode a back key-down returns true and skips super, so back cannot close the
        // dialog; every other key gets the default handling.
        return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && this.mIsForceUpdate) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_update_version_btn_cancel:
                // Cancel is visible only when the update is not forced or in error mode, so this
                // finish branch is reached only from the error screen of a forced update; onCancel
                // runs after either path.
                if(this.mIsForceUpdate && this.mIsError && this.mContext instanceof Activity)
                    ((Activity)this.mContext).finish();
                else
                    dismiss();
                onCancel();
                break;
            case R.id.dialog_update_version_btn_sure:
                // onSure runs before any dismiss, so the subclass callback always fires while the
                // dialog is still showing.
                onSure();
                if (this.mIsForceUpdate && mUpgradeMode == 1) {
                    // 强制更新且升级模式为1时不关闭弹窗
                } else {
                    dismiss();
                }
                break;
        }
    }

    public abstract void onSure();

    public abstract void onCancel();

}
