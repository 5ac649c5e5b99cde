/*
 * Shows the main layout, starts MyService when created and turns the Back key into a double-press
 * exit, using firstTime as the start of a two-second window.
 */
package com.melrivio.sj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.melrivio.sj.MyService;
import com.melrivio.sj.R;

public class Z_MainActivity extends FragmentActivity
{
    /**
     * Time of the last Back press that showed the hint. It starts at 0, so the first press always
     * shows the hint.
     */
    private long firstTime = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        startService(new Intent(
            this,
            MyService.class));
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode,
        KeyEvent event)
    {
        
        boolean result = true;
        
        if (keyCode == KeyEvent.KEYCODE_BACK
            && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            
            // A second Back press within 2000 ms exits. For example, presses at t and t+1500
            // finish the activity, while presses at t and t+2500 show the hint again and restart
            // the window.
            if (System.currentTimeMillis() - firstTime > 2000)
            {
                Toast
                    .makeText(
                        this,
                        getString(R.string.exit_two),
                        Toast.LENGTH_SHORT)
                    .show();
                firstTime = System.currentTimeMillis();
            }
            else
            {
                finish();
            }
            
        }
        else
        {
            // Keys other than a Back press go to the default handling. Back presses return true,
            // whether they show the hint or finish.
            result = super.onKeyDown(
                keyCode,
                event);
        }
        return result;
        
    }
    
}
