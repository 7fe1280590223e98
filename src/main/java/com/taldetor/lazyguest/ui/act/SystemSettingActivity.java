/*
 * The box starts from the "sound_tip" preference, which defaults to true, and each toggle is
 * written straight back, so there is no save step.
 */
package com.taldetor.lazyguest.ui.act;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.util.PreferenceUtils;

/**
 * The "sound_tip" switch: whether a push notification rings (PushDemoReceiver reads it).
 */
public class SystemSettingActivity extends BaseActivity {

    @ViewInject(R.id.cb_sound)
    private CheckBox soundBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        setTitle("系统设置");
        ViewUtils.inject(this);
        // The box is set before the listener is attached, so restoring the stored value does not
        // write it again.
        soundBox.setChecked(PreferenceUtils.getInstance(this).getBoolean("sound_tip", true));
        soundBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                PreferenceUtils.getInstance(SystemSettingActivity.this).putBoolean("sound_tip", checked);
            }
        });
    }
}
