/*
 * Checks that mp3dec turns the tagged test MP3 into 16 kHz 16-bit signed little-endian mono PCM of
 * about the right length, and that it returns null rather than a stream for a file that is not
 * audio.
 */
package Codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tag.codec.TestSongs;

public class mp3decTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void decodesMp3ToPcm() throws Exception
    {
        AudioInputStream pcm = new mp3dec(TestSongs.mp3()).getAudioData();
        assertEquals(new AudioFormat(16000, 16, 1, true, false).toString(), pcm.getFormat().toString());
        // 3 seconds of 16-bit mono at 16 kHz, with the encoder's padding
        long bytes = pcm.readAllBytes().length;
        // At 32000 bytes a second, the 0.2-second tolerance allows 89600 to 102400 bytes.
        assertEquals(3.0, bytes / 32000.0, 0.2);
    }

    @Test
    public void leavesNoStreamForText() throws Exception
    {
        File text = dir.newFile("notes.txt");
        Files.write(text.toPath(), "not a song".getBytes());
        assertNull(new mp3dec(text).getAudioData());
    }
}
