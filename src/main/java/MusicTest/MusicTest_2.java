/*
 * Plays each entry of a folder in turn through MSWPlayer_2 at volume 80, after printing the file
 * name and any tag title AudioTAG finds. The folder is the first argument, or the working folder
 * when no argument is given. A separate thread reads standard input and calls close on whatever
 * player the loop last stored in the shared field, once for each line entered.
 */
package MusicTest;

import MSWPlayer.MSWPlayer_2;

import java.io.File;
import java.util.Scanner;

import tag.codec.AudioTAG;

/**
 * @class MusicTest_2
 * @brief พลาเงเพลงตาม directory ที่กำหนด
 * 
 */
public class MusicTest_2 
{
    private final static boolean Debug = true; //เช็คบั่ค
    private static String defaultDirectory = "./"; //defaultPath
    /**
     * Volatile so the input thread sees the player the loop stored most recently, not a stale one.
     */
    private static volatile MSWPlayer_2 player = null; //ที่เก็บ play เพลง
    
    public static void main(String[] argv)
    {
        final int defaultVolume = 80;
        try
        {
            // With no arguments argv[0] throws, the catch below swallows it and "./" stays the
            // folder.
            if(argv[0] != null)
            {
                defaultDirectory = argv[0];
            }
            else System.out.println("Use Default Directory.");
            System.out.println("Default Directory : "+defaultDirectory);
        }
        catch(ArrayIndexOutOfBoundsException e){/* Use Default Directory. */}
        //เอา file ทั้งหมดออกมา
        File dir = new File(defaultDirectory);
        File filelist[] = dir.listFiles();
        // listFiles gives null when the folder is missing or isn't a folder.
        if(filelist == null)
        {
            System.out.println("Not a directory : "+defaultDirectory);
            System.exit(1);
        }
        //รอรับ enter
        new Thread(new Runnable() 
        {
            @Override
            public void run() 
            {
                Scanner sc = new Scanner(System.in);
                while(true)
                {
                    // Blocks until a line is entered, so each press of Enter triggers one close
                    // call.
                    sc.nextLine();
                    try
                    {
                        // Before the first player exists the field is null, so the call throws and
                        // the catch prints the error instead of stopping the thread.
                        player.close();
                    }
                    catch(Exception e) {System.out.println("Error 50 : "+e);}
                }
            }
        }).start();

        // Every entry is tried, subfolders included; any failure is printed and the loop moves on
        // to the next entry.
        for(int i = 0; i < filelist.length; i++)
        {
            try
            {
                //for Test
                System.out.println("File name : "+filelist[i].getName());

                //เช็คข้อมูลของไฟล์
                if(new AudioTAG(filelist[i].getPath()).isID3v2())
                {
                    // Each check and each title read builds a fresh AudioTAG, so the file's header
                    // is read again every time.
                    System.out.println("Title : "+new AudioTAG(filelist[i].getPath()).getID3v2Title());
                }
                else if(new AudioTAG(filelist[i].getPath()).isMSWxtag())
                {
                    System.out.println("Title : "+new AudioTAG(filelist[i].getPath()).getMSWxtagTitle());
                }
                else if(new AudioTAG(filelist[i].getPath()).isWav())
                {
                    System.out.println("Title : "+new AudioTAG(filelist[i].getPath()).getWavTitle());
                }
                //เล่น
                player = new MSWPlayer_2(filelist[i].getPath(), defaultVolume);
                
                
                player.skip(98);
                player.playSound();
                player.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Needed to end the program, since the input thread is not a daemon and its loop never
        // returns.
        System.exit(0);
    }
}
