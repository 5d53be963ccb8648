/*
 * Computer car that replaces keyboard input with steering toward the end point of each track
 * segment in turn, looping back to the first after the last. It draws only its sprite and
 * explosion, without the speed dial.
 */
package seltevia;

import java.awt.Point;
import java.awt.geom.Line2D;

import java2D.GamePanel;
import java2D.Herramientas;

public class JugadorIA extends Jugador {

	private Point[] destinos;
	private int proximoDestino;

	JugadorIA(GamePanel p, double x, double y, double angulo, Pista pista) {
		super(p, x, y, angulo, pista);
		destinos = calcularDestinos(pista);
	}
	
	/**
	 * Targets are segment end points, truncated to whole coordinates.
	 */
	private Point[] calcularDestinos(Pista pista) {
		Line2D.Double partesDePista[] = pista.getPartes();
		Point[] ret = new Point[partesDePista.length];
		for (int i = 0; i < partesDePista.length; i++) {
			ret[i] = new Point((int)partesDePista[i].getX2(), (int)partesDePista[i].getY2());
		}
		
		return ret;
	}

	@Override
	protected void controlar() {
		double cdr = getVelocidad();
		if (Math.abs(getVelocidad()) > 1)
			cdr = Math.log(Math.abs(getVelocidad()));
			
		// The quarter-turn offset lines up the result of anguloEntrePuntos with the angle
		// convention of avanzar.
		double anguloDestino = (Math.PI/2)+Herramientas.anguloEntrePuntos(getX(), getY(), destinos[proximoDestino].getX(), destinos[proximoDestino].getY());
			
		// The difference is taken the shorter way round, within -π to π.
		double resta = Math.IEEEremainder(anguloDestino-getAngulo(), Math.PI*2);
		// A dead band of 0.01 radians keeps the car from swinging around its target heading.
		if (resta > 0.01)
			rotar(0.0025 * cdr);
		
		if (resta < - 0.01)
			rotar(-0.0025 * cdr);
		// Accelerates only while under 0.5, which caps its cruising speed.
		if (getVelocidad() < 0.5)
			acelerar(0.0001);

		// Within 500 units of the target it switches to the next one.
		if (destinos[proximoDestino].distance(getX(), getY()) < 500 ) {
			proximoDestino++;
			if (proximoDestino >= destinos.length) {
				proximoDestino = 0;
			}
		}
	}
	
	@Override
	protected void draw() {
		panel.dibujarImagenConCamara(imagenes[numero], getX(), getY(), imagenes[numero].getWidth(null) / 2, imagenes[numero].getHeight(null) / 2,
		getAngulo(), 0.25);
		if (getExploto())
			panel.dibujarImagen(imagenes[4], panel.getWidth() / 2, panel.getHeight() / 2, 0);
	}

}
