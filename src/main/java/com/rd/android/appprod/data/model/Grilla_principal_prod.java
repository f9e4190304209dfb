/*
 * Holds five strings set once by the constructor and exposed only through getters, with no
 * setters.
 */
package com.rd.android.appprod.data.model;

public class Grilla_principal_prod {

    private String Asegurado;
    private String Fecha;
    private String Vehiculo;
    private String Patente;
    private String ID;

    /**
     * The id argument comes before patente, the reverse of the field order, so positional callers
     * must pass them in this order.
     */
    public Grilla_principal_prod(String asegurado, String fecha, String vehiculo, String id, String patente)
    {

        Asegurado = asegurado;
        Fecha = fecha;
        Vehiculo = vehiculo;
        Patente=patente;
        ID=id;
    }
    public String getAsegurado() {
        return Asegurado;
    }

    public String getFecha()
    {
        return Fecha;
    }

    public String getVehiculo() {
        return Vehiculo;
    }

    public String getID(){return ID;}

     public String getPatente(){return Patente;}
}
