/*
 * Runs a reaction game on a GameCanvas. A loop thread ticks every 100 ms, counting down the lit
 * lamp's time and redrawing, while presses on keys 1 to 9 are checked against the lit lamp. Both
 * paths lock the canvas, so score, lamp and timer change under one lock. A wrong key or a timeout
 * ends the game and saves any new best score, which the constructor reads back.
 */
package Electric;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game screen: nine lamps laid out like the keypad; press the lit lamp's key before its
 * time runs out.
 */
public class ElectricLogic extends GameCanvas implements Runnable, CommandListener {
    // Ticks of 100 ms that a lamp stays lit: about two seconds
    private static final int LAMP_TIME = 20;

    private ElectricMIDlet  pMIDlet;
    private GameEffect      pEffect = new GameEffect();
    private Random          pRandom = new Random();
    Command                 m_pNew = new Command( "New", Command.SCREEN, 1 );
    Command                 m_pExit = new Command( "Exit", Command.EXIT, 2 );
    /**
     * Names the live loop thread; run leaves its loop once this names another thread, and volatile
     * lets that thread see the change.
     */
    volatile Thread         m_pThread = null;
    boolean                 bPlaying = false, bOver = false;
    /**
     * nLamp is the lit lamp's index, 0 to 8 in keypad order; nTime counts the ticks it has left.
     */
    int                     nScore = 0, nBest = 0, nLamp = 0, nTime = 0;

    public ElectricLogic( ElectricMIDlet pMIDlet ) {
        super( false );
        this.pMIDlet = pMIDlet;
        addCommand( m_pNew );
        addCommand( m_pExit );
        setCommandListener( this );
        // The best score is the record store's one record
        GameRecord pRecord = new GameRecord( "Electric" );
        try {
            // With no record, or one that does not parse, nBest stays 0.
            if ( pRecord.GetTotalRecord() > 0 )
                nBest = Integer.parseInt( pRecord.LoadRecord() );
        } catch( NumberFormatException e ) { System.out.println( "[RMS] " + e ); }
        pRecord.CloseRecord();
    }

    synchronized void NewGame() {
        nScore = 0;
        bPlaying = true;
        bOver = false;
        LightLamp();
    }

    /* Lights another lamp at random, with its time full */
    private void LightLamp() {
        // Adding 1 to 8 modulo 9 always picks a different lamp; for example, from lamp 8 with a
        // draw of 7, (8+1+7)%9 = 7.
        nLamp = ( nLamp + 1 + pRandom.nextInt( 8 ) ) % 9;
        nTime = LAMP_TIME;
    }

    private void GameOver() {
        pEffect.PlayWrongSound();
        pEffect.vibrate();
        bPlaying = false;
        bOver = true;
        // Only a higher score touches the store: the first best is added and later ones overwrite
        // it.
        if ( nScore > nBest ) {
            nBest = nScore;
            GameRecord pRecord = new GameRecord( "Electric" );
            if ( pRecord.GetTotalRecord() == 0 )
                pRecord.AddRecord( "" + nBest );
            else
                pRecord.UpdateRecord( "" + nBest );
            pRecord.CloseRecord();
        }
    }

    protected synchronized void keyPressed( int keyCode ) {
        // Keys '1' to '9' map to 0 to 8; '0', '*' and '#' fall outside that range and are ignored,
        // as is any key while no game is running.
        int nKey = keyCode - KEY_NUM1;
        if ( !bPlaying || nKey < 0 || nKey > 8 )
            return;
        if ( nKey == nLamp ) {
            nScore++;
            pEffect.PlayCorrectSound();
            pEffect.flashLights();
            LightLamp();
        } else
            GameOver();
    }

    public void commandAction( Command c, Displayable d ) {
        if ( c == m_pNew )
            pMIDlet.StartGame();
        else if ( c == m_pExit )
            pMIDlet.QuitGame();
    }

    void start() {
        pEffect.resume();
        // A new thread replaces any earlier one, which then leaves its loop.
        m_pThread = new Thread( this );
        m_pThread.start();
    }

    /* The loop ends at its next tick; the game stays as it is */
    void stop() {
        pEffect.pause();
        m_pThread = null;
    }

    public void run() {
        Graphics g = getGraphics();
        while ( m_pThread == Thread.currentThread() ) {
            synchronized ( this ) {
                // The lamp times out on the twentieth tick after it lights; once bPlaying is false
                // the ticks stop counting.
                if ( bPlaying && --nTime <= 0 )
                    GameOver();
                Draw( g );
            }
            flushGraphics();
            try {
                Thread.sleep( 100 );
            } catch( InterruptedException e ) { }
        }
    }

    private void Draw( Graphics g ) {
        // The top 22 pixels hold the score line and the 3x3 grid takes the largest square below
        // it; for example, 176x208 gives 58 px cells and nX = 1.
        int nCell = Math.min( getWidth(), getHeight() - 22 ) / 3;
        int nX = ( getWidth() - nCell * 3 ) / 2;
        g.setColor( 0x101020 );
        g.fillRect( 0, 0, getWidth(), getHeight() );
        for ( int i = 0; i < 9; i++ ) {
            g.setColor( bPlaying && i == nLamp ? 0xFFE040 : 0x403820 );
            // Each lamp is a circle two thirds of a cell wide, inset by a sixth so it sits
            // centred; index i fills row i/3, column i%3.
            g.fillArc( nX + i % 3 * nCell + nCell / 6, 22 + i / 3 * nCell + nCell / 6,
                       nCell * 2 / 3, nCell * 2 / 3, 0, 360 );
        }
        FontSmall.DrawString( g, 2, 2, "SCORE:" + nScore + "/BEST:" + nBest + ( bOver ? "/GAME[OVER" : "" ) );
    }
}
