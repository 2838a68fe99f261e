/*
 * Drives the game end to end through the emulator's display access: commands and key presses go in
 * as a user's would, and assertions read the canvas's package-private fields. Because the loop
 * thread changes state on its own, waits poll under the canvas's lock instead of relying on fixed
 * timing. The cases cover the idle launch, scoring, ignored keys, wrong keys, timeouts, pause and
 * resume, exit, the stored best score and the small font's layout.
 */
package Electric;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the MIDlet in MicroEmulator's headless mode; each test starts it anew, with no record stores. */
public class ElectricTest {
    private ElectricMIDlet pMIDlet;
    private ElectricLogic pLogic;
    private DisplayAccess pDisplay;

    /* Waits for the condition, read under the game's lock */
    private void Await( BooleanSupplier pCond ) throws InterruptedException {
        // Polls every 50 ms for about 5 s, taking the same lock as keyPressed and the loop so the
        // fields are read in a consistent state.
        for ( int i = 0; i < 100; i++ ) {
            synchronized ( pLogic ) {
                if ( pCond.getAsBoolean() )
                    return;
            }
            Thread.sleep( 50 );
        }
        fail();
    }

    @Before
    public void Launch() throws Exception {
        Headless.main( new String[] { "--appclassloader", "system", "Electric.ElectricMIDlet" } );
        pMIDlet = (ElectricMIDlet) MIDletBridge.getCurrentMIDlet();
        // The canvas may not be current yet when main returns, so this polls for up to about 5 s.
        for ( int i = 0; i < 100 && pLogic == null; i++ ) {
            Thread.sleep( 50 );
            pLogic = (ElectricLogic) Display.getDisplay( pMIDlet ).getCurrent();
        }
        pDisplay = MIDletBridge.getMIDletAccess( pMIDlet ).getDisplayAccess();
    }

    @After
    public void Quit() {
        // A test that already exited has a different current MIDlet, so it is not quit twice.
        if ( MIDletBridge.getCurrentMIDlet() == pMIDlet )
            pMIDlet.QuitGame();
    }

    private void NewGame() throws Exception {
        pDisplay.commandAction( pLogic.m_pNew, pLogic );
        // Checked at once, so the command must be handled before commandAction returns.
        assertTrue( pLogic.bPlaying );
    }

    private void Press( int nKey ) {
        pDisplay.keyPressed( nKey );
        pDisplay.keyReleased( nKey );
    }

    private void PressLit() throws Exception {
        int nScore = pLogic.nScore;
        // Lamp index 0 to 8 maps back to keys '1' to '9'.
        Press( Canvas.KEY_NUM1 + pLogic.nLamp );
        Await( () -> pLogic.nScore == nScore + 1 );
    }

    private void PressWrong() throws Exception {
        // The next lamp, wrapping from 8 to 0, is never the lit one, so the game must end.
        Press( Canvas.KEY_NUM1 + ( pLogic.nLamp + 1 ) % 9 );
        Await( () -> pLogic.bOver );
    }

    @Test
    public void LaunchShowsIdleLogicWithRunningLoop() {
        assertTrue( pLogic.m_pThread.isAlive() );
        assertFalse( pLogic.bPlaying );
        assertFalse( pLogic.bOver );
    }

    @Test
    public void LitKeyScoresAndOthersDoNot() throws Exception {
        NewGame();
        int nLamp = pLogic.nLamp;
        PressLit();
        assertNotEquals( nLamp, pLogic.nLamp );
        // '0' and '*' lie outside the keypad grid; the following PressLit shows they neither
        // scored nor ended the game.
        Press( Canvas.KEY_NUM0 );
        Press( Canvas.KEY_STAR );
        PressLit();
        assertTrue( pLogic.bPlaying );
    }

    @Test
    public void WrongKeyEndsGameAndNewRestarts() throws Exception {
        NewGame();
        PressLit();
        PressWrong();
        assertFalse( pLogic.bPlaying );
        // After game over the lit key is ignored, so the score stays at 1.
        Press( Canvas.KEY_NUM1 + pLogic.nLamp );
        Thread.sleep( 200 );
        assertEquals( 1, pLogic.nScore );
        NewGame();
        assertEquals( 0, pLogic.nScore );
        assertFalse( pLogic.bOver );
    }

    @Test
    public void MissEndsGame() throws Exception {
        NewGame();
        // Only half of the 20-tick lamp time has passed, so the game is still running.
        Thread.sleep( 1000 );
        assertTrue( pLogic.bPlaying );
        Await( () -> pLogic.bOver && !pLogic.bPlaying );
    }

    @Test
    public void PauseFreezesAndStartResumes() throws Exception {
        NewGame();
        PressLit();
        MIDletAccess pAccess = MIDletBridge.getMIDletAccess( pMIDlet );
        pAccess.pauseApp();
        // Lets any tick already under way finish before nTime is sampled.
        Thread.sleep( 200 );
        int nTime = pLogic.nTime;
        Thread.sleep( 500 );
        assertEquals( nTime, pLogic.nTime );
        pAccess.startApp();
        // Resumed ticks lower nTime, while the score from before the pause is kept.
        Await( () -> pLogic.nTime < nTime );
        assertTrue( pLogic.bPlaying );
        assertEquals( 1, pLogic.nScore );
    }

    @Test
    public void ExitStopsLoopAndDestroys() throws Exception {
        Thread pThread = pLogic.m_pThread;
        pDisplay.commandAction( pLogic.m_pExit, pLogic );
        // The wait is bounded, so a loop that keeps running fails the test instead of hanging it.
        pThread.join( 1000 );
        assertFalse( pThread.isAlive() );
        assertNotSame( pMIDlet, MIDletBridge.getCurrentMIDlet() );
    }

    @Test
    public void BestScoreIsKept() throws Exception {
        // Scores run 1, 0, 2: the 0 game leaves the record alone and the 2 overwrites it, so a
        // single record holds "2".
        NewGame();
        PressLit();
        PressWrong();
        NewGame();
        PressWrong();
        NewGame();
        PressLit();
        PressLit();
        PressWrong();
        GameRecord pRecord = new GameRecord( "Electric" );
        assertEquals( 1, pRecord.GetTotalRecord() );
        assertEquals( "2", pRecord.LoadRecord() );
        pRecord.CloseRecord();
        // A fresh canvas reads the best score back from the store.
        assertEquals( 2, new ElectricLogic( pMIDlet ).nBest );
    }

    @Test
    public void DrawStringPlacesCells() {
        Image pImg = Image.createImage( 20, 13 );
        Graphics g = pImg.getGraphics();
        g.setColor( 0 );
        g.fillRect( 0, 0, 20, 13 );
        // Per the expected grid, each character advances 4 px and '/' starts a new row 6 px lower
        // at the starting x.
        FontSmall.DrawString( g, 1, 1, "1[2/a3" );
        String[] szRows = new String[ 13 ];
        int[] nRow = new int[ 20 ];
        for ( int y = 0; y < 13; y++ ) {
            pImg.getRGB( nRow, 0, 20, 0, y, 20, 1 );
            szRows[ y ] = "";
            for ( int x = 0; x < 20; x++ )
                szRows[ y ] += ( nRow[ x ] & 0xFFFFFF ) == 0 ? '.' : '#';
        }
        // Rows 1-5: '1', the blank '[', '2'; rows 7-11: '3', with 'a' skipped
        String szLine = ".###.....###........", szNext = ".###................", szNone = "....................";
        assertArrayEquals( new String[] { szNone, szLine, szLine, szLine, szLine, szLine, szNone,
                szNext, szNext, szNext, szNext, szNext, szNone }, szRows );
    }
}
