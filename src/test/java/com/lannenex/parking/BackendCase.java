/*
 * Base of every app test. For each test it starts a fresh BackendServer on a loopback port chosen
 * once per JVM, and it tees System.out so that SMS codes printed by the backend can be read. Its
 * helpers run the paused main looper until replies from worker threads have been handled.
 * startBackend resets the app's static login and update flags; JUnit runs it before any subclass
 * @Before method. stopBackend shuts down whichever server, backend or portal, is running at the
 * end.
 */
package com.lannenex.parking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

import com.lannenex.parking.ui.acount.AcountLoginActivity;
import com.lannenex.parking.utils.MD5Uitls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the tests: each test gets a fresh backend replacement from stubs/ on a loopback port that
 * the parking.host setting points the app at, and helpers to wait for its replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendCase {

	static {
		// Binding port 0 lets the system pick a free port; the socket is then closed and the
		// number is kept in system properties for later test classes. parking.host is set only
		// here, so a port given from outside leaves the host to be set outside as well.
		if (System.getProperty("parking.test.port") == null) {
			try (ServerSocket socket = new ServerSocket(0)) {
				System.setProperty("parking.test.port", String.valueOf(socket.getLocalPort()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			System.setProperty("parking.host", "http://127.0.0.1:" + System.getProperty("parking.test.port"));
		}
	}

	/** What a Wi-Fi portal serves, with status 200, in place of any reply. */
	protected static final String PORTAL_PAGE = "<html><body>Wi-Fi login</body></html>";

	protected BackendServer server;
	private HttpServer portal;
	private PrintStream console;
	/**
	 * Collects everything printed during the test; smsCode searches the backend's SMS lines here.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void startBackend() throws Exception {
		ParkingConfig.isLogin = false;
		ParkingConfig.isUpdate = true;
		console = System.out;
		// Each byte is both kept and passed on to the real console. The stream autoflushes and
		// encodes UTF-8, the same charset smsCode decodes with.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public synchronized void write(int b) {
				printed.write(b);
				console.write(b);
			}
		}, true, "UTF-8"));
		server = BackendServer.start(Integer.parseInt(System.getProperty("parking.test.port")));
	}

	@After
	public void stopBackend() {
		// servePortalPage has already stopped server, so in that case only the portal is stopped.
		if (portal != null) {
			portal.stop(0);
		} else {
			server.stop();
		}
		System.setOut(console);
	}

	/** Stops the backend and serves PORTAL_PAGE on its port instead, until the test ends. */
	protected void servePortalPage() throws Exception {
		server.stop();
		// Binds the same port the app is pointed at, so the app's next request receives the portal
		// page.
		portal = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(System.getProperty("parking.test.port"))), 0);
		portal.createContext("/", ex -> {
			byte[] page = PORTAL_PAGE.getBytes("UTF-8");
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		portal.start();
	}

	/** Waits until the requests sent so far have been answered and their replies handled. */
	protected static void waitForReplies() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					// No live HttpUtils thread means every request has been answered; the idle
					// below then runs the callbacks those threads posted.
					if (t.getName().equals("HttpUtils") && t.isAlive()) {
						return false;
					}
				}
				return true;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (replies come from worker threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 500 times with 20 ms sleeps, about 10 s plus idle time. The final check is
		// asserted, so a timeout fails with "timed out".
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	/** Waits for a toast with the given text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Waits for the next activity the app starts and returns its intent. */
	protected static Intent waitForStarted(final Class<? extends Activity> type) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent next;
				// Started intents are consumed as they are read, and those for other activities
				// are thrown away, so a later wait cannot find them.
				while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
						found[0] = next;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** The last SMS code the backend printed for the phone. */
	protected String smsCode(String phone) throws Exception {
		// The last match wins, so after several sends the newest code is returned, or null if none
		// was printed.
		Matcher m = Pattern.compile("\\[sms\\] " + phone + " (\\d+)").matcher(printed.toString("UTF-8"));
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** A form POST straight to the backend, for setting up state that other jobs make. */
	protected static JSONObject post(String action, String... pairs) throws Exception {
		StringBuilder form = new StringBuilder();
		// pairs alternate name and value and must have an even length. Only values are
		// URL-encoded, so (a, x y) gives a=x+y.
		for (int i = 0; i < pairs.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(ParkingConfig.URL_HOST + "/" + action + ".action").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		InputStream in = c.getInputStream();
		return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
	}

	/** Registers the phone on the backend (password "123456", city 北京/朝阳区). */
	protected void register(String phone) throws Exception {
		String uuid = post("AccountApi_sendCheckCode", "phone", phone).getString("uuid");
		post("AccountApi_validateCheckCode", "uuid", uuid, "checkCode", smsCode(phone));
		// Registration follows the validation of the printed code for the uuid that sending
		// returned, so smsCode must find that code first.
		post("AccountApi_regist", "accountVO.account", phone, "accountVO.pwd", MD5Uitls.getMD5("123456".getBytes()),
				"accountVO.city", "PEK", "accountVO.area", "PEK01", "accountVO.name", "张三", "accountVO.sex", "1");
	}

	/** Registers the phone and logs in through the app's login screen; returns the identify. */
	protected String login(String phone) throws Exception {
		register(phone);
		AcountLoginActivity login = Robolectric.buildActivity(AcountLoginActivity.class).setup().get();
		text(login, R.id.acountLogin_firstLinearLayoutContainer_editusername).setText(phone);
		text(login, R.id.acountLogin_firstLinearLayoutContainer_editpassword).setText("123456");
		// The tap's result arrives later, so the test polls ParkingConfig.isLogin until it turns
		// true.
		login.LoginBtn.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ParkingConfig.isLogin;
			}
		});
		return prefs("identify");
	}

	protected static String prefs(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("parking_config", Context.MODE_PRIVATE).getString(key, null);
	}

	protected static TextView text(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		// performClick returns false for a view without a click listener, which fails the
		// assertion. An unknown id throws NullPointerException.
		assertTrue("clickable " + id, v.performClick());
	}
}
