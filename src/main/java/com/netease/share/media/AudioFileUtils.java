/*
 * Reads the first bytes of an audio file to tell whether it starts with an AAC ADTS header and, if
 * it does, which sampling rate that header declares. Both methods open the file themselves, print
 * and swallow any exception, and close the stream in finally. Instead of throwing, they fall back
 * to a default result (false or -1). getSampleRate calls isAacFile first, so the file is opened
 * twice.
 */
package com.netease.share.media;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class AudioFileUtils {

    // Checks the ADTS sync word at the start of the file
    public static boolean isAacFile(String path) {
        // Stays false for an empty path, an unreadable file or a failed header check.
        boolean isAac = false;
        if (!TextUtils.isEmpty(path)) {
            BufferedInputStream bufferedInputStream = null;
            try {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(path));
                byte[] header = new byte[2];
                // For a file shorter than two bytes the unread entries stay 0, and a zero first
                // byte fails the test below.
                bufferedInputStream.read(header, 0, 2);
                // The first byte must be all ones. The mask on the second byte keeps its top four
                // bits plus the two ADTS layer bits, so 0xF1 passes while 0xF3 fails.
                if ((header[0] & 255) == 255 && (header[1] & 246) == 240) {
                    isAac = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isAac;
    }

    // Reads the sampling frequency index from the ADTS header, -1 if unknown
    public static int getSampleRate(String path) {
        int sampleRate = -1;
        // A file that is not AAC returns -1 without any further reading.
        if (isAacFile(path)) {
            BufferedInputStream bufferedInputStream = null;
            try {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(path));
                byte[] header = new byte[3];
                bufferedInputStream.read(header, 0, 3);
                // Bits 2 to 5 of the third header byte hold the ADTS sampling-frequency index. For
                // example, a byte of 0x50 gives (0x50 >> 2) & 15 = 4, which maps to 44100 Hz.
                switch ((header[2] >> 2) & 15) {
                    case 0:
                        sampleRate = 96000;
                        break;
                    case 1:
                        sampleRate = 88200;
                        break;
                    case 2:
                        sampleRate = 64000;
                        break;
                    case 3:
                        sampleRate = 48000;
                        break;
                    case 4:
                        sampleRate = 44100;
                        break;
                    case 5:
                        sampleRate = 32000;
                        break;
                    case 6:
                        sampleRate = 24000;
                        break;
                    case 7:
                        sampleRate = 22050;
                        break;
                    case 8:
                        sampleRate = 16000;
                        break;
                    case 9:
                        sampleRate = 12000;
                        break;
                    case 10:
                        sampleRate = 11025;
                        break;
                    case 11:
                        sampleRate = 8000;
                        break;
                    case 12:
                        sampleRate = 7350;
                        break;
                    // Indexes 13 to 15 have no rate in this table, so the result stays -1.
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sampleRate;
    }
}
