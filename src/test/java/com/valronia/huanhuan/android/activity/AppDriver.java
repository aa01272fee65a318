package com.valronia.huanhuan.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.valronia.op.client.Client;
import com.valronia.op.client.ClientFactory;
import com.valronia.op.client.IClientEvent;
import com.valronia.op.common.vo.Message;
import com.valronia.stubserver.Accounts;
import com.valronia.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.AppUtils;
import unnamed.GlobalManager;
import unnamed.HttpFetcher;
import unnamed.PreferenceUtil;
import unnamed.SchedulerManager;
import unnamed.UserPrefs;

/**
 * Runs the app under Robolectric against the replacement servers (stubs/) on loopback: points the
 * stored server profiles at them, follows the activities the app starts, and tells what a screen
 * shows.
 */
public class AppDriver extends ExternalResource {

	public final StubServer server = new StubServer(new Accounts());
	private final List<Client> phones = new ArrayList<Client>();

	public Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Puts the phone's parts Robolectric lacks in place (Device), starts the servers on free ports
	 * and stores their addresses as the app's server profiles.
	 */
	public AppDriver start() throws Exception {
		Device.install(context());
		server.start(0, 0);
		JSONArray list = new JSONArray()
				.put(new JSONObject().put("type", 0).put("host", "127.0.0.1").put("port", "" + server.getHttpPort()).put("protocol", "http"))
				.put(new JSONObject().put("type", 1).put("host", "127.0.0.1").put("port", "" + server.getChatPort()));
		PreferenceUtil.setServerInfo(context(), list.toString());
		// The application has already loaded the (then empty) profiles when it started.
		SchedulerManager.getInstance().loadServers(context());
		return this;
	}

	@Override
	protected void before() throws Exception {
		start();
	}

	@Override
	protected void after() {
		try {
			stop();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Ends the app as its process would end (its exit's cleanup), the services, then the servers. */
	public void stop() throws Exception {
		if (GlobalManager.getInstance() != null)
			GlobalManager.getInstance().destroy();
		for (Service service : services.values())
			service.onDestroy();
		services.clear();
		for (Client c : phones)
			c.shutdown();
		server.stop();
	}

	/** What another user's phone sends; service messages (negative mtype) are neither stored nor echoed. */
	public static void send(Client from, int mtype, String to, JSONObject body) {
		Message m = Message.newMessage(mtype, body.toString());
		m.setTo(to);
		if (mtype < 0) {
			m.setNeedStore(false);
			m.setNeedEcho(false);
		}
		from.send(m);
	}

	/** Another user's phone: a com.valronia.op chat client logged in to the chat server. */
	public Client phone(String lid, String password, IClientEvent events) {
		ClientFactory.getInstance().setLoginServers("127.0.0.1:" + server.getChatPort());
		Client c = new Client(ClientFactory.getInstance(), lid, events);
		c.setPassword(AppUtils.md5String(password));
		c.startup();
		phones.add(c);
		if (!waitFor(c::isOnline, 5000))
			throw new AssertionError(lid + " is not online");
		return c;
	}

	/** Registers an account on the server as the app's register screen does and stores the login. */
	public String storeLogin(String name, String password) throws Exception {
		JSONObject reply = post("/valronia/manager/account/regist.htm", "name", name, "password", AppUtils.md5String(password));
		String lid = reply.getString("lid");
		UserPrefs.saveUser(context(), lid, lid, AppUtils.md5String(password), reply.getString("token"), name, "");
		return lid;
	}

	/** A form POST to the replacement server, as another user's app sends it. */
	public static JSONObject post(String path, String... pairs) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2)
			params.put(pairs[i], pairs[i + 1]);
		return new JSONObject(new HttpFetcher(SchedulerManager.getInstance().buildUrl(0, path), params, null, 0).fetchString(1));
	}

	/** What the replacement server keeps and no endpoint shows, by field names and map keys from o (read only). */
	public static Object serverState(Object o, String... path) {
		try {
			for (String name : path) {
				if (o instanceof Map) {
					o = ((Map<?, ?>) o).get(name);
				} else {
					java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
					f.setAccessible(true);
					o = f.get(o);
				}
			}
			return o;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper and the app's threads until the condition holds (false after timeoutMs). */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			runServices();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return launch(cls, intent, null);
	}

	private static <T extends Activity> T launch(Class<T> cls, Intent intent, Activity parent) {
		runServices();
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		shadowOf(controller.get()).setParent(parent);
		T activity = controller.setup().get();
		runServices();
		return activity;
	}

	/** The current tab's activity, started inside the tab activity as its tab host does. */
	public static Activity currentTab(TabActivity tabs) throws Exception {
		TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getCurrentTabSpec();
		Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
		return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent, tabs);
	}

	private static final Map<String, Service> services = new HashMap<String, Service>();

	/** The app's service for the intent, created on first use and made bindable, as Android would. */
	public static Service service(Intent intent) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// Android creates services on the main thread, whoever binds.
			FutureTask<Service> task = new FutureTask<Service>(() -> service(intent));
			new Handler(Looper.getMainLooper()).post(task);
			try {
				return task.get(10, TimeUnit.SECONDS);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		String name = intent.getComponent().getClassName();
		Service service = services.get(name);
		if (service == null) {
			try {
				service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			services.put(name, service);
		}
		// Robolectric forgets the binder after an unbind.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
		return service;
	}

	/** Runs the start commands the app has sent its services. */
	public static void runServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			service(intent).onStartCommand(intent, 0, 1);
	}


	/** The next activity the given one starts (within timeoutMs), started as Android would. */
	public static Activity follow(Activity from, long timeoutMs) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
		if (next[0] == null)
			return null;
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
		return launch(cls, next[0]);
	}

	/** The texts of the shown TextViews (buttons and fields included), in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	/** The texts a view holds, itself and its children, shown or not (e.g. a list's row before it is laid out). */
	public static List<String> allTexts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(allTexts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t == null || t.length() == 0)
				t = ((TextView) v).getHint();
			if (t != null && t.toString().trim().length() > 0)
				out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Draws the activity's window into a PNG. */
	public static void screenshot(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
