package seltevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Line2D;
import java.lang.reflect.Field;

import org.junit.Test;

/**
 * La carrera armada como la arma Prueba: un Entorno con su Pista, su Jugador y su JugadorIA.
 */
public class CarreraTest {

	private static Object campo(Entorno e, String nombre) throws Exception {
		Field f = Entorno.class.getDeclaredField(nombre);
		f.setAccessible(true);
		return f.get(e);
	}

	private static void tecla(Entorno e, int codigo, boolean apretada) {
		KeyEvent evento = new KeyEvent(e, apretada ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, 0, 0, codigo,
				KeyEvent.CHAR_UNDEFINED);
		for (KeyListener l : e.getKeyListeners())
			if (apretada)
				l.keyPressed(evento);
			else
				l.keyReleased(evento);
	}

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
		assertSegmento(partes[2], 10000, 10000, 0, 10000);
		for (String nombre : new String[] { "j", "jIA" }) {
			Jugador auto = (Jugador) campo(e, nombre);
			assertEquals(0, auto.getX(), 0);
			assertEquals(0, auto.getY(), 0);
		}
	}

	@Test
	public void laPistaSaleDeLosArgumentosSiCierraUnCircuito() throws Exception {
		Pista cerrada = (Pista) campo(new Entorno(800, 600, new String[] { "0,0,1,0.5", "1,0.5,0,1", "0,1,0,0" }), "p");
		Line2D.Double[] partes = cerrada.getPartes();
		assertEquals(3, partes.length);
		assertSegmento(partes[0], 0, 0, 10000, 5000);
		assertSegmento(partes[1], 10000, 5000, 0, 10000);

		Pista abierta = (Pista) campo(new Entorno(800, 600, new String[] { "0,0,1,0", "1,0,1,1", "1,1,0,1" }), "p");
		assertEquals(4, abierta.getPartes().length);
		assertSegmento(abierta.getPartes()[1], 10000, 0, 10000, 10000);
		assertTrue(abierta.contiene(10000, 5000));
		assertFalse(abierta.contiene(5000, 5000));

		try {
			new Entorno(800, 600, new String[] { "0,0,uno,0", "1,0,0,1", "0,1,0,0" });
			throw new AssertionError("se esperaba NumberFormatException");
		} catch (NumberFormatException esperada) {
		}
	}

	@Test
	public void lasFlechasManejanElAutoYLaCamaraLoSigue() throws Exception {
		Entorno e = new Entorno(800, 600, new String[0]);
		Jugador j = (Jugador) campo(e, "j");

		tecla(e, KeyEvent.VK_RIGHT, true);
		actualizar(e, 100);
		tecla(e, KeyEvent.VK_RIGHT, false);
		assertEquals(1, Math.cos(j.getAngulo()), 0);
		assertEquals(0, j.getX(), 0);

		tecla(e, KeyEvent.VK_UP, true);
		actualizar(e, 1000);
		tecla(e, KeyEvent.VK_UP, false);
		assertTrue(j.getX() > 40);
		assertEquals(0, j.getY(), 1e-9);
		assertEquals(j.getX(), e.getCamara().getX(), 0);

		double velocidad = j.getVelocidad(), x = j.getX();
		actualizar(e, 100);
		assertTrue(j.getVelocidad() > 0 && j.getVelocidad() < velocidad);
		assertTrue(j.getX() > x);

		tecla(e, KeyEvent.VK_RIGHT, true);
		actualizar(e, 100);
		tecla(e, KeyEvent.VK_RIGHT, false);
		assertTrue(Math.sin(j.getAngulo()) > 0);
		double derecha = Math.sin(j.getAngulo());
		tecla(e, KeyEvent.VK_LEFT, true);
		actualizar(e, 50);
		assertTrue(Math.sin(j.getAngulo()) < derecha);

		tecla(e, KeyEvent.VK_DOWN, true);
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

		actualizar(e, 2250);
		assertTrue(j.getExploto());
		assertEquals(x, j.getX(), 0);

		e.update();
		assertFalse(j.getExploto());
		assertTrue(p.contiene(j.getX(), j.getY()));
		assertEquals(0, j.getVelocidad(), 0);
	}
}
