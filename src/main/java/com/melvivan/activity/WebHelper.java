package com.melvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvivan.R;
import com.melvivan.util.ServerAddress;

/**
 * Help menu: the activation guides on the web, each opened in WebActivity (type 1 from a
 * computer, type 2 on the phone without root), as the activation steps open them.
 */
public class WebHelper extends RightInLeftOutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_helper);
    }

    public void openNoRoot(View view) {
        open(2, ServerAddress.at(80) + "/noroot/");
    }

    public void openPcNoRoot(View view) {
        open(1, ServerAddress.at(80) + "/pcnoroot/");
    }

    private void open(int type, String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("webUrl", url);
        startActivity(intent);
    }

    public void goBack(View view) {
        finish();
    }
}
