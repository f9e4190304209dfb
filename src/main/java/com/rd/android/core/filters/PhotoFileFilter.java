package com.rd.android.core.filters;

import com.rd.android.core.utils.Constants;
import com.rd.android.core.utils.Functions;

import java.io.File;
import java.io.FileFilter;

public class PhotoFileFilter implements FileFilter {

    private long id;
    private int estadoInspeccion;

    public PhotoFileFilter(int estadoInspeccion, long id) {

        this.estadoInspeccion = estadoInspeccion;
        this.id = id;
    }

    @Override
    public boolean accept(File imgFile) {

        // With 512, only names starting with the id and "_DOM" pass.
        if (estadoInspeccion == Constants.EST_NO_REA) {

            return imgFile.getName().startsWith(String.valueOf(id) + "_DOM");

        }

        // With id 15, "15_3.jpg" passes and "15_a.jpg" fails; the trailing "_" in the prefix keeps
        // "150_3.jpg" out. A name with no dot after its last "_" fails too.
        if (imgFile.getName().lastIndexOf(".") <= imgFile.getName().lastIndexOf("_") || !Functions.esnumerico(imgFile.getName().substring(imgFile.getName().lastIndexOf("_") + 1, imgFile.getName().lastIndexOf(".")))) {
            return false;
        }

        return imgFile.getName().startsWith(String.valueOf(id) + "_");
    }
}
