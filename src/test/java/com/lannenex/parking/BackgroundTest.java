/*
 * Checks work the app does off screen: the polling service, the catalog download the login screen
 * starts, and the local car store. poll swaps System.out for a buffer, starts the service, joins
 * its worker thread for at most five seconds and restores the stream, so assertions read what the
 * thread printed. The static login and polling flags are shared between the test and the service.
 */
package com.lannenex.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lannenex.parking.api.LoadCarBrandandModelsApi;
import com.lannenex.parking.bean.Brand;
import com.lannenex.parking.bean.CarItemBean;
import com.lannenex.parking.bean.City;
import com.lannenex.parking.dbservice.CarDbService;
import com.lannenex.parking.service.PollingService;
import com.lannenex.parking.ui.acount.AcountLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

public class BackgroundTest extends BackendCase {

	/** Starts the service as the launcher does and returns what its polling thread printed. */
	private static String poll(ServiceController<PollingService> controller) throws Exception {
		// Kept so the finally block can put the real stream back even if starting the service
		// throws; otherwise later tests would print into a discarded buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			controller.create().startCommand(0, 1);
			// The thread is read reflectively and joined with a 5000 ms limit, so a thread that
			// keeps looping does not hang the test; only what it printed within that time is
			// returned.
			Field thread = PollingService.class.getDeclaredField("mPollingThread");
			thread.setAccessible(true);
			((Thread) thread.get(controller.get())).join(5000);
		} finally {
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	private static ServiceController<PollingService> service() {
		return Robolectric.buildService(PollingService.class,
				new Intent(RuntimeEnvironment.getApplication(), PollingService.class));
	}

	@Test
	public void pollingRunsWhileLoggedInAndStopsOnDestroy() throws Exception {
		// Set on the static config instead of logging in, so the service sees a signed-in user
		// when it starts.
		ParkingConfig.isLogin = true;
		ServiceController<PollingService> controller = service();
		assertTrue(poll(controller).contains("Polling..."));
		assertTrue(PollingService.doPolling);
		controller.destroy();
		assertFalse(PollingService.doPolling);
	}

	@Test
	public void pollingSkipsWithoutLogin() throws Exception {
		ServiceController<PollingService> controller = service();
		// The login flag is not set here, so this relies on it being false when the test begins.
		assertFalse(poll(controller).contains("Polling..."));
		controller.destroy();
	}

	@Test
	public void loginScreenLoadsBrandAndShopCatalog() throws Exception {
		Robolectric.buildActivity(AcountLoginActivity.class).setup();
		final ParkingApplication app = ParkingApplication.getInstance();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The catalog arrives asynchronously; the loop waits until all three brands are in
				// memory before reading preferences.
				return app.getBrandList().size() == 3;
			}
		});
		assertTrue(prefs("BrandandModels").contains("A4L"));
		assertTrue(prefs("ShopMEssage").contains("北京奥迪4S店"));
		Brand audi = app.getBrandList().get(0);
		assertEquals("AUDI", audi.getBrandName());
		assertEquals(7, audi.getCityList().size());
		City beijing = audi.getCityList().get(0);
		assertEquals("北京", beijing.getCityName());
		assertEquals(Integer.valueOf(1), beijing.getSsssList().get(0).getId());
		assertEquals("北京奥迪4S店", beijing.getSsssList().get(0).getShortName());
	}

	@Test
	public void catalogWithoutBackendIsEmptyNotNull() throws Exception {
		// With the backend stopped the loaders must not throw: the shop list comes back empty
		// rather than null and nothing is written under the catalog key.
		server.stop();
		LoadCarBrandandModelsApi api = new LoadCarBrandandModelsApi(RuntimeEnvironment.getApplication());
		api.LoadModelsMessage();
		assertTrue(api.LoadSSSSShopMessage().isEmpty());
		assertNull(prefs("BrandandModels"));
	}

	@Test
	public void carStoreSavesFindsAndDeletes() throws Exception {
		CarDbService store = new CarDbService(RuntimeEnvironment.getApplication());
		CarItemBean car = new CarItemBean();
		car.setCarNo("京A12345");
		car.setFreeTimes(3);
		assertTrue(store.SaveCar(car));
		assertTrue(car.getId() > 0);
		CarItemBean found = store.GetMycarById(car.getId());
		assertEquals("京A12345", found.getCarNo());
		assertEquals(Integer.valueOf(3), found.getFreeTimes());
		assertNull(found.getCarBrand());
		List<CarItemBean> all = store.GetMycarOnLocal();
		assertEquals(1, all.size());
		assertTrue(store.DeleteCar(found));
		assertTrue(store.GetMycarOnLocal().isEmpty());
		assertNull(store.GetMycarById(car.getId()));
	}
}
