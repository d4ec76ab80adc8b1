/*
 * Runs MusicTest_2 as a separate java process with this JVM's class path and checks what it prints
 * and what it plays. start builds the command line, sets the working directory, which is where
 * played.raw lands, and merges stderr into stdout so that one stream holds all output. One test
 * plays a mixed folder with stdin closed; the other plays the working directory and sends Enter to
 * move on.
 */
package MusicTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tag.codec.TestSongs;

// MusicTest_2 ends in System.exit, so it runs in a child JVM, with the sound device stand-in
public class MusicTest_2Test
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private Process start(File workDir, String... args) throws Exception
    {
        String[] command = new String[4 + args.length];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = MusicTest_2.class.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        return new ProcessBuilder(command).directory(workDir).redirectErrorStream(true).start();
    }

    @Test(timeout = 60000)
    public void playsEveryFileInFolder() throws Exception
    {
        File songs = dir.newFolder("songs");
        TestSongs.wav(new File(songs, "tone.wav"), 100);
        Files.copy(TestSongs.mp3().toPath(), new File(songs, "song.mp3").toPath(), StandardCopyOption.REPLACE_EXISTING);
        TestSongs.msw(songs, 12, "Net Song");
        Files.write(new File(songs, "notes.txt").toPath(), "not a song".getBytes());
        Process run = start(dir.getRoot(), songs.getPath());
        // With stdin closed, any keyboard read by the child sees end of input instead of waiting.
        run.getOutputStream().close();
        // All output is read before waitFor, so a full pipe cannot stall the child.
        String out = new String(run.getInputStream().readAllBytes());
        assertTrue(run.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, run.exitValue());
        for(String line : new String[] {"File name : notes.txt", "Title : tone.wav", "Title : Test Title", "Title : Net Song"})
            assertTrue(line + " in " + out, out.contains(line));
        // The last 2 seconds of the WAV at 80%; the MP3 songs are shorter than the 98 seconds skipped
        short[] played = TestSongs.played(dir.getRoot(), 0);
        assertEquals(2 * TestSongs.WAV_RATE, played.length);
        // 16384 at 80% is 13107.2, so the peak is 13107.
        assertEquals(13107, TestSongs.peak(played), 2);
    }

    @Test(timeout = 60000)
    public void noArgumentPlaysWorkingDirectoryAndEnterMovesOn() throws Exception
    {
        TestSongs.wav(new File(dir.getRoot(), "long.wav"), 200);
        Process run = start(dir.getRoot());
        BufferedReader out = new BufferedReader(new InputStreamReader(run.getInputStream()));
        String line = "";
        // Stops at the title line or at end of output; at end of output readLine gives null and
        // the assert below fails.
        while(line != null && !line.equals("Title : long.wav"))
            line = out.readLine();
        assertEquals("Title : long.wav", line);
        Thread.sleep(1000);
        run.getOutputStream().write('\n');
        run.getOutputStream().flush();
        // The 200-second song must end well within 20 seconds, so only Enter can have ended it.
        assertTrue(run.waitFor(20, TimeUnit.SECONDS));
        assertTrue(TestSongs.played(dir.getRoot(), 0).length > 0);
    }
}
