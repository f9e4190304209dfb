/*
 * Runs the app's start menu: it shows badge counts of assigned, pending-send and already-sent
 * inspections and of centros, and opens the other screens, finishing itself on most buttons. On
 * create it starts a message check or a profesional check when enough minutes have passed since
 * the timestamps stored in Variables. It also runs a full sync once when
 * Variables.actualizacion_tablas_maestros_ver5 is set. Manual syncs run in AsyncTasks that set
 * SyncService.dontSync while working and reload the counts when done. A broadcast receiver,
 * registered only between onResume and onPause, refreshes the badges whenever an intent with the
 * menu-update action arrives.
 */
package com.rd.android.appprod.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.data.ws.Func_WebService;
import com.rd.android.appprod.services.CheckAppVersionService;
import com.rd.android.appprod.services.SyncService;
import com.rd.android.appprod.utils.AppUtils;
import com.rd.android.appprod.utils.Estados_Sincro;
import com.rd.android.appprod.utils.Func_Sincro;
import com.rd.android.appprod.utils.Func_fechas;
import com.rd.android.appprod.utils.Func_gene;
import com.rd.android.appprod.utils.Funciones;
import com.rd.android.core.ActivityDialog;
import com.rd.android.core.utils.Constants;
import com.rd.android.core.utils.Functions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Menu_inicio extends Activity {

	/**
	 * Loaded once in onCreate and shared by click_button and the sound toggle, which starts it
	 * directly when turning sound off.
	 */
	Animation anim_click_button;
	/**
	 * Each badge is a TextView paired with the circle ImageView below it; acondicionar_ico_txt
	 * always updates a pair together.
	 */
	TextView txt_cip, txt_asignadas, txt_s_enviar, txt_realizadas;
	ImageView circulo_cip, circulo_asignadas, circulo_s_enviar,
			circulo_realizadas;
	LinearLayout layout_futuras;

	/**
	 * Copied from Variables.getEs_Centro on the UI thread before each Sincro_Total_AsyncTask
	 * starts. Both doInBackground and onPostExecute read it to decide whether the horarios step
	 * runs and counts toward success.
	 */
	boolean _escentro;

	/**
	 * Created in onCreate but registered only in onResume and unregistered in onPause, so badge
	 * refreshes from broadcasts happen only while the menu is in the foreground.
	 */
	private BroadcastReceiver mReceiver;
	
	private IntentFilter mIntentFilter;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_inicio);

		// The flag is read by editar_mostrar_nuevo_mensaje, so a new message opens the Mensaje
		// screen only while this menu is marked on; onStop clears it.
		Variables.setMenuInicio_ON(true, this);

		// inicializo el receiver para update desde el servicio
		mReceiver = new MyServiceReceiver();
		
		// Any broadcast carrying this action reaches MyServiceReceiver, which reloads the four
		// badge counts.
		mIntentFilter = new IntentFilter("sgi.android.actualizar_menu_inicio");
		
		anim_click_button = AnimationUtils.loadAnimation(
				Menu_inicio.this, R.anim.anim_click_button);

		// An initial player exists so that the first click_button can stop and release mp before
		// creating the real click player.
		mp = new MediaPlayer();

		//registro identificador del usuario de Crashlytics
		Crashlytics.setUserIdentifier(Variables.ID_app_prod);
		Crashlytics.setUserEmail(Variables.get_email(this));
		Crashlytics.setUserName(Variables.USER);

		// The version label gets the word "Profesional" appended when the stored profesional flag
		// is true.
		String sProfesional = Variables
				.get_isProfesional(getApplicationContext()) ? "Profesional" : "";
		TextView tvVersion = (TextView) findViewById(R.id.lbl_version);
		tvVersion.setText("Version: " + Variables.version_nro + " "
				+ sProfesional);
		Button btn_bkp = (Button) findViewById(R.id.btn_backup);
		Button btn_new = (Button) findViewById(R.id.btn_nueva);
		Button btn_cip = (Button) findViewById(R.id.btn_cip);
		Button btn_asignadas = (Button) findViewById(R.id.btn_asignadas);
		Button btn_S_enviar = (Button) findViewById(R.id.btn_S_enviar);
		Button btn_realizadas = (Button) findViewById(R.id.btn_realizadas);
		Button btn_change_pass = (Button) findViewById(R.id.btn_change_pass);
		Button btn_sinc_total = (Button) findViewById(R.id.btn_sinc_total);
		Button btn_buscar = (Button) findViewById(R.id.btn_buscar);
		Button btn_contactese = (Button) findViewById(R.id.btn_contactese);
		Button btn_sinc_nuevas = (Button) findViewById(R.id.btn_sinc_nuevas);
		Button btn_tyc = (Button) findViewById(R.id.btn_tyc);

		circulo_asignadas = (ImageView) findViewById(R.id.circulo_asignadas);
		txt_asignadas = (TextView) findViewById(R.id.txt_asignadas);

		circulo_s_enviar = (ImageView) findViewById(R.id.circulo_s_enviar);
		txt_s_enviar = (TextView) findViewById(R.id.txt_s_enviar);

		circulo_realizadas = (ImageView) findViewById(R.id.circulo_realizadas);
		txt_realizadas = (TextView) findViewById(R.id.txt_realizadas);

		circulo_cip = (ImageView) findViewById(R.id.circulo_cip);
		txt_cip = (TextView) findViewById(R.id.txt_cip);

		// Final because the sound listener swaps this button's bottom drawable after each toggle.
		final Button btn_sound = (Button) findViewById(R.id.btn_sound);

		// imagen en boton de sonido
		Drawable img_sonio = Variables.getSound(this) ? getResources()
				.getDrawable(R.drawable.sound_on) : getResources().getDrawable(
				R.drawable.sound_off);
		btn_sound.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				img_sonio);

		btn_asignadas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_button(v);
				// The estado and date filter passed here are the same ones cargar_cant_insp uses
				// for this badge, so the list opened matches the number shown.
				ir_Principal(Constants.EST_ASIGNADA, Func_fechas.NINGUNA);
			}

		});

		btn_S_enviar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_button(v);
				ir_Principal(Constants.EST_REA, Func_fechas.NINGUNA);
			}

		});

		btn_realizadas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_button(v);
				// 1000 is not an ESTADO value here; armar_query treats it as the switch to read
				// the Enviadas table instead of Input.
				ir_Principal(1000, Func_fechas.NINGUNA);
			}

		});

		btn_new.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_button(v);
				Intent intent = new Intent(Menu_inicio.this, NUEVA.class);
				startActivity(intent);
				// Each navigation button finishes the menu after starting its target, so the menu
				// is not left on the back stack.
				finish();
			}

		});

		btn_cip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_button(v);
				Intent intent = new Intent(Menu_inicio.this,
						Listado_centros.class);
				startActivity(intent);
				finish();
			}

		});

		btn_change_pass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_button(v);
				Intent intent = new Intent(Menu_inicio.this, Change_pass.class);
				startActivity(intent);
				finish();
			}

		});

		btn_buscar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				click_button(v);
				crear_DIALOGO_BUSCAR_PATENTE();

			}

		});

		btn_sinc_nuevas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_button(v);
				new Sincro_Nuevas_AsyncTask().execute();
			}
		});

		btn_sinc_total.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_button(v);
				// Read before execute so the background work and the final summary both use the
				// same value.
				_escentro = Variables.getEs_Centro(getApplicationContext());
				new Sincro_Total_AsyncTask().execute();
			}

		});

		btn_bkp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_button(v);
				Intent intent = new Intent(Menu_inicio.this, Bkp.class);
				startActivity(intent);

				finish();
			}

		});

		btn_contactese.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_button(v);
				Intent intent = new Intent(Menu_inicio.this,
						Contacto_rd.class);
				startActivity(intent);
				finish();
			}
		});

		btn_sound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Drawable img_sonido;

				// Turning sound off saves false and plays only the animation; turning it on saves
				// true first, so the following click_button plays the click as confirmation.
				if (Variables.getSound(Menu_inicio.this)) {
					img_sonido = Menu_inicio.this.getApplication()
							.getResources().getDrawable(R.drawable.sound_off);
					Variables.setSound(false, Menu_inicio.this);
					v.startAnimation(anim_click_button);
				} else {
					img_sonido = Menu_inicio.this.getApplication()
							.getResources().getDrawable(R.drawable.sound_on);
					Variables.setSound(true, Menu_inicio.this);
					click_button(v);
				}

				btn_sound.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, img_sonido);

			}

		});

		btn_tyc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the terms page in an external viewer; unlike the other buttons this one
				// does not finish the menu.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.app-terms.example/tyc.htm"));
				startActivity(intent);

			}
		});

		// Counts are read from the database on the UI thread before any sync has run.
		cargar_cant_insp();
		
		// Dispara el Asynctask de mensaje cada 3 horas y el de IsProfesional cada hora

		Date fecha_last_http_get = Func_fechas.getHoy_hora();
		// Both stored timestamps use the "yyyy-MM-dd HH:mm" pattern. If the stored text does not
		// parse, the ParseException path leaves it unchanged and the message task is not started.
		String last_DireccionTecnica_guardada = Variables
				.getLastLoggin(Menu_inicio.this);
		

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date fecha_last_guardada = dateFormat
					.parse(last_DireccionTecnica_guardada);

			long diff = fecha_last_http_get.getTime()
					- fecha_last_guardada.getTime();
			// Integer division drops seconds. For example, 180 min 59 s gives 180, which is not
			// greater than 180, while a stored time of 10:00 and a current time of 13:01 give 181
			// and trigger the task.
			long diffMinutes = diff / (60 * 1000);
			if (diffMinutes > 180L) {
				// The new timestamp is saved before the task runs, so a failed request still waits
				// another 180 minutes before retrying.
				Variables.setLastLoggin(
						dateFormat.format(fecha_last_http_get), this);

				new Mensaje_AsyncTask().execute();
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		String last_onStar_guardada = Variables
				.getLastCheckIsProfesional(Menu_inicio.this);

		try {
			Date fecha_last_guardada = dateFormat.parse(last_onStar_guardada);

			long diff = fecha_last_http_get.getTime()
					- fecha_last_guardada.getTime();
			long diffMinutes = diff / (60 * 1000);
			// Same scheme with a 60-minute interval: a stored time of 09:00 and a current time of
			// 10:01 give 61, so the profesional check runs and 10:01 is saved.
			if (diffMinutes > 60L) {
				Variables.setLastCheckIsProfesional(
						dateFormat.format(fecha_last_http_get), this);

				new isProfesionalAsyncTask().execute();
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// si hay un nuevo mensaje lo muestro
		if (Variables.getLeer_new_msj(getApplicationContext()))
			mostrar_nuevo_mensaje();

		// luego de actualizar versión, se dispara el Asynctask con transferencia de tablas maestros
		if (Variables.actualizacion_tablas_maestros_ver5) {
			// The sync button assigns _escentro the same way before its own sync.
			_escentro = Variables.getEs_Centro(getApplicationContext());

			new Sincro_Total_AsyncTask().execute();

			// The flag is cleared right after the sync starts, so a later onCreate in the same
			// process does not start the table transfer again.
			Variables.actualizacion_tablas_maestros_ver5 = false;
		}

	}

	// reproductor para el sonido de los botones

	MediaPlayer mp;

	/**
	 * The animation always plays. The click sound plays only when sound is enabled, on a new
	 * thread, with a fresh player each time, after stopping any playback still running and
	 * releasing the previous player. One click's thread at a time handles the player.
	 */
	private void click_button(View v) {

		v.startAnimation(anim_click_button);

		if (Variables.getSound(Menu_inicio.this)) {

			new Thread() {
				public void run() {
					synchronized (Menu_inicio.this) {
						if (mp.isPlaying()) {
							mp.stop();
							mp.reset();
						}
						mp.release();
						try {
							mp = MediaPlayer.create(Menu_inicio.this,
									R.raw.button_click);
							mp.start();
						} catch (IllegalStateException e) {
							mp.start();
							e.printStackTrace();

						}
					}
				}
			}.start();
		}
	}

	/**
	 * Fills the four badges. Three counts come from armar_query with the same estado values the
	 * list buttons pass, and the centros count comes from Get_Cant_centros. Called from onCreate,
	 * from the receiver, at the end of both sync tasks, and from the success dialog.
	 */
	public void cargar_cant_insp() {

		int cant_espera = Func_db.getInstance().Get_Cant_inspecciones(
				armar_query(Constants.EST_ASIGNADA, Func_fechas.NINGUNA));
		acondicionar_ico_txt(cant_espera, circulo_asignadas, txt_asignadas);

		int cant_restantes = Func_db.getInstance().Get_Cant_inspecciones(
				armar_query(Constants.EST_REA, Func_fechas.NINGUNA));
		acondicionar_ico_txt(cant_restantes, circulo_s_enviar, txt_s_enviar);

		int cant_realizadas = Func_db.getInstance().Get_Cant_inspecciones(
				armar_query(1000, Func_fechas.NINGUNA));
		acondicionar_ico_txt(cant_realizadas, circulo_realizadas,
				txt_realizadas);

		int cant_centros = Func_db.getInstance().Get_Cant_centros();
		acondicionar_ico_txt(cant_centros, circulo_cip, txt_cip);

	}

	/**
	 * Zero shows the empty circle with blank text; any other count shows the orange circle with
	 * the number, for example 3 shows "3".
	 */
	public void acondicionar_ico_txt(int cantidad, ImageView img, TextView txt) {

		if (cantidad == 0) {
			img.setImageResource(R.drawable.cicle_0);
			txt.setText("");
		} else {
			img.setImageResource(R.drawable.circle_orange_mini);
			txt.setText(String.valueOf(cantidad));
		}

	}

	/**
	 * Counts of 10 or more get a right margin of 6 instead of 15. This keeps two-digit text inside
	 * the badge; it assumes the view sits in a FrameLayout, or the cast fails.
	 */
	public void centrar_txt(TextView txt, int cant) {

		if (cant >= 10) {
			FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) txt
					.getLayoutParams();
			mLayoutParams.setMargins(0, 16, 6, 0);
			txt.setLayoutParams(mLayoutParams);
		} else {
			FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) txt
					.getLayoutParams();
			mLayoutParams.setMargins(0, 16, 15, 0);
			txt.setLayoutParams(mLayoutParams);
		}
	}

	/**
	 * Any estado other than 1000 selects Input rows with that ESTADO that are not marked BORRAR;
	 * 1000 selects all of Enviadas. The date filter appends half-open ranges on FECHA; for
	 * example, HOY adds FECHA>='today' and FECHA<'tomorrow', both formatted as yyyy-MM-dd. All
	 * calls in this class pass NINGUNA, so only the base query is used here.
	 */
	private static String armar_query(int estado, int filtrofecha) {

		// Armo query
		String query;

		if (estado != 1000) {
			query = "Select * from Input where ESTADO=" + String.valueOf(estado)
					+ " and BORRAR = 'false' ";
		} else {
			query = "Select * from Enviadas";
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		// Aplico filtro por fecha programacion

		if (filtrofecha != Func_fechas.NINGUNA) {

			switch (filtrofecha) {
			// AYER matches every date before today, not only yesterday.
			case Func_fechas.AYER:

				query += " and FECHA<'" + dateFormat.format(Func_fechas.getHoy())
						+ "'";
				break;
			case Func_fechas.HOY:

				query += " and FECHA>='" + dateFormat.format(Func_fechas.getHoy())
						+ "'";
				query += " and FECHA<'" + dateFormat.format(Func_fechas.getManana())
						+ "'";
				break;
			case Func_fechas.MANANA:

				query += " and FECHA>='" + dateFormat.format(Func_fechas.getManana())
						+ "'";
				query += " and FECHA<'"
						+ dateFormat.format(Func_fechas.getPas_Manana()) + "'";
				break;
			case Func_fechas.Pas_Manana:

				query += " and FECHA>='"
						+ dateFormat.format(Func_fechas.getPas_Manana()) + "'";
				query += " and FECHA<'"
						+ dateFormat.format(Func_fechas.getPas_Pas_Manana()) + "'";
				break;
			case Func_fechas.Pas_Pas_Manana:

				query += " and FECHA>='"
						+ dateFormat.format(Func_fechas.getPas_Pas_Manana()) + "'";
				query += " and FECHA<'" + dateFormat.format(Func_fechas.getFuturo())
						+ "'";
				break;
			// Futuro has no upper bound and covers everything from the getFuturo date on.
			case Func_fechas.Futuro:

				query += " and FECHA>='" + dateFormat.format(Func_fechas.getFuturo())
						+ "'";
				break;

			}

		}

		return query;

	}

	/**
	 * Principal receives the state and date filter as "ESTADO" and "FECHA" extras, and the menu
	 * finishes.
	 */
	private void ir_Principal(int estado, int fecha) {
		Intent intent = new Intent(this, Principal.class);
		Bundle b = new Bundle();
		b.putInt("ESTADO", estado);
		b.putInt("FECHA", fecha);
		intent.putExtras(b);
		startActivity(intent);
		finish();
	}

	// Dialogo Buscar Patente

	private void crear_DIALOGO_BUSCAR_PATENTE() {
		// The Ok handler trims the input, upper-cases it and removes spaces, then matches it
		// against UPPER(PATENTE); for example, " ab 123 cd" is searched as "AB123CD".
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Buscar Inspección por patente");
		alert.setMessage("Ingrese la patente del vehículo a buscar. Gracias");

		// Set an EditText view to get user input
		final EditText edt = new EditText(this);
		edt.setInputType(InputType.TYPE_CLASS_TEXT);
		edt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		alert.setView(edt);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = edt.getText().toString().trim().toUpperCase()
						.replace(" ", "");
				// se escapan las comillas simples para no romper la consulta
				Cursor mCursor = Func_db.getInstance().Get_Datos(
						"SELECT * FROM INPUT WHERE UPPER(PATENTE) ='"
								+ value.toUpperCase().trim().replace("'", "''") + "'");
				// The cursor is handed to the activity's lifecycle management and is also closed
				// explicitly on both branches.
				startManagingCursor(mCursor);
				if (mCursor.getCount() == 0) {
					mCursor.close();

					Funciones
							.Crear_Alert_Dialogo(
									"Buscar por Patente",
									"La pantente no ha sido encontrada. Debera cambiar alguna letra de la patente o ingresarla como nueva inspección",
									Menu_inicio.this);

				} else {
					// ID_INSPEC is read from the cursor's current row and stored through
					// Variables.setId before the screen chosen by AppUtils.resolveClassForCarga1
					// opens, so that screen works on this inspection.
					long id = mCursor
							.getLong(mCursor
									.getColumnIndex("ID_INSPEC"));

					Variables.setId(id, getApplicationContext());
					mCursor.close();

					Intent intent = new Intent(Menu_inicio.this,
							AppUtils.resolveClassForCarga1(Menu_inicio.this));
					startActivity(intent);
					finish();
				}

			}
		});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					// Cancela
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});

		alert.show();
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.logout);
		builder.setMessage("Esta por salir del sistema. Desea realmente salir?")
				.setCancelable(false)
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

					}
				})
				.setPositiveButton("Si", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Confirming exits the whole process directly rather than finishing the
						// activity.
						System.exit(0);

					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Borro Referencia GPS

		Variables.setgpslat(0, this);
		Variables.setgpslong(0, this);

		// Checks run in order: a blocked app shows a forced dialog and finishes the menu; a
		// required update shows a dialog with the remaining hours but keeps the menu; otherwise
		// the version check service starts.
		if (Variables.isAppBlocked(this)) {
			startActivity(ActivityDialog.makeIntent(this, "Update",
					getString(R.string.app_blocked), R.string.app_update_link,
					true));
			finish();
		} else if (Variables.mustUpdateApp(this)) {
			String text = getString(R.string.app_need_update);
			startActivity(ActivityDialog.makeIntent(
					this,
					"Update en "
							+ String.valueOf(Variables
									.getNewVersionHours(this)) + " hs", text,
					R.string.app_update_link, false));
		} else {
			CheckAppVersionService.startActionCheck(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The register here must stay paired with the unregister in onPause; an unregister without
		// a matching register throws IllegalArgumentException.
		registerReceiver(mReceiver, mIntentFilter);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		unregisterReceiver(mReceiver);
		
	}

	/**
	 * Saves the given text through Edit_Mensaje, marks the message as unread, and opens it
	 * immediately only if the menu is still marked on. Otherwise the unread flag makes a later
	 * onCreate show it.
	 */
	private void editar_mostrar_nuevo_mensaje(String txt_mensaje) {

		Func_db fx = Func_db.getInstance();

		fx.Edit_Mensaje(txt_mensaje);

		Variables.setLeer_new_msj(true, getApplicationContext());

		Log.d("Mensaje_AsyncTask", "editando db");

		if (Variables.getMenuInicio_ON(this))
			mostrar_nuevo_mensaje();

	}

	// muestra mensaje

	private void mostrar_nuevo_mensaje() {

		// Index 0 holds the message text and index 1 its title, as Get_Mensaje returns them.
		String[] vector_mensaje = Func_db.getInstance().Get_Mensaje();

		Intent intent = new Intent(this, Mensaje.class);
		Bundle b = new Bundle();
		b.putString("Titulo", vector_mensaje[1]);
		b.putString("Texto", vector_mensaje[0]);
		intent.putExtras(b);
		startActivity(intent);

	}

	// consulta msj Web Service

	private class Mensaje_AsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {

			Thread.currentThread().setName("Mensaje_AsyncTask");

			String respuesta = Func_WebService.MSJ_Android();
			Log.d("Mensaje_AsyncTask", respuesta);

			return respuesta;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Only responses starting with "[" are treated as a message; the text runs from after
			// the bracket to the first "]", so "[Hola]" yields "Hola".
			if (result.startsWith("[")) {

				String mensaje = result.substring(1, result.indexOf("]"));

				Func_db fx = Func_db.getInstance();

				String[] vector_mensaje = fx.Get_Mensaje();

				// With no text stored locally, the response is saved and shown without comparison.
				if (Funciones.isNullOrBlank(vector_mensaje[0])) // no existe el
																// msj
					// localmente
					editar_mostrar_nuevo_mensaje(result);
				else { // si existe en la db comparo
					// Both sides are trimmed and cut to at most 800 characters, and the remote
					// text is also sanitized, so the comparison ignores differences beyond
					// character 800.
					if (vector_mensaje[0].trim().length() > 800)
						vector_mensaje[0] = vector_mensaje[0].trim().substring(
								0, 800);
					else
						vector_mensaje[0] = vector_mensaje[0].trim();

					String mensleido = mensaje.trim();

					mensleido = Functions.sanitize(mensleido);

					if (mensleido.length() > 800)
						mensleido = mensleido.trim().substring(0, 800);
					else
						mensleido = mensleido.trim();

					// Only a text that differs from the stored one is saved and shown again.
					if (!mensleido.trim().equals(vector_mensaje[0].trim())) {

						try {

							editar_mostrar_nuevo_mensaje(result);

						} catch (Exception e) {
						}

					}
				}
			} else { // catch error
				if (result
						.equals(Estados_Sincro
								.CATCH_error(result))) {
				}

			}
		}

	}
	
	/**
	 * Defined as an inner class so onReceive can call cargar_cant_insp on this activity.
	 */
	class MyServiceReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent){
			
			cargar_cant_insp();
		}
		
	}

	// do nuevas inspecciones

	private class Sincro_Nuevas_AsyncTask extends
			AsyncTask<String, String, String> {

		/**
		 * Each execute creates a new task instance, so the null check always creates a new dialog
		 * here.
		 */
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// SyncService.dontSync is shared static state; both sync tasks set it and clear it in
			// onPostExecute.
			SyncService.dontSync = true; // evita el sincronizar automatico
											// mientras se hace le sincronizado
											// desde el boton

			if (mProgressDialog == null) {
				mProgressDialog = ProgressDialog.show(Menu_inicio.this,
						"Inspecciones Nuevas",
						"Adquiriendo Nuevas Inspecciones para Ud. Espere...");
			}

			mProgressDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			Thread.currentThread().setName("Sincro_Nuevas_AsyncTask");

			// Solicito nuevas inspecciones y parseo resultados de esta consulta
			String resultado = Func_Sincro.SOLICITAR_NUEVAS_INSPECCIONES();

			// A JSON array response counts as success and becomes "OK"; an empty string becomes a
			// readable message; any other text is shown as the failure reason.
			if (Functions.isJSONArray(resultado)) {
				resultado = "OK";
			}

			if (resultado.equals(""))
				resultado = "Aún no hay inspecciones para Ud.";

			return resultado;
		}

		@Override
		protected void onPostExecute(String resultado) {
			super.onPostExecute(resultado);

			mProgressDialog.dismiss();

			// On success, tapping OK opens the assigned list through ir_Principal, which also
			// finishes the menu.
			if (resultado.equals("OK")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Menu_inicio.this);
				builder.setIcon(R.drawable.cia_logo_chico);
				builder.setTitle("Inspecciones Nuevas");
				builder.setMessage("Las Inspecciones nuevas han sido incorporadas exitosamente.");
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								ir_Principal(Constants.EST_ASIGNADA, Func_fechas.NINGUNA);
								dialog.cancel();
							}
						});

				builder.show();

			} else {
				Funciones.Crear_Alert_Dialogo("Inspecciones Nuevas",
						"Las nuevas inspecciones no fueron adquiridas por: "
								+ resultado, Menu_inicio.this);
			}

			SyncService.dontSync = false; // se activa el sincronizador automático
											// ya que terminó la sincronización
											// manual
			
			cargar_cant_insp();
		}
	}

	// do sincro total

	private class Sincro_Total_AsyncTask extends
			AsyncTask<String, String, String> {

		private ProgressDialog mProgressDialog;
		/**
		 * The phase results are written in doInBackground and read in onPostExecute to build the
		 * summary; only resultado_horarios starts as an empty string, and it is assigned only on
		 * the centro path.
		 */
		private String resultado_envio, resultado_nuevas, resultado_maestros,
				resultado_horarios = "";

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			SyncService.dontSync = true; // evita el sincronizar automatico
											// mientras se hace le sincronizado
											// desde el boton

			if (mProgressDialog == null) {
				mProgressDialog = ProgressDialog.show(Menu_inicio.this,
						"Sincronizando", "Enviando sus Inspecciones. Espere...");
			}

			mProgressDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			Thread.currentThread().setName("Sincro_Total_AsyncTask");

			// The phases run in a fixed order: send inspections, fetch new ones, refresh the
			// profesional flag, transfer master tables, and manage horarios for centros. A failed
			// phase does not stop the next; each publishProgress replaces the dialog message.
			resultado_envio = Func_Sincro.Enviar_Inspecciones(false);
			if (resultado_envio.equals("OK")) {

				publishProgress("Sus inspecciones fueron enviadas. Ahora estamos adquiriendo Nuevas Inspeccion para Ud. Espere...");

			} else {

				if (resultado_envio.equals("No hay datos para enviar.")) {

					publishProgress("No existen inspecciones para enviar. Ahora estamos adquiriendo Nuevas Inspeccion para Ud.. Espere...");

				} else {
					publishProgress("Sus Inspecciones NO fueron enviadas, por: "
							+ resultado_envio
							+ ". Ahora estamos adquiriendo Nuevas Inspeccion para Ud.. Espere...");
				}

			}

			// Solicito nuevas inspecciones y parseo resultados de esta consulta
			resultado_nuevas = Func_Sincro.SOLICITAR_NUEVAS_INSPECCIONES();

			if (Functions.isJSONArray(resultado_nuevas)) {
				resultado_nuevas = "OK";
			}

			if (resultado_nuevas.equals("OK")) {

				publishProgress("Nuevas Inspecciones adquiridas. Estamos verificando actualizaciones de tablas. Espere...");

			} else {

				if (resultado_nuevas.equals("No hay inspecciones")) {

					publishProgress("Aún no hay inspecciones para Ud. Verificando actualizaciones. Espere...");

				} else {

					publishProgress("Las Nuevas Inspecciones no pudieron ser adquiridas, por: "
							+ resultado_nuevas
							+ " .Igualmente, Verificando actualizaciones. Espere...");
				}
			}

			// update is profesional
			String resultadoCheckIsProfesional = Func_WebService
					.CheckIsProfesional();
			// The profesional flag is updated during the full sync regardless of the hourly timer
			// in onCreate, and the timestamp is not changed.
			Func_gene.UpdateSetIsProfesional(resultadoCheckIsProfesional,
					getApplicationContext());

			// Actualizo tablas maestros
			resultado_maestros = Func_Sincro.TRANSFERENCIA_TABLAS_MAESTROS();

			// The returned value is the last phase's result, but onPostExecute ignores it and
			// checks every stored phase result instead.
			if (_escentro) {

				if (resultado_maestros.equals("OK")) {

					publishProgress("Sincronizacion de tablas correcta. Estamos verificando sus horarios. Espere...");

				} else {

					publishProgress("No se han podido sincronizar alguna tabla, por: "
							+ resultado_maestros
							+ " .Igualmente, Estamos verificando sus horarios. Espere...");

				}

				resultado_horarios = Func_Sincro.ADMINISTRAR_HORARIOS_CENTROS(getApplicationContext());

				return resultado_horarios;

			} else {

				return resultado_maestros;
			}

		}

		@Override
		protected void onProgressUpdate(String... valores) {

			// Each progress message replaces the previous one in the same dialog.
			mProgressDialog.setMessage(valores[0]);
		}

		@Override
		protected void onPostExecute(String resultado) {
			super.onPostExecute(resultado);

			mProgressDialog.dismiss();

			boolean todo_ok = resultado_envio.equals("OK");

			todo_ok = todo_ok && resultado_nuevas.equals("OK");

			todo_ok = todo_ok && resultado_maestros.equals("OK");

			if (_escentro) {
				todo_ok = todo_ok && resultado_horarios.equals("OK");

			}
			if (todo_ok) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						Menu_inicio.this);
				builder.setIcon(R.drawable.cia_logo_chico);
				builder.setTitle("Sincronizacion");
				builder.setMessage("La Sincronización ha finalizado correctamente en todas sus fases");
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								cargar_cant_insp();
								dialog.cancel();
							}
						});

				builder.show();

			} else {

				// The summary gets one line per phase, in run order, with the horarios line only
				// for centros.
				String msj = "";

				if (!resultado_envio.equals("OK")) {
					if (resultado_envio.equals("No hay datos para enviar."))
						msj = "-No existen inspecciones para enviar.";
					else
						msj = "-Sus Inspecciones NO fueron enviadas, por: "
								+ resultado_envio;
				} else
					msj = "-Sus inspecciones fueron enviadas correctamente";

				if (!resultado_nuevas.equals("OK")) {

					if (resultado_nuevas.equals("No hay inspecciones"))

						msj += "\n-No hay nuevas inspecciones";
					else
						msj += "\n-Las nuevas inspecciones no fueron adquiridas por: "
								+ resultado_nuevas;

				} else
					msj += "\n-Las nuevas inspecciones fueron adquiridas corrrectamente.";

				if (!resultado_maestros.equals("OK")) {

					msj += "\n-No se pudieron actualizar tablas por: "
							+ resultado_maestros;

				} else
					msj += "\n- Las tablas se actualizaron correctamente";

				if (_escentro) {
					if (!resultado_horarios.equals("OK")) {

						msj += "\n-No se pudieron actualizar horarios por: "
								+ resultado_horarios;

					} else
						msj += "\n- Los horarios se verificaron correctamente";
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(
						Menu_inicio.this);
				builder.setIcon(R.drawable.information);
				builder.setTitle("Estado de Sincronizacion");
				builder.setMessage(msj);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

				builder.show();

			}

			// The flag is cleared and the counts reloaded on both the success and summary paths.
			SyncService.dontSync = false; // se activa el sincronizador automático
											// ya que terminó la sincronización
											// manual
			
			cargar_cant_insp();

		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Clearing the flag here stops editar_mostrar_nuevo_mensaje from opening the message
		// screen once the menu is no longer visible.
		Variables.setMenuInicio_ON(false, this);

	}

	/**
	 * Started from onCreate at most once per 60-minute interval; it sends the web service answer
	 * unchanged to Func_gene.UpdateSetIsProfesional on the UI thread.
	 */
	private class isProfesionalAsyncTask extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {

			Thread.currentThread().setName("isProfesionalAsyncTask");

			// Consulto al WS si el usuario es profesional
			String result = Func_WebService.CheckIsProfesional();

			Log.d("Return WS.IsProfesional",
					result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// actualizo el is_profesional en la base
			Func_gene.UpdateSetIsProfesional(result, getApplicationContext());

		}

	}
}
