/*
 * Each line goes straight to invokeSDK rather than through request, so a line must hold the whole
 * event object. messages is cleared after each line, so the messages printed for a line are only
 * the ones its request caused.
 */
package com.dorbebex.jufeng;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: the app launched from its manifest, with the game scripts' part played from a file
 * of JSON requests, one a line. Each answer and each message that reached the scripts is printed.
 * Run with: mvn -q test -Dtest=Launch -Drequests=FILE
 */
public class Launch extends LaunchedApp {
    @Test
    public void run() throws Exception {
        // Defaults to requests.jsonl in the working directory when no requests property is set.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("requests", "requests.jsonl")))) {
            if (line.isBlank())
                continue;
            System.out.println("request: " + line);
            System.out.println("answer:  " + activity.invokeSDK(line));
            for (String message : UnityPlayer.messages)
                System.out.println("message: " + message);
            UnityPlayer.messages.clear();
        }
    }
}
