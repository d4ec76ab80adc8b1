/*
 * Plays one song file through a javax.sound SourceDataLine: the constructor resolves the path and
 * decodes it to PCM with mp3dec, skip drops decoded bytes from the front, playSound copies the
 * rest to the line at the chosen volume, and close ends playback. skip must come before playSound,
 * since both read the same decoded stream. close may run on another thread while playSound is
 * writing, which is why line and closed are volatile.
 */
package MSWPlayer;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

import Codec.mp3dec;

/**
 * @class MSWPlayer_2
 * @brief เล่นเพลงหนึ่งไฟล์ (MP3, WAV, MSW) ที่ decode ผ่าน mp3dec
 *
 */
public class MSWPlayer_2
{
    private File song = null;                   //ไฟล์เพลง
    private AudioInputStream decoded = null;    //PCM ที่ decode แล้ว
    private volatile SourceDataLine line = null; //opened by playSound only
    private int volume = 100;                   //0-100 percent of full amplitude
    private volatile boolean closed = false;    //set by close() from any thread

    public MSWPlayer_2(String path, int volume) throws UnsupportedAudioFileException
    {
        // "MSP:" songs lie in the net folder, as AudioTAG maps them
        if(path.startsWith("MSP:"))
            song = new File(path.replace("MSP:", "./net/"));
        else
            song = new File(path);
        // A null stream means mp3dec could not decode the file, so the constructor throws and no
        // player is built.
        decoded = new mp3dec(song).getAudioData();
        if(decoded == null)
            throw new UnsupportedAudioFileException("Cannot decode " + path);
        this.volume = volume;
    }

    public MSWPlayer_2(String path) throws UnsupportedAudioFileException
    {
        this(path, 100);
    }

    public long getDurationInSec() throws UnsupportedAudioFileException, IOException
    {
        AudioFileFormat aff = AudioSystem.getAudioFileFormat(song);
        // Frames divided by frames per second, cut down to whole seconds: 100000 frames at 8000
        // per second is 12.5, returned as 12.
        return (long)(aff.getFrameLength() / aff.getFormat().getFrameRate());
    }

    /**
     * Reads and drops decoded PCM, since skip on the MP3 stream jumps over encoded bytes.
     */
    public void skip(int seconds) throws IOException
    {
        AudioFormat format = decoded.getFormat();
        // Bytes to drop: 2 seconds of 16 kHz 16-bit mono is 32000 frames of 2 bytes each, so 64000
        // bytes.
        long left = (long)(seconds * format.getFrameRate()) * format.getFrameSize();
        byte[] buffer = new byte[4096];
        int read = 0;
        // Each read asks for no more than what is left, so no audio past the target is dropped; a
        // read of 0 or -1 means the stream ended early and the loop stops.
        while(left > 0 && (read = decoded.read(buffer, 0, (int)Math.min(buffer.length, left))) > 0)
            left -= read;
    }

    /**
     * Plays until the song ends or close() is called.
     */
    public void playSound() throws LineUnavailableException, IOException
    {
        AudioFormat format = decoded.getFormat();
        line = AudioSystem.getSourceDataLine(format);
        line.open(format);
        // The gain is set before start, so no audio plays at full level; volume 50 gives
        // 20·log10(0.5) ≈ -6.02 dB, which halves every sample.
        FloatControl gain = (FloatControl)line.getControl(FloatControl.Type.MASTER_GAIN);
        // dB of the amplitude ratio, the minimum for 0
        gain.setValue((volume == 0) ? gain.getMinimum() : (float)(20 * Math.log10(volume / 100.0)));
        line.start();
        byte[] buffer = new byte[4096];
        int read = 0;
        // closed is checked before each read, so a close from another thread stops the loop after
        // at most one more buffer.
        while(!closed && (read = decoded.read(buffer, 0, buffer.length)) > 0)
            line.write(buffer, 0, read);
        // drain waits for queued audio to play out; after close the line is already closed, so
        // draining is skipped.
        if(!closed)
            line.drain();
    }

    public void close() throws IOException
    {
        // closed is set before the line is closed, so when the blocked write in playSound returns,
        // its loop sees the flag and stops.
        closed = true;
        // Closing the line also ends a write that blocks in playSound
        if(line != null)
            line.close();
        decoded.close();
    }
}
