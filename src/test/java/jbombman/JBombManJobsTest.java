/*
 * Plays the bomb game MIDlet through the harness, editing its 11 by 11 board directly through the
 * chBoard array to stage each scene. start caches the MIDlet, its board and that array, so writes
 * to cells change the live board and reads show its moves. Tests pause the MIDlet, call stage to
 * lay walls, pillars, one enemy and the player, then press game keys and poll board flags and
 * cells. enemies returns the live position array, where an x of -1 marks an enemy out of play.
 */
package jbombman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import harness.Emulator;

public class JBombManJobsTest {
    private MIDlet midlet;
    private Object board;
    private char[][] cells;

    private void start() {
        midlet = Emulator.start("com.garnera.j2me.midlets.jbombman.jBombMan");
        Emulator.waitFor(Canvas.class, 10000);
        board = Emulator.field(midlet, "oBoard");
        cells = (char[][]) Emulator.field(board, "chBoard");
        // Waiting for the enemy thread makes sure the game is running before a test edits the
        // board.
        Emulator.waitUntil(() -> Emulator.field(Emulator.field(midlet, "oEnemy"), "thread") != null, 5000);
    }

    /**
     * Scans x then y and returns the first match as {x, y}, or null when the character is absent.
     */
    private int[] find(char c) {
        for (int x = 0; x < 11; x++) {
            for (int y = 0; y < 11; y++) {
                if (cells[x][y] == c) {
                    return new int[] {x, y};
                }
            }
        }
        return null;
    }

    private boolean flag(String name) {
        return (Boolean) Emulator.field(board, name);
    }

    private void pause() {
        // Tests pause before staging; the resume test shows that startApp sets the enemies moving
        // again.
        MIDletBridge.getMIDletAccess().pauseApp();
    }

    private int[][] enemies() {
        return (int[][]) Emulator.field(Emulator.field(midlet, "oEnemy"), "arrPositions");
    }

    /** Clears the board around the player's row and keeps only enemy 0, at (ex, ey). */
    private void stage(int px, int py, int ex, int ey) {
        // Cells with both coordinates odd become 'L' and all others 'W', so (1,1) is 'L' and (1,0)
        // is 'W'; tests then open paths by writing 'N'.
        for (int x = 0; x < 11; x++) {
            for (int y = 0; y < 11; y++) {
                cells[x][y] = (x % 2 == 1 && y % 2 == 1) ? 'L' : 'W';
            }
        }
        int[][] e = enemies();
        // Every enemy but index 0 is taken out of play by setting its x to -1.
        for (int[] p : e) {
            p[0] = -1;
        }
        e[0][0] = ex;
        e[0][1] = ey;
        cells[ex][ey] = 'E';
        set(px, py);
    }

