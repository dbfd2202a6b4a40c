package com.lanbebex.dragonsanguo.logic;

import static org.junit.Assert.assertTrue;

import com.lanbebex.dragonsanguo.Device;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building.MainMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
   private Device device;

   @Before
   public void boot() throws Exception {
      device = Device.boot();
   }

   @After
   public void shutdown() {
      device.shutdown();
   }

   @Test
   public void splashGivesWayToTheMainMenu() throws Exception {
      device.until("main menu", 8000, () -> GameView.peek() instanceof MainMenu);
      device.play("wait 300\nshot target/menu.png\ntap 241 744\nwait 300");
      device.until("server screen", 3000, () -> device.front() instanceof SelectServerActivity);
      device.play("click OK\nwait 1500\nshot target/servers.png\nclick OK\nwait 500");
      device.until("login screen", 3000, () -> device.front() instanceof LoginActivity);
      assertTrue(GameController.serverUrl.contains("game.server.example"));
   }

   @Test
   public void aPlayerWithACityLogsInToTheCity() throws Exception {
      device.enterCity("20001", "secret");
      device.play("wait 1500\nshot target/city.png");
   }
}
