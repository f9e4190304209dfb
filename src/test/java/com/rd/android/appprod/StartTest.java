/*
 * Checks the first start with no registered device. After the splash delay (covered by the
 * six-second idle) Inicio opens and shows the bundled terms page, hides the password field and
 * shows a version beginning with 9.0. Pressing the login button before the terms box is ticked
 * only raises a dialog and starts no screen.
 */
package com.rd.android.appprod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.rd.android.appprod.ui.Inicio;
import com.rd.android.appprod.ui.SplashActivity;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {
    @Test
    public void splashOpensTheTermsAndRefusesToGoOnUntilTheyAreAccepted() throws Exception {
        Host.launch(SplashActivity.class);
        Host.idle(Duration.ofSeconds(6));
        Inicio inicio = Host.next(Inicio.class);

        assertEquals("file:///android_asset/tyc.htm", shadowOf((WebView) inicio.findViewById(R.id.webView_condition)).getLastLoadedUrl());
        assertEquals(View.GONE, inicio.findViewById(R.id.txt_pass).getVisibility());
        assertTrue(((TextView) inicio.findViewById(R.id.lbl_version)).getText().toString().startsWith("Version: 9.0"));

        inicio.findViewById(R.id.btn_ingresar).performClick();
        assertTrue(Host.waitDialog().contains("tildar [Acepto términos y condiciones]"));
        assertNull(shadowOf(inicio).getNextStartedActivity());
    }
}
