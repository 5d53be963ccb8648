/*
 * Drives a full race through Entorno without a window. It reads the private fields p, j and jIA by
 * reflection, sends arrow keys through the panel's own key listeners, and steps update by hand.
 * Each track argument is a segment "x1,y1,x2,y2" in unit coordinates, which the tests expect
 * scaled by 10000. An empty list gives a four-sided default whose first side runs from (0,0) to
 * (10000,0). The tests check parsing, the start pose, driving and camera follow, the
 * explode-and-respawn cycle, the rival staying on track, and the centre dashes.
 */
package seltevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * La carrera armada como la arma Prueba: un Entorno con su Pista, su Jugador y su JugadorIA.
 */
public class CarreraTest {
	/**
	 * The four segments join the midpoints of the unit square's edges into a closed loop. The
	 * first runs from (0,5000) to (5000,0) after scaling, which is a heading of -45°.
	 */
	private static final String[] DIAMANTE = { "0,0.5,0.5,0", "0.5,0,1,0.5", "1,0.5,0.5,1", "0.5,1,0,0.5" };

	/**
	 * getDeclaredField sees only fields declared on Entorno itself, so a field declared on a
	 * superclass would throw NoSuchFieldException.
	 */
	private static Object campo(Entorno e, String nombre) throws Exception {
		Field f = Entorno.class.getDeclaredField(nombre);
		f.setAccessible(true);
		return f.get(e);
	}

	/**
	 * Every registered listener receives the event, as AWT would deliver it, and CHAR_UNDEFINED is
	 * used because arrow keys produce no character.
	 */
	private static void tecla(Entorno e, int codigo, boolean apretada) {
		KeyEvent evento = new KeyEvent(e, apretada ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, 0, 0, codigo,
				KeyEvent.CHAR_UNDEFINED);
		for (KeyListener l : e.getKeyListeners())
			if (apretada)
				l.keyPressed(evento);
			else
				l.keyReleased(evento);
	}

	/**
	 * Calling update directly runs one step per call with no timing thread, so results repeat
	 * exactly from run to run.
	 */
	private static void actualizar(Entorno e, int veces) {
		for (int i = 0; i < veces; i++)
			e.update();
	}

	private static void assertSegmento(Line2D.Double l, double x1, double y1, double x2, double y2) {
		assertEquals(x1, l.x1, 1e-9);
		assertEquals(y1, l.y1, 1e-9);
		assertEquals(x2, l.x2, 1e-9);
		assertEquals(y2, l.y2, 1e-9);
	}

	@Test
	public void arrancaConAmbosAutosAlInicioDelCuadrado() throws Exception {
		Entorno e = new Entorno(1500, 1500, new String[0]);
		Line2D.Double[] partes = ((Pista) campo(e, "p")).getPartes();
		assertEquals(4, partes.length);
		assertSegmento(partes[0], 0, 0, 10000, 0);
		for (String nombre : new String[] { "j", "jIA" }) {
			Jugador auto = (Jugador) campo(e, nombre);
			assertEquals(0, auto.getX(), 0);
			assertEquals(0, auto.getY(), 0);
		}
	}

	@Test
	public void laPistaSaleDeLosArgumentosSiCierraUnCircuito() throws Exception {
		// A closed triangle is kept as given, with each point scaled, so (1,0.5) becomes
		// (10000,5000).
		Pista cerrada = (Pista) campo(new Entorno(800, 600, new String[] { "0,0,1,0.5", "1,0.5,0,1", "0,1,0,0" }), "p");
		Line2D.Double[] partes = cerrada.getPartes();
		assertEquals(3, partes.length);
		assertSegmento(partes[0], 0, 0, 10000, 5000);
		assertSegmento(partes[1], 10000, 5000, 0, 10000);

		// Three segments that do not return to their start must not be kept as a three-part track,
		// and the test expects four parts.
		Pista abierta = (Pista) campo(new Entorno(800, 600, new String[] { "0,0,1,0", "1,0,1,1", "1,1,0,1" }), "p");
		assertEquals(4, abierta.getPartes().length);
		assertSegmento(abierta.getPartes()[1], 10000, 0, 10000, 10000);

		try {
			// A non-numeric coordinate must propagate NumberFormatException out of the
			// constructor.
			new Entorno(800, 600, new String[] { "0,0,uno,0", "1,0,0,1", "0,1,0,0" });
			throw new AssertionError("se esperaba NumberFormatException");
		} catch (NumberFormatException esperada) {
		}
	}

