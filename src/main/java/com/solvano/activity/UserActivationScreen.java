package com.solvano.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solvano.R;
import com.solvano.network.DownloadJson;

/**
 * Activation: the key typed here is sent with the first sync, which binds this device to its site.
 */
public class UserActivationScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_activation);

        final EditText activationKeyEt = (EditText) findViewById(R.id.activationKeyEt);
        findViewById(R.id.activateBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DownloadJson(UserActivationScreen.this).setConfiguration(activationKeyEt.getText().toString().trim(), false, "all");
            }
        });
    }
}
