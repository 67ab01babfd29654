/*
 * Unity host activity that initializes the payment layer on creation and relays lifecycle and
 * back-key events to it. Start, pause and resume notify the payment layer after the superclass
 * call, while stop and destroy notify it first.
 */
package com.valbevan.heromansion;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brineria.gameworks_payment_java.Elysium;

public class GameMainActivity extends UnityPlayerActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Elysium.Initalize(this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Elysium.onActivityStart();
    }

    @Override
    protected void onStop() {
        Elysium.onActivityStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Elysium.onActivityDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Elysium.onActivityPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Elysium.onActivityResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back press, with repeat count 0, goes to the payment layer, whose return
        // value decides whether the event is consumed; held-key repeats and other keys take the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
            && (event.getRepeatCount() == 0)){
            return Elysium.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
