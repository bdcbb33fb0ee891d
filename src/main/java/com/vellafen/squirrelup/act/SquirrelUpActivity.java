/*
 * Runs the game in a full-screen activity with no title bar. It hands the context and screen
 * density to T, sets up Animation with the drawable and raw resource classes, then inflates the
 * layout that holds the ViewControl surface. On pause it pauses the current view and the music. On
 * regaining focus it resumes the music only if music is on and the state is not STARTGAME.
 */
package com.vellafen.squirrelup.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.vellafen.squirrelup.R;
import com.vellafen.squirrelup.util.Animation;
import com.vellafen.squirrelup.util.Constant;
import com.vellafen.squirrelup.util.T;

public class SquirrelUpActivity extends Activity {
	
	private ViewControl view;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
    		    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // T gets the context and density before the layout is shown, because ViewControl's surface
        // callbacks call T.d and T.setScreen.
        T.setContext(this);
        T.setDensity(getResources().getDisplayMetrics().density);
        
        Animation.init(this,R.drawable.class, R.raw.class);

        setContentView(R.layout.main);
        
        view = findViewById(R.id.gameview);

    }

    @Override
    public void onPause() {
    	super.onPause();
    	// The view stays null if the layout has no gameview, and then nothing is paused.
    	if (view != null) {
    		view.setPause();
    		
    		if (T.getMusicPlayer() != null && T.getMusicPlayer().isPlaying()) {
    			T.getMusicPlayer().pause(); 
    		}
    	}
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	if (hasFocus) {
    		// the game view starts the music itself
    		if (T.getMusicPlayer() != null && view!= null && view.isMusic() && view.getCurrentState() != Constant.STARTGAME) {
    			T.getMusicPlayer().start();
    		}	
    	}
    }
    
}
