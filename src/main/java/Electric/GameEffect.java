package Electric;

/**
 * Every effect is an empty no-op, so callers can use it without any sound, vibration or light
 * support.
 */
class GameEffect {
    /** Pauses a game */
    void pause() { }
    
    /** Resumes a game which is paused earlier */
    void resume() { }
        
    /** Play Correct (Right) sound effect */
    void PlayCorrectSound() { }

    /** Play Wrong (False) sound effect */
    void PlayWrongSound() { }

    /** Vibrate the phone for short duration */
    void vibrate() { }
    
    /** Flash the flashlights */
    void flashLights() { }
}
