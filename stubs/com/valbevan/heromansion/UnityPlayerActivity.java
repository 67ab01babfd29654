/*
 * Stand-in for Unity's exported UnityPlayerActivity. The Unity engine is not part of this
 * project: this plain Activity shows one solid-coloured view where the game would draw.
 */
package com.valbevan.heromansion;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View gameView = new View(this);
        gameView.setBackgroundColor(Color.rgb(32, 48, 96));
        setContentView(gameView);
    }
}