	@Test
	public void lasFlechasManejanElAutoYLaCamaraLoSigue() throws Exception {
		Entorno e = new Entorno(800, 600, new String[0]);
		Jugador j = (Jugador) campo(e, "j");

		// Steering while stopped must leave the heading at 0 and the position unchanged, so
		// turning needs speed.
		tecla(e, KeyEvent.VK_RIGHT, true);
		actualizar(e, 100);
		tecla(e, KeyEvent.VK_RIGHT, false);
		assertEquals(1, Math.cos(j.getAngulo()), 0);
		assertEquals(0, j.getX(), 0);

		tecla(e, KeyEvent.VK_UP, true);
		// After 1000 steps of throttle the car must be past x = 40 with y unchanged, and the
		// camera must follow its x exactly.
		actualizar(e, 1000);
		tecla(e, KeyEvent.VK_UP, false);
		assertTrue(j.getX() > 40);
		assertEquals(0, j.getY(), 1e-9);
		assertEquals(j.getX(), e.getCamara().getX(), 0);

		double velocidad = j.getVelocidad(), x = j.getX();
		// With the throttle released, speed decays but stays positive, so the car keeps moving
		// forward.
		actualizar(e, 100);
		assertTrue(j.getVelocidad() > 0 && j.getVelocidad() < velocidad);
		assertTrue(j.getX() > x);

		tecla(e, KeyEvent.VK_RIGHT, true);
		actualizar(e, 100);
		tecla(e, KeyEvent.VK_RIGHT, false);
		// A right turn while moving raises the sine of the heading, and a left turn lowers it
		// again.
		assertTrue(Math.sin(j.getAngulo()) > 0);
		double derecha = Math.sin(j.getAngulo());
		tecla(e, KeyEvent.VK_LEFT, true);
		actualizar(e, 50);
		assertTrue(Math.sin(j.getAngulo()) < derecha);

		tecla(e, KeyEvent.VK_DOWN, true);
		// Holding down long enough drives the speed below zero, so the car reverses.
		actualizar(e, 3000);
		assertTrue(j.getVelocidad() < 0);
	}

	@Test
	public void alSalirDeLaPistaExplotaYVuelveDetenido() throws Exception {
		Entorno e = new Entorno(800, 600, new String[0]);
		Jugador j = (Jugador) campo(e, "j");
		Pista p = (Pista) campo(e, "p");
		tecla(e, KeyEvent.VK_DOWN, true);
		for (int i = 0; i < 5000 && !j.getExploto(); i++)
			e.update();
		assertTrue(j.getExploto());
		assertFalse(p.contiene(j.getX(), j.getY()));
		double x = j.getX();

		// The car stays exploded and in place for 2250 more updates, and the next update respawns
		// it on the track at zero speed.
		actualizar(e, 2250);
		assertTrue(j.getExploto());
		assertEquals(x, j.getX(), 0);

		e.update();
		assertFalse(j.getExploto());
		assertTrue(p.contiene(j.getX(), j.getY()));
		assertEquals(0, j.getVelocidad(), 0);
	}

	@Test
	public void ambosAutosArrancanMirandoALoLargoDelPrimerTramo() throws Exception {
		Entorno e = new Entorno(800, 600, DIAMANTE);
		for (String nombre : new String[] { "j", "jIA" }) {
			Jugador auto = (Jugador) campo(e, nombre);
			assertEquals(Math.sqrt(0.5), Math.cos(auto.getAngulo()), 1e-9);
			assertEquals(-Math.sqrt(0.5), Math.sin(auto.getAngulo()), 1e-9);
		}
		Jugador j = (Jugador) campo(e, "j");
		tecla(e, KeyEvent.VK_UP, true);
		actualizar(e, 3000);
		assertFalse(j.getExploto());
		assertTrue(j.getX() > 100);
		// Driving straight keeps the car on x + y = 5000, which is the line of the diamond's first
		// segment.
		assertEquals(5000 - j.getX(), j.getY(), 1e-6);
	}

	@Test
	public void elRivalDoblaPorElLadoCortoVueltaTrasVuelta() throws Exception {
		// The tracks are the default and a square traced down the y axis first, so the rival is
		// tested in both turning directions.
		String[][] pistas = { {}, { "0,0,0,1", "0,1,1,1", "1,1,1,0", "1,0,0,0" } };
		for (String[] args : pistas) {
			Entorno e = new Entorno(800, 600, args);
			Jugador jIA = (Jugador) campo(e, "jIA");
			Pista p = (Pista) campo(e, "p");
			Line2D.Double[] partes = p.getPartes();
			int esquinas = 0;
			// The rival must be inside the track on every one of 200000 steps. The counter moves
			// on when the rival comes within 500 of the end of the expected segment, wrapping by
			// modulo, and more than two laps are required.
			for (int i = 0; i < 200000; i++) {
				e.update();
				assertTrue(p.contiene(jIA.getX(), jIA.getY()));
				if (partes[esquinas % partes.length].getP2().distance(jIA.getX(), jIA.getY()) < 500)
					esquinas++;
			}
			assertTrue(esquinas > 2 * partes.length);
		}
	}

	@Test
	public void cadaRayaDelMedioQuedaSobreSuTramo() throws Exception {
		final List<Point2D> rayas = new ArrayList<>();
		// The anonymous subclass records the centre of every white rectangle drawn through the
		// camera, and those white rectangles are the centre dashes.
		Entorno e = new Entorno(800, 600, DIAMANTE) {
			private static final long serialVersionUID = 1L;

			public Image createImage(int ancho, int alto) {
				return new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB);
			}

			public void dibujarRectanguloConCamara(double x, double y, double ancho, double alto, double angulo,
					Color color) {
				if (color == Color.white)
					rayas.add(new Point2D.Double(x, y));
			}
		};
		e.draw(null);
		Line2D.Double[] partes = ((Pista) campo(e, "p")).getPartes();
		// Each segment must carry 22 dashes, 88 in all, with the first one 325 from the start of
		// the first segment. The index i / 22 maps dashes to segments in drawing order, and each
		// dash must sit within 1e-3 of its own segment.
		assertEquals(4 * 22, rayas.size());
		assertEquals(325, partes[0].getP1().distance(rayas.get(0)), 1e-6);
		for (int i = 0; i < rayas.size(); i++)
			assertEquals(0, partes[i / 22].ptSegDist(rayas.get(i)), 1e-3);
	}
}
