/*
 * Drives MSWPlayer_2 end to end through the output device that writes played.raw. Each test notes
 * the file's length before playing and reads only the samples written after that offset, so output
 * from earlier tests in the same file does not count. The tests cover skipping decoded audio,
 * volume scaling and stopping playSound from another thread.
 */
package MSWPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tag.codec.TestSongs;

// Plays through the sound device stand-in (stubs/asound.conf) into played.raw in the working directory
public class MSWPlayer_2Test
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final File here = new File(".");

    @Test
    public void skipsDecodedSecondsOfMp3() throws Exception
    {
        MSWPlayer_2 player = new MSWPlayer_2(TestSongs.mp3().getPath());
        assertEquals(3, player.getDurationInSec());
        long from = new File("played.raw").length();
        player.skip(2);
        player.playSound();
        player.close();
        // 1 second of 16 kHz mono is left, with the encoder's padding
        assertEquals(16000, TestSongs.played(here, from).length, 2000);
    }

    @Test
    public void volumeScalesAmplitude() throws Exception
    {
        String wav = TestSongs.wav(dir.newFile("a.wav"), 2).getPath();
        // Each pair is a volume and its expected peak: the WAV peaks at 16384, so 50% gives 8192,
        // and 0 uses the line's minimum gain.
        int[][] volumePeak = {{50, 8192}, {0, 0}};
        for(int[] vp : volumePeak)
        {
            MSWPlayer_2 player = new MSWPlayer_2(wav, vp[0]);
            assertEquals(2, player.getDurationInSec());
            long from = new File("played.raw").length();
            player.skip(1);
            player.playSound();
            player.close();
            short[] played = TestSongs.played(here, from);
            // Skipping 1 of 2 seconds leaves 8000 samples at 8 kHz.
            assertEquals(TestSongs.WAV_RATE, played.length);
            assertEquals(vp[1], TestSongs.peak(played), 2);
        }
    }

    @Test
    public void closeStopsPlayFromAnotherThread() throws Exception
    {
        MSWPlayer_2 player = new MSWPlayer_2(TestSongs.wav(dir.newFile("long.wav"), 60).getPath());
        Thread play = new Thread(() ->
        {
            try
            {
                player.playSound();
            }
            catch(Exception e)
            {
                throw new RuntimeException(e);
            }
        });
        play.start();
        // After one second the 60-second song must still be playing, so the close below stops a
        // running playSound rather than a finished one.
        Thread.sleep(1000);
        assertTrue(play.isAlive());
        player.close();
        play.join(5000);
        assertFalse(play.isAlive());
        // A second close, after playback has ended, must not throw.
        player.close();
    }
}
