package com.rd.android.appprod;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The company's side: changes its data while the web service stand-in runs, as the company would.
 * The stand-in reads producers, assignments, version and message at each call from its work
 * folder's datos/ when a file is there; restore() puts the data folder's back.
 */
public class Empresa {
    public static void write(String file, String content) throws IOException {
        File f = new File(Host.server().workDir(), "datos/" + file);
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), content, StandardCharsets.UTF_8);
    }

    /** The data folder's file with each {@code from[i]} replaced by {@code to[i]}. */
    public static void edit(String file, String... fromTo) throws IOException {
        String s = Files.readString(new File("stubs/server/data", file).toPath(), StandardCharsets.UTF_8);
        for (int i = 0; i < fromTo.length; i += 2) {
            if (!s.contains(fromTo[i]))
                throw new AssertionError(file + " has no " + fromTo[i]);
            s = s.replace(fromTo[i], fromTo[i + 1]);
        }
        write(file, s);
    }

    public static void restore() throws IOException {
        File[] files = new File(Host.server().workDir(), "datos").listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            Files.delete(files[i].toPath());
    }
}
