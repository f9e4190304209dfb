/*
 * Holds the provincia, localidad, direccion and nombre_centro strings given to the constructor and
 * returns them through getters. With no setters, an instance never changes after construction.
 */
package com.rd.android.appprod.data.model;

public class Item_centro {

    private String _provincia;
    private String _localidad;
    private String _direccion;
    private String _nombre_centro;

    public Item_centro(String provincia, String localidad, String direccion, String nombre_centro){

        _provincia = provincia;
        _localidad = localidad;
        _direccion = direccion;
        _nombre_centro = nombre_centro;
    }

    public String getProvincia()
    {
        return _provincia;
    }

    public String getLocalidad()
    {
        return _localidad;
    }

    public String getDireccion() {
        return _direccion;
    }

    public String getNombre_centro() {
        return _nombre_centro;
    }

}
