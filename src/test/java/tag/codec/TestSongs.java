/*
 * Builds test inputs: it locates the tagged song.mp3 resource, writes sine-tone WAVs, and writes
 * MSW files with an MSP header, XHDR frames and MP3 audio. It places MSW songs under net/ for MSP:
 * paths, and turns what the output device wrote to played.raw back into samples and a peak level
 * for the player tests.
 */
package tag.codec;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Songs for the tests: the tagged song.mp3 (3 s, 16 kHz mono) and files written on demand.
 */
public class TestSongs
{
    public static final int WAV_RATE = 8000;  //WAV songs: 8 kHz mono 16-bit, so 16000 bytes a second

    public static File mp3() throws Exception
    {
        // File(URI) accepts only a file: URI, so the resource must sit on disk rather than inside
        // a jar.
        return new File(TestSongs.class.getResource("/song.mp3").toURI());
    }

    // A 400 Hz sine at half amplitude, so its peak sample is 16384
    public static File wav(File file, int seconds) throws IOException
    {
        ByteBuffer pcm = ByteBuffer.allocate(seconds * WAV_RATE * 2).order(ByteOrder.LITTLE_ENDIAN);
        for(int n = 0; n < seconds * WAV_RATE; n++)
            pcm.putShort((short)Math.round(16384 * Math.sin(Math.PI * n / 10)));
        AudioFormat format = new AudioFormat(WAV_RATE, 16, 1, true, false);
        // The length is given in frames, one 2-byte sample each, matching the little-endian
        // buffer.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm.array()), format, seconds * WAV_RATE),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }

    // An MSW frame: ID, big-endian size, data
    public static byte[] frame(String id, byte[] data)
    {
        // The size counts only the data, not the 8-byte header: a frame holding a 4-byte title is
        // 12 bytes long.
        return ByteBuffer.allocate(8 + data.length).put(id.getBytes()).putInt(data.length).put(data).array();
    }

    // MSP header with SGID and the song ID, XHDR with the frames' size, the frames, then the audio
    public static File msw(File file, String sgid, int songID, byte[] frames, byte[] audio) throws IOException
    {
        ByteBuffer msw = ByteBuffer.allocate(60 + frames.length + audio.length);
        // Bytes 0-2 hold MSP, byte 3 a version byte of 1, bytes 4-7 the SGID and bytes 8-11 the
        // big-endian song ID; the rest up to byte 52 stays zero, so a 4-byte sgid keeps the ID at
        // offset 8.
        msw.put("MSP".getBytes()).put((byte)1).put(sgid.getBytes()).putInt(songID);
        msw.position(52);
        msw.put("XHDR".getBytes()).putInt(frames.length).put(frames).put(audio);
        Files.write(file.toPath(), msw.array());
        return file;
    }

    // An MSW song named after its ID, with an XTIT title and song.mp3's MP3 frames (its ID3v2 tag left out)
    public static File msw(File dir, int songID, String title) throws Exception
    {
        byte[] mp3 = Files.readAllBytes(mp3().toPath());
        // Skips the 10-byte ID3 header plus a tag size built from only the last two syncsafe
        // bytes, which holds only while the tag is under 16384 bytes.
        byte[] audio = Arrays.copyOfRange(mp3, 10 + ((mp3[8] & 0x7F) << 7) + (mp3[9] & 0x7F), mp3.length);
        return msw(new File(dir, songID + ".msw"), "SGID", songID, frame("XTIT", title.getBytes()), audio);
    }

    // net/<id>.msw in the working directory, where "MSP:<id>.msw" finds it, until the JVM ends
    public static File netSong(int songID, String title) throws Exception
    {
        File net = new File("net");
        // mkdir returns false when net already exists, which is ignored; deleteOnExit runs in
        // reverse order of registration, so the song is deleted before its folder.
        net.mkdir();
        net.deleteOnExit();
        File song = msw(net, songID, title);
        song.deleteOnExit();
        return song;
    }

    // An 8x8 JPEG
    public static byte[] jpeg() throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_3BYTE_BGR), "jpg", out);
        return out.toByteArray();
    }

    // What the sound device stand-in took in from the given offset of played.raw on
    public static short[] played(File dir, long from) throws IOException
    {
        File raw = new File(dir, "played.raw");
        byte[] all = raw.exists() ? Files.readAllBytes(raw.toPath()) : new byte[0];
        // A missing file gives no samples, and an odd trailing byte is dropped by the division
        // below.
        byte[] part = Arrays.copyOfRange(all, (int)from, all.length);
        short[] samples = new short[part.length / 2];
        ByteBuffer.wrap(part).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    public static int peak(short[] samples)
    {
        int peak = 0;
        for(short s : samples)
            peak = Math.max(peak, Math.abs(s));
        return peak;
    }
}
