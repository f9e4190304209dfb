package com.rd.android.appprod;

import org.json.JSONArray;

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

    /** The company makes the producer professional or plain. */
    public static void professional(String sigla, boolean profesional) throws Exception {
        JSONArray productores = new JSONArray(Files.readString(new File("stubs/server/data/productores.json").toPath()));
        for (int i = 0; i < productores.length(); i++)
            if (productores.getJSONObject(i).getString("sigla").equals(sigla))
                productores.getJSONObject(i).put("profesional", profesional);
        write("productores.json", productores.toString());
    }

    public static void restore() throws IOException {
        File[] files = new File(Host.server().workDir(), "datos").listFiles();
        if (files != null)
            for (File f : files)
                Files.delete(f.toPath());
    }
}
