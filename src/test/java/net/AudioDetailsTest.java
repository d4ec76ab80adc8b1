/*
 * Checks that AudioDetails takes its sample rate, bits, channels and tag fields from a decoded
 * format, an AudioTAG and a path. It also checks that the object survives Java serialization with
 * its title, cover bytes and format intact, and that a WAV tag sets only the title.
 */
package net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

import Codec.mp3dec;
import tag.codec.AudioTAG;
import tag.codec.TestSongs;

public class AudioDetailsTest
{
    @Test
    public void buildsFromFormatTagAndPath() throws Exception
    {
        String path = TestSongs.mp3().getPath();
        AudioDetails details = new AudioDetails(new mp3dec(TestSongs.mp3()).getAudioData().getFormat(), new AudioTAG(path), path);
        assertEquals(16000, details.getSampleRate(), 0);
        assertEquals(16, details.getBitPerSample());
        assertEquals(1, details.getChannels());
        assertEquals("Test Title", details.getTagTitle());
        assertEquals("Test Artist", details.getTagArtist());
        assertEquals("Test Album", details.getTagAlbum());
        assertEquals("7", details.getTagTrack());
        assertEquals("2013", details.getTagYear());
        assertEquals(path, details.getPath());
        assertFalse(details.isMSW());
        // The test MP3's cover is an image 8 pixels wide.
        assertEquals(8, details.getTagCover().getWidth(null));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(details);
        // Round trip through an in-memory byte array.
        AudioDetails copy = (AudioDetails)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Test Title", copy.getTagTitle());
        assertArrayEquals(details.getTagCoverInBytes(), copy.getTagCoverInBytes());
        // AudioFormat does not override equals, so the two formats are compared by their string
        // form.
        assertEquals(details.getFormat().toString(), copy.getFormat().toString());
    }

    @Test
    public void wavTagSetsTitleOnly() throws Exception
    {
        AudioDetails details = new AudioDetails(44100, 16, 2, true, false);
        details.setTag(new AudioTAG("a.wav"));
        assertEquals("a.wav", details.getTagTitle());
        // A WAV file carries no tag fields, so the artist comes back as an empty string, not null.
        assertEquals("", details.getTagArtist());
        assertTrue(details.containsTag());
        assertFalse(details.containCover());
    }
}
