package com.jeffmony.ffmpeglib;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for jeffmony's FFmpeg library (native code that can't be had), which remuxes a video
 * to MP4: a plain stand-in that copies the stream unchanged to the output file.
 */
public class FFmpegVideoUtils {

    /** 1 when the output was written, else -1. */
    public static int transformVideo(String inputPath, String outputPath) {
        try {
            Files.copy(Paths.get(inputPath), Paths.get(outputPath), StandardCopyOption.REPLACE_EXISTING);
            return 1;
        } catch (IOException e) {
            return -1;
        }
    }
}
