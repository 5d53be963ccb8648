/*
 * Runs the engine through a small GamePanel subclass that counts update and draw calls and returns
 * an off-screen BufferedImage. The subclass also lets a test choose the pointer position and
 * records where a circle lands on screen. The tests cover the loop started by addNotify and input
 * sent through the panel's own listeners. They also cover mapping the pointer back to world
 * coordinates through the camera, the zoom floors, and the static Herramientas helpers for images,
 * sounds and angles. Each test builds its own Juego, so no state carries between tests.
 */
package java2D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import org.junit.Test;

/**
 * El motor a traves de un juego propio del test, como lo haria cualquier juego que herede de GamePanel.
 */
public class MotorTest {

	static class Juego extends GamePanel {
		private static final long serialVersionUID = 1L;
		/**
		 * These are volatile because the loop started by addNotify increments them while the test
		 * thread reads them.
		 */
		volatile int actualizaciones, dibujos;
		Point puntero;
		double ovaloX, ovaloY;

		Juego() {
			setSize(800, 600);
		}

		protected void update() {
			actualizaciones++;
		}

		protected void draw(Graphics g) {
			dibujos++;
		}

		/**
		 * Component.createImage returns null on a component that is not displayable, so this
		 * override gives the panel a buffer without a window.
		 */
		public Image createImage(int ancho, int alto) {
			return new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB);
		}

		/**
		 * Tests set this freely, including to null, which stands for a pointer outside the panel.
		 */
		public Point getMousePosition() {
			return puntero;
		}

		/**
		 * Only the screen position is kept, so the test can feed it back as the pointer.
		 */
		public void dibujarOvalo(double x, double y, double ancho, double alto, Color color) {
			ovaloX = x;
			ovaloY = y;
		}
	}

	@Test
	public void elBucleActualizaDibujaYPublicaLosContadores() throws Exception {
		Juego juego = new Juego();
		// The loop is started without a window, and the poll waits up to 5 s (50 × 100 ms) for a
		// first UPS reading.
		juego.addNotify();
		for (int i = 0; i < 50 && juego.getUPS() == 0; i++)
			Thread.sleep(100);
		assertTrue(juego.getUPS() > 0 && juego.getFPS() > 0);
		assertTrue(juego.actualizaciones >= juego.dibujos && juego.dibujos > 0);
	}

	@Test
	public void lasEntradasLleganPorLosListenersDelPanel() {
		Juego juego = new Juego();
		KeyEvent tecla = new KeyEvent(juego, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' ');
		juego.getKeyListeners()[0].keyPressed(tecla);
		assertTrue(juego.isKeyPressed(juego.TECLA_ESPACIO));
		juego.getKeyListeners()[0].keyReleased(tecla);
		assertFalse(juego.isKeyPressed(juego.TECLA_ESPACIO));

		juego.getMouseListeners()[0].mousePressed(
				new MouseEvent(juego, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON3));
		assertTrue(juego.isClickPressed(juego.CLICK_RIGHT));
		assertFalse(juego.isClickPressed(juego.CLICK_LEFT));

		juego.getMouseWheelListeners()[0].mouseWheelMoved(new MouseWheelEvent(juego, MouseEvent.MOUSE_WHEEL, 0, 0,
				10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
		// A wheel rotation of -1 counts as forward, and reading it must consume it, so the second
		// forward query returns false.
		assertFalse(juego.getWheel(GamePanel.wheelDirection.backward));
		assertTrue(juego.getWheel(GamePanel.wheelDirection.forward));
		assertFalse(juego.getWheel(GamePanel.wheelDirection.forward));

		try {
			// Key 256 and button 3 lie just past the accepted ranges and must throw
			// IllegalArgumentException.
			juego.isKeyPressed((char) 256);
			throw new AssertionError("tecla 256");
		} catch (IllegalArgumentException esperada) {
		}
		try {
			juego.isClickPressed(3);
			throw new AssertionError("boton 3");
		} catch (IllegalArgumentException esperada) {
		}
	}

	@Test
	public void elPunteroSobreLoDibujadoDevuelveElPuntoDelMundo() {
		Juego juego = new Juego();
		Camara camara = juego.getCamara();
		// The camera is centred, rotated a quarter turn and zoomed, and the circle's screen
		// position becomes the pointer. Mapping it back must give world point (1100, 1950) within
		// 1 unit, which absorbs rounding to whole pixels.
		camara.enfocar(1000, 2000);
		camara.setAngle(Math.PI / 2);
		camara.addZoom(1);
		juego.dibujarCirculoConCamara(1100, 1950, 10, 10, Color.red);
		juego.puntero = new Point((int) Math.round(juego.ovaloX), (int) Math.round(juego.ovaloY));
		Point mundo = juego.mousePosicionConRespectoCamara();
		assertEquals(1100, mundo.getX(), 1);
		assertEquals(1950, mundo.getY(), 1);

		juego.puntero = null;
		assertNull(juego.mousePosicionConRespectoCamara());
	}

	@Test
	public void elZoomTieneSusPisos() {
		Camara camara = new Juego().getCamara();
		// Thirty zoomOut calls must stop between 0.29 and 0.35, so zoomOut has a floor near there.
		for (int i = 0; i < 30; i++)
			camara.zoomOut();
		assertTrue(camara.getZoom() > 0.29 && camara.getZoom() < 0.35);

		camara = new Juego().getCamara();
		// The expected results show that addZoom reaches 0.1 exactly, to within 1e-9, so its floor
		// is lower than the one zoomOut has.
		camara.addZoom(-0.95);
		assertEquals(1, camara.getZoom(), 0);
		camara.addZoom(-0.9);
		assertEquals(0.1, camara.getZoom(), 1e-9);
	}

	@Test
	public void imagenesSonidosYAngulos() throws Exception {
		Image auto = Herramientas.cargarImagen("seltevia/0.png");
		assertEquals(200, auto.getWidth(null));
		assertEquals(100, auto.getHeight(null));

		// The format is 16-bit mono at 8000 Hz, so 2 bytes make one frame. The 8000 zero bytes
		// therefore give 4000 frames, which is half a second and the length checked below.
		AudioFormat formato = new AudioFormat(8000, 16, 1, true, false);
		File wav = File.createTempFile("motor", ".wav");
		wav.deleteOnExit();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000]), formato, 4000),
				AudioFileFormat.Type.WAVE, wav);
		Clip clip = Herramientas.cargarSonido(wav.getPath());
		assertNotNull(clip);
		assertEquals(4000, clip.getFrameLength());
		clip.start();
		// The loop polls for up to 1 s until playback moves past frame 0.
		for (int i = 0; i < 50 && clip.getFramePosition() == 0; i++)
			Thread.sleep(20);
		assertTrue(clip.getFramePosition() > 0);
		clip.close();
		// play and loop need only return without throwing, and a missing file must make
		// cargarSonido return null.
		Herramientas.play(wav.getPath());
		Herramientas.loop(wav.getPath());
		assertNull(Herramientas.cargarSonido(new File(wav.getParent(), "no-existe.wav").getPath()));

		assertEquals(Math.PI, Herramientas.radianes(180), 1e-12);
		assertEquals(90, Herramientas.grados(Math.PI / 2), 1e-12);
		// A point straight below in +y gives 0 and a point to the right gives -π/2, so the angle
		// is measured from +y and decreases toward +x.
		assertEquals(0, Herramientas.anguloEntrePuntos(5, 5, 5, 50), 1e-12);
		assertEquals(-Math.PI / 2, Herramientas.anguloEntrePuntos(5, 5, 50, 5), 1e-12);
	}
}
