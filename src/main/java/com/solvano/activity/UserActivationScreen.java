package com.solvano.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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
                String key = activationKeyEt.getText().toString().trim();
                if (key.isEmpty()) {
                    Toast.makeText(UserActivationScreen.this, R.string.enter_activation_key, Toast.LENGTH_SHORT).show();
                } else {
                    new DownloadJson(UserActivationScreen.this).setConfiguration(key, false, "all");
                }
            }
        });
    }
}
