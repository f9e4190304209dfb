package com.rd.android.appprod;

import static com.rd.android.appprod.Host.click;
import static com.rd.android.appprod.Host.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.rd.android.appprod.account.Loggin_0;
import com.rd.android.appprod.account.Loggin_1;
import com.rd.android.appprod.ui.Inicio;
import com.rd.android.appprod.ui.Menu_inicio;
import com.rd.android.appprod.ui.Mensaje;

import java.text.SimpleDateFormat;
import java.util.Date;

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
    public static Menu_inicio registerDevice(String cuit, String codprod) throws Exception {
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

    /** Registers the device and reads the company's message that the menu fetches and opens on its first start. */
    public static Menu_inicio register(String cuit, String codprod) throws Exception {
        Menu_inicio menu = registerDevice(cuit, codprod);
        readMessage();
        return menu;
    }

    public static Menu_inicio register() throws Exception {
        return register(CUIT, COD_PROD);
    }

    /** Waits for the message screen the menu opens and closes it as the producer would. */
    public static Mensaje readMessage() throws Exception {
        Host.waitUntil(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        Mensaje mensaje = Host.next(Mensaje.class);
        click(mensaje, R.id.btn_msj);
        return mensaje;
    }

    /** Time passes: the menu's last message and professional checks are put that many minutes back. */
    public static void minutesLater(int minutes) {
        String before = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - minutes * 60_000L));
        Variables.setLastLoggin(before, Host.app());
        Variables.setLastCheckIsProfesional(before, Host.app());
    }

    /** A new start of the app by a registered producer: the password on Inicio, up to the menu. */
    public static Menu_inicio login(String password) throws Exception {
        Host.freshProcess();
        Inicio inicio = Host.launch(Inicio.class);
        type(inicio, R.id.txt_pass, password);
        click(inicio, R.id.btn_ingresar);
        return Host.next(Menu_inicio.class);
    }
}