    /**
     * Writes iX and iY on the player and marks its cell 'P', but does not clear the cell it left.
     */
    private void set(int px, int py) {
        Object player = Emulator.field(midlet, "oPlayer");
        try {
            Field x = player.getClass().getDeclaredField("iX");
            Field y = player.getClass().getDeclaredField("iY");
            x.setAccessible(true);
            y.setAccessible(true);
            x.setInt(player, px);
            y.setInt(player, py);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        cells[px][py] = 'P';
    }

    @Test
    public void arrowsMoveAndTheBombBlastsItsCrossAfterFourSeconds() {
        start();
        int[] p = find('P');
        Method near;
        try {
            // A reflection failure becomes IllegalStateException, so the test method needs no
            // throws clause.
            near = board.getClass().getMethod("near", char.class, int.class, int.class);
            assertFalse("the player starts beside an enemy", (Boolean) near.invoke(board, 'E', p[0], p[1]));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        pause();
        // Player at (0,0), a free cell to the right, then a wall; the enemy at (2,0) in the cross.
        stage(0, 0, 0, 2);
        cells[1][0] = 'N';
        cells[0][1] = 'N';
        // Moving right leaves 'N' behind; FIRE marks the player's own cell 'U', which turns to 'B'
        // once the player steps off it.
        Emulator.gameKey(Canvas.RIGHT);
        assertEquals('P', cells[1][0]);
        assertEquals('N', cells[0][0]);
        Emulator.gameKey(Canvas.LEFT);
        Emulator.gameKey(Canvas.FIRE);
        assertEquals('U', cells[0][0]);
        Emulator.gameKey(Canvas.DOWN);
        assertEquals('B', cells[0][0]);
        long placed = System.currentTimeMillis();
        // Making (1,0) a wall lets the blast show as 'X' there; at least 3500 ms must pass after
        // placing the bomb.
        cells[1][0] = 'W';
        Emulator.waitUntil(() -> cells[1][0] == 'X', 6000);
        assertTrue(System.currentTimeMillis() - placed >= 3500);
        // The wall broke and the player in the cross died; the enemy at (0,2) is out of it.
        assertTrue(flag("isGameOver"));
        Emulator.waitUntil(() -> cells[1][0] == 'N' && cells[0][0] == 'N', 3000);
        assertEquals('E', cells[0][2]);
    }

    @Test
    public void theBombKillsAnEnemyInItsCrossAndTheLastOneWins() {
        start();
        pause();
        stage(0, 0, 2, 0);
        cells[1][0] = 'N';
        cells[0][1] = 'N';
        cells[0][2] = 'N';
        Emulator.gameKey(Canvas.FIRE);
        // The player walks down two open cells to (0,2), outside the blast.
        Emulator.gameKey(Canvas.DOWN);
        Emulator.gameKey(Canvas.DOWN);
        // The enemy two cells away is safe: the cross has a radius of 1.
        cells[2][0] = 'N';
        // The enemy is moved into the cross at (1,0) on both the board and the position array, so
        // the blast kills it, sets isWin and leaves its x at -1.
        cells[1][0] = 'E';
        enemies()[0][0] = 1;
        Emulator.waitUntil(() -> flag("isWin"), 6000);
        assertFalse(flag("isGameOver"));
        assertEquals(-1, enemies()[0][0]);
        // The pixel at (100,110) is green after a win and red after a game over.
        assertEquals(0x00ff00, Emulator.pixel(Emulator.screenshot(), 100, 110));
        // FIRE after a win deals a new board holding both a player and an enemy.
        Emulator.gameKey(Canvas.FIRE);
        assertFalse(flag("isWin"));
        assertTrue(find('P') != null && find('E') != null);
    }

    @Test
    public void roamingEnemiesKillThePlayerTheyMeet() {
        start();
        // Copies each enemy's position so movement after resuming can be detected.
        int[][] before = new int[7][];
        for (int i = 0; i < 7; i++) {
            before[i] = enemies()[i].clone();
        }
        pause();
        Emulator.sleep(600);
        // Resuming starts the enemies again.
        try {
            MIDletBridge.getMIDletAccess().startApp();
        } catch (Exception e) {
            throw new AssertionError("resume failed", e);
        }
        Emulator.waitUntil(() -> {
            for (int i = 0; i < 7; i++) {
                if (enemies()[i][0] != before[i][0] || enemies()[i][1] != before[i][1]) {
                    return true;
                }
            }
            return false;
        }, 10000);
        // An enemy boxed in with the player as its only way out walks into it.
        stage(1, 0, 0, 0);
        // stage laid 'W' at (0,1), so the enemy at (0,0) has only (1,0), the player's cell, to
        // move to.
        Emulator.waitUntil(() -> flag("isGameOver"), 20000);
        assertEquals(0xff0000, Emulator.pixel(Emulator.screenshot(), 100, 110));
    }

    @Test
    public void restartDealsANewBoardWithoutTheOldBombs() {
        start();
        pause();
        stage(0, 0, 10, 10);
        cells[1][0] = 'N';
        Emulator.gameKey(Canvas.FIRE);
        Emulator.waitUntil(() -> cells[0][0] == 'U', 2000);
        Emulator.command("Restart");
        assertFalse(flag("isGameOver"));
        pause();
        // 55 checks 100 ms apart span 5.5 s, longer than the fuse, so the bomb placed before
        // Restart must never blast.
        for (int i = 0; i < 55; i++) {
            Emulator.sleep(100);
            assertEquals(null, find('X'));
        }
        assertEquals(null, find('U'));
        assertFalse(flag("isGameOver"));
        Emulator.command("Exit");
        Emulator.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet || Emulator.current() == null, 5000);
    }
}
