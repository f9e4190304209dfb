/*
 * Holds the fields of one vehicle record as strings and two flags, and is serializable so the
 * object can be passed or stored whole. Most string setters cut their value to a fixed length
 * before storing it, while setTipoDoc and setNroDoc store theirs as given. The truncating setters
 * call length() on the argument, so passing null to them throws a NullPointerException. Getters
 * return null for any string field that was never set.
 */
package com.rd.android.core.models;

import java.io.Serializable;

public class CedulaObject implements Serializable {

	/**
	 * A fixed serialVersionUID: serialized instances stay readable across recompiles as long as
	 * this value is unchanged.
	 */
	private static final long serialVersionUID = 5306187963633388247L;

	private String cedula;

    private String patente;

    private String marca;

    private String modelo;

    private String tipo;

    private String uso;

    private String chasis;

    private String motor;

    private String titular;

    private String tipoDoc;

    private String nroDoc;

    /**
     * Both flags read false until their setter is called.
     */
    private boolean prohibicionCircular = false;

    private boolean wsConsumed = false;

    private String registro;

    private String descri_registro;

    private String fechaVencimiento;

    private String errorDescription;

    public String getCedula() {
        return cedula;
    }

    /**
     * Keeps at most the first 15 characters: a 20-character value loses its last 5, and shorter
     * values pass through unchanged.
     */
    public void setCedula(String cedula) {

        if (cedula.length() > 15)
            cedula = cedula.substring(0,15);

        this.cedula = cedula;
    }

    public String getPatente() {
        return patente;
    }

    public void setPatente(String patente) {

        if (patente.length() > 15)
            patente = patente.substring(0,15);

        this.patente = patente;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {

        if (marca.length() > 20)
            marca = marca.substring(0,20);

        this.marca = marca;
    }

    public String getModelo() {
        return modelo;
    }

    /**
     * The limit here is 50, so a 60-character value keeps characters 0 to 49.
     */
    public void setModelo(String modelo) {

        if (modelo.length() > 50)
            modelo = modelo.substring(0,50);

        this.modelo = modelo;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {

        if (tipo.length() > 20)
            tipo = tipo.substring(0,20);

        this.tipo = tipo;
    }

    public String getUso() {
        return uso;
    }

    public void setUso(String uso) {

        if (uso.length() > 15)
            uso = uso.substring(0,15);

        this.uso = uso;
    }

    public String getChasis() {
        return chasis;
    }

    public void setChasis(String chasis) {

        if (chasis.length() > 20)
            chasis = chasis.substring(0,20);

        this.chasis = chasis;
    }

    public String getMotor() {
        return motor;
    }

    public void setMotor(String motor) {

        if (motor.length() > 20)
            motor = motor.substring(0,20);

        this.motor = motor;
    }

    public String getTitular() {
        return titular;
    }

    public void setTitular(String titular) {

        if (titular.length() > 50)
            titular = titular.substring(0,50);

        this.titular = titular;
    }

    public String getTipoDoc() {
        return tipoDoc;
    }

    /**
     * Unlike most setters, this one has no length limit and stores null as is.
     */
    public void setTipoDoc(String tipoDoc) {
        this.tipoDoc = tipoDoc;
    }

    public String getNroDoc() {
        return nroDoc;
    }

    /**
     * Stored unchanged, with no length limit and no check that the value is numeric.
     */
    public void setNroDoc(String nroDoc) {
        this.nroDoc = nroDoc;
    }

    public boolean isProhibicionCircular() {
        return prohibicionCircular;
    }

    public void setProhibicionCircular(boolean prohibicionCircular) {
        this.prohibicionCircular = prohibicionCircular;
    }

    public String getRegistro() {
        return registro;
    }

    public void setRegistro(String registro) {

        if (registro.length() > 15)
            registro = registro.substring(0,15);

        this.registro = registro;
    }

    public String getDescri_registro() {
        return descri_registro;
    }

    public void setDescri_registro(String descri_registro) {

        if (descri_registro.length() > 50)
            descri_registro = descri_registro.substring(0,50);

        this.descri_registro = descri_registro;
    }

    public boolean isWsConsumed() {
        return wsConsumed;
    }

    public void setWsConsumed(boolean wsConsumed) {
        this.wsConsumed = wsConsumed;
    }

    public String getFechaVencimiento() {
        return fechaVencimiento;
    }

    /**
     * Kept as text of at most 25 characters; no date parsing or format check happens.
     */
    public void setFechaVencimiento(String fechaVencimiento) {

        if (fechaVencimiento.length() > 25)
            fechaVencimiento = fechaVencimiento.substring(0,25);

        this.fechaVencimiento = fechaVencimiento;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * Capped at 250 characters, the largest limit in this class.
     */
    public void setErrorDescription(String errorDescription) {

        if (errorDescription.length() > 250)
            errorDescription = errorDescription.substring(0,250);

        this.errorDescription = errorDescription;
    }

}
