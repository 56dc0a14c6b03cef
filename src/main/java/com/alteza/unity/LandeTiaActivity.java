package com.alteza.unity;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's main activity; tracks whether the game is in front, so that notifications are only
 * shown while it is not.
 */
public class LandeTiaActivity extends UnityPlayerActivity {
    /**
     * True until the activity first resumes: a process started by an alarm has no game in front.
     */
    public static boolean inBackground = true;

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        inBackground = true;
    }
}
