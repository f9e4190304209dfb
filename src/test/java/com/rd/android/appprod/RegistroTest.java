package com.rd.android.appprod;

import static com.rd.android.appprod.Host.click;
import static com.rd.android.appprod.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;

import com.rd.android.appprod.account.Loggin_0;
import com.rd.android.appprod.account.Loggin_1;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.ui.Inicio;
import com.rd.android.appprod.ui.Menu_inicio;

import org.junit.Test;

public class RegistroTest extends AppTest {
    @Test
    public void registersTheDeviceAndDownloadsTheFirstData() throws Exception {
        Flows.register();

        Cursor log = Func_db.getInstance().Get_Datos("Select SIGLA, COD_INSP, Cuit from Log");
        assertEquals("PGOMEZ", log.getString(0));
        assertEquals("00421", log.getString(1));
        assertEquals(Flows.CUIT, log.getString(2));
        assertTrue(Func_db.getInstance().Get_Cant_centros() > 0);
        assertTrue(Func_db.getInstance().Get_Cant_inspecciones("Select * from Enviadas") > 0);
        assertTrue(Func_db.getInstance().Get_Cant_inspecciones("Select * from Input where ESTADO=2032") > 0);
    }

    @Test
    public void refusesAProducerTheCompanyDoesNotKnowAndAWrongActivationCode() throws Exception {
        Loggin_0 loggin0 = Flows.fillProducer(Flows.CUIT, "9999");
        assertTrue(Host.waitDialog().startsWith("No encontramos un productor"));
        assertNull(shadowOf(loggin0).getNextStartedActivity());

        type(loggin0, R.id.txt_cod_prod, Flows.COD_PROD);
        type(loggin0, R.id.txt_cuit, "2028123456");
        click(loggin0, R.id.btn_ingresar);
        assertEquals("El CUIT o CUIL no es correcto. Intentelo nuevamente", Host.waitDialog());

        type(loggin0, R.id.txt_cuit, Flows.CUIT);
        click(loggin0, R.id.btn_ingresar);
        Host.waitDialog();
        Host.ok();
        Loggin_1 loggin1 = Host.next(Loggin_1.class);
        type(loggin1, R.id.txt_cod_activacion, "1" + Host.mail("Código de activación:"));
        type(loggin1, R.id.txt_pass1, Flows.PASSWORD);
        type(loggin1, R.id.txt_pass2, Flows.PASSWORD);
        click(loggin1, R.id.btn_ingresar);
        Host.ok();
        assertEquals("El codigo de activacion es incorrecto. Verifiquelo", Host.waitDialog());
    }

    @Test
    public void logsInAgainWithThePassword() throws Exception {
        Flows.register();
        Host.freshProcess();

        Inicio inicio = Host.launch(Inicio.class);
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.txt_pass).getVisibility());
        type(inicio, R.id.txt_pass, "otra");
        click(inicio, R.id.btn_ingresar);
        assertEquals("La contraseña es incorrecta. Intentelo nuevamente, gracias", Host.waitDialog());
        Host.ok();

        type(inicio, R.id.txt_pass, Flows.PASSWORD.toUpperCase());
        click(inicio, R.id.btn_ingresar);
        Host.next(Menu_inicio.class);
        // The tables' set-up of the first start is not run again: each master table keeps one placeholder row.
        Cursor placeholders = Func_db.getInstance().Get_MAESTROS("Select * from COLORES where COD_COLOR = " + Func_db.codigo_default);
        assertEquals(1, placeholders.getCount());
    }

    @Test
    public void mailsTheForgottenPassword() throws Exception {
        Flows.register();
        Host.freshProcess();

        Inicio inicio = Host.launch(Inicio.class);
        click(inicio, R.id.btn_enviar_pass);
        assertTrue(Host.waitDialog().startsWith("En los próximos minutos recibirá un correo"));
        assertEquals(Flows.PASSWORD, Host.mail("Contraseña:"));
    }
}
