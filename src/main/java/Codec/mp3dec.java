package Codec;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 *
 * @class mp3dec
 * @brief ตัว Decode ไฟล์ mp3 เอามาอ่านเป็นค่าของเสียง
 *
 */
public class mp3dec
{ 
    /**
     * Stays null if decoding fails in the constructor, so getAudioData can return null.
     */
    private AudioInputStream decodedRAWData = null; //เก็บ (input stream) ข้อมูลเสียงที่ decode แล้ว

    /**
     * ตัว constructer ของการ decode ไฟล์ mp3
     *
     * @param file ถูก decode เพื่อเอาเป็นค่าของเสียง
     */
    public mp3dec(File file)
    {
        AudioInputStream in = null;
        try
        {
            // แปลงไฟล์ต้นทางเป็น AudioInputStream mp3
            in = AudioSystem.getAudioInputStream(file);

            // ต้นแบบของ audio
            AudioFormat baseFormat = in.getFormat();
            
            // Properties ที่ได้จากไฟล์ mp3 เอาไปแสดงให้คน
            Map properties = AudioSystem.getAudioFileFormat(file).properties();
            // Keys that the provider's property map lacks print as "null".
            System.out.println("mp3 duration : "+properties.get("duration"));
            System.out.println("mp3 length.bytes : "+properties.get("mp3.length.bytes"));
            System.out.println("mp3 length.frames : "+properties.get("mp3.length.frames"));
            System.out.println("mp3 frequency.hz : "+properties.get("mp3.frequency.hz"));
            System.out.println("mp3 mchannels : "+properties.get("mp3.channels"));
            System.out.println("mp3 bitrate.nominal.bps : "+properties.get("mp3.bitrate.nominal.bps"));


            // รูปแบบ audio สำหรับ convet
            AudioFormat decodedFormat = new AudioFormat(
                    AudioFormat.Encoding.PCM_SIGNED,
                    baseFormat.getSampleRate(),
                    16,
                    baseFormat.getChannels(),
                    baseFormat.getChannels() * 2,
                    baseFormat.getSampleRate(),
                    false,
                    properties );

            // Decode data
            decodedRAWData = AudioSystem.getAudioInputStream(decodedFormat, in);
            // It is 16-bit signed little-endian PCM at the source rate and channel count. Frame
            // size is channels * 2 bytes, so stereo gives 4 bytes per frame.


            //Clear up for gc
            in = null;
            file = null;
            properties = null;
            baseFormat = null;
        }
        catch (Exception e)
        {
            // Any failure is only printed and the opened file closed. The object is still built,
            // but it holds no stream.
            e.printStackTrace();
            try
            {
                if(in != null) in.close();
            }
            catch(IOException ex) {}
        } 
    }

    /**
     * ตัว stream เสียงที่ decode มาแล้ว
     *
     * @return จะ return ค่า {@link AudioInputStream} ของเสียงที่ decode มาแล้ว
     */
    public AudioInputStream getAudioData()
    {
        // Returns the same stream on every call, so data read by one caller is gone for the next.
        return decodedRAWData;
    }
}
