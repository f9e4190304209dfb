package com.rd.android.appprod;

import static com.rd.android.appprod.Host.click;
import static com.rd.android.appprod.Host.type;
import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import com.rd.android.appprod.account.Loggin_0;
import com.rd.android.appprod.account.Loggin_1;
import com.rd.android.appprod.ui.Inicio;
import com.rd.android.appprod.ui.Menu_inicio;

/** The producer's steps that many jobs begin with, done on the screens as a person would. */
public class Flows {
    public static final String CUIT = "20281234561", COD_PROD = "4512", PASSWORD = "clave1";
    public static final String CUIT_PRO = "27319876540", COD_PROD_PRO = "7730";

    /** From Inicio's terms to the producer data that Loggin_0 sends to the web service; returns its answer. */
    public static Loggin_0 fillProducer(String cuit, String codprod) {
        Inicio inicio = Host.launch(Inicio.class);
        ((CheckBox) inicio.findViewById(R.id.ch_acepto)).setChecked(true);
        click(inicio, R.id.btn_ingresar);
        Loggin_0 loggin0 = Host.next(Loggin_0.class);
        type(loggin0, R.id.txt_nombre, "pablo");
        type(loggin0, R.id.txt_apellido, "gómez");
        type(loggin0, R.id.txt_cod_prod, codprod);
        type(loggin0, R.id.txt_cuit, cuit);
        type(loggin0, R.id.txt_email, "pgomez@correo.com.ar");
        type(loggin0, R.id.txt_cel, "11 5555-1234");
        click(loggin0, R.id.btn_ingresar);
        return loggin0;
    }

    /** Registers the device for a producer the company knows, up to the main menu. */
    public static Menu_inicio register(String cuit, String codprod) throws Exception {
        Host.server();
        fillProducer(cuit, codprod);
        Host.waitDialog();
        Host.ok();
        Loggin_1 loggin1 = Host.next(Loggin_1.class);
        type(loggin1, R.id.txt_cod_activacion, Host.mail("Código de activación:"));
        type(loggin1, R.id.txt_pass1, PASSWORD);
        type(loggin1, R.id.txt_pass2, PASSWORD);
        click(loggin1, R.id.btn_ingresar);
        Host.ok();
        assertEquals("Bienvenido al Sistema App Productores", Host.waitDialog());
        Host.ok();
        return Host.next(Menu_inicio.class);
    }

    public static Menu_inicio register() throws Exception {
        return register(CUIT, COD_PROD);
    }
}
